/*
 * Shows the transaction history and current balance in a dialog-styled screen, and lets the user
 * close the hosting activity. onCreateView builds and binds the views. onActivityCreated then
 * fills the list from ApplicationInitHelper.instance and picks between the empty message and the
 * list, so it relies on those bound views. Both the balance and the transactions come from that
 * shared singleton, not from the fragment arguments.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.brabeto.cardoperation.enquiry.pojo.TxnHistoryItem
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.layout.DialogBackgroundView
import com.brabeto.octopusframework.layout.DividerItemWithoutLastItemDecorator
import com.brabeto.octopusframework.manager.ApplicationInitHelper
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.ui.cardoperation.adapter.EnquirySuccessAdapter
import com.brabeto.octopusframework.utils.FragmentTransactionUtil

class EnquirySuccessFragment : Fragment() {


    companion object {
        /**
         * Builds the fragment and adds it into R.id.fragment_container through
         * FragmentTransactionUtil, passing the false flag as-is; nothing is returned.
         */
        fun newInstance(fragmentManager: FragmentManager, bundle: Bundle?) {
            val enquirySuccessFragment: EnquirySuccessFragment = newInstance(bundle)
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, enquirySuccessFragment, R.id.fragment_container, false)
        }

        /**
         * The bundle may be null, and the fragment never reads its arguments.
         */
        fun newInstance(bundle: Bundle?): EnquirySuccessFragment {
            val enquirySuccessFragment = EnquirySuccessFragment()
            enquirySuccessFragment.arguments = bundle
            return enquirySuccessFragment
        }
    }

    lateinit var dialogBackgroundView: DialogBackgroundView
    /**
     * Local copy of the transactions that is handed to the adapter; it starts empty and is filled
     * in onActivityCreated.
     */
    var txnHistoryItemlist: ArrayList<TxnHistoryItem> = ArrayList()

    private lateinit var titleTextView: TextView
    private lateinit var rightTitleTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var noTxnTextView: TextView
    private lateinit var txnViewGroup: ViewGroup
    private lateinit var finishButton: MaterialButton


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        dialogBackgroundView = DialogBackgroundView(context)
        dialogBackgroundView.addView(R.layout.enquiry_success_layout)
        dialogBackgroundView.whiteBackgroundLayout.visibility = View.VISIBLE
        titleTextView = dialogBackgroundView.findViewById(R.id.title_textview)
        rightTitleTextView = dialogBackgroundView.findViewById(R.id.right_title_textview)
        noTxnTextView = dialogBackgroundView.findViewById(R.id.no_txn_textview)
        txnViewGroup = dialogBackgroundView.findViewById(R.id.txn_view)
        recyclerView = dialogBackgroundView.findViewById(R.id.recyclerview)
        finishButton = dialogBackgroundView.findViewById(R.id.payment_dialog_finish_button)

        titleTextView.text = getString(R.string.transaction_history_title)
        // The balance is read once, when the view is created, so a later change shows only after
        // the view is rebuilt.
        rightTitleTextView.text = FormatHelper.formatHKDDecimal(ApplicationInitHelper.instance.balance)
        rightTitleTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_grey_text_color))
        return dialogBackgroundView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Copied from the singleton here, after onCreateView has bound the views that the
        // visibility switch below needs.
        txnHistoryItemlist.addAll(ApplicationInitHelper.instance.txnHistoryItemList)
        // An empty list shows only the no-transaction text. Otherwise the list container is shown
        // and the RecyclerView gets a vertical layout and a divider decorator.
        if (txnHistoryItemlist.isEmpty()) {
            noTxnTextView.visibility = View.VISIBLE
            txnViewGroup.visibility = View.GONE
        } else {
            noTxnTextView.visibility = View.GONE
            txnViewGroup.visibility = View.VISIBLE
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = EnquirySuccessAdapter(requireContext(), txnHistoryItemlist)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.addItemDecoration(DividerItemWithoutLastItemDecorator(requireContext()))
        }

        // Finishes the whole activity rather than removing this fragment.
        finishButton.setOnClickListener {
            requireActivity().finish()
        }
    }
}
