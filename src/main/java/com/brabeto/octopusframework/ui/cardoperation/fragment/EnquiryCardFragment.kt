/*
 * Prompts the user to tap a card for a balance enquiry, then stores the result and opens a success
 * screen. newInstance adds the fragment to fragment_container with the given arguments. getBundle
 * copies the device id from those arguments into the view model, and startExecuteCardOperation
 * later passes it to the enquiry operation manager together with the stored enquiry token.
 * inflateView binds the lateinit views that setupView fills, so setupView fails unless inflateView
 * has run first. On success, polling is turned off and the balance and history go into the
 * ApplicationInitHelper singleton.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.galnozo.networking.instrumentation.AnimatedDraweeView
import com.google.android.material.button.MaterialButton
import com.alratec.apptypeinterface.Executor
import com.brabeto.cardoperation.enquiry.pojo.CardData
import com.brabeto.cardoperation.enquiry.pojo.TxnHistoryItem
import com.brabeto.octopusframework.NfcController
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.layout.DialogBackgroundView
import com.brabeto.octopusframework.manager.ApplicationInitHelper
import com.brabeto.octopusframework.manager.SharedPreferenceHelper
import com.brabeto.octopusframework.utils.DataUtil
import com.brabeto.octopusframework.utils.FragmentTransactionUtil

import java.util.ArrayList

open class EnquiryCardFragment : EnquiryFragment() {


    companion object {
        fun newInstance(
            fragmentManager: FragmentManager,
            bundle: Bundle?
        ) {
            val dialog = EnquiryCardFragment()
            dialog.arguments = bundle
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, dialog, R.id.fragment_container, false)
        }
    }

    private lateinit var titleTextView: TextView
    private lateinit var tapCardDraweeView: AnimatedDraweeView
    lateinit var dialogBackgroundView: DialogBackgroundView
    private lateinit var tapTextView: TextView
    private lateinit var cancelButton: MaterialButton

    override fun getBundle() {
        super.getBundle()
        // arguments!! throws when no bundle was set, yet newInstance accepts a null bundle, so
        // callers must pass one that holds DEVICE_ID.
        enquiryFragmentViewModel.deviceId = arguments!!.getString(Constants.DEVICE_ID)
    }

    /**
     * The host activity must implement NfcController. After the base setup, its detector is told
     * the card operation is ready, and the cast throws for any other host.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as NfcController).detector.cardOperationIsReady()
    }

    /**
     * The executor may be null and is passed on unchanged. The token is read from shared
     * preferences on each call.
     */
    override fun startExecuteCardOperation(executor: Executor?) {
        enquiryOperationManager.executeCardOperation(
            activity!!,
            enquiryFragmentViewModel.applicationType,
            getOosType(),
            executor,
            enquiryFragmentViewModel.omaConfig,
            enquiryFragmentViewModel.sdkVersion,
            SharedPreferenceHelper.getInstance().getEnquiryToken(ApplicationInitHelper.getInstance().application),
            enquiryFragmentViewModel.deviceId
        )
    }

    override fun inflateView(view: View?): View {
        dialogBackgroundView = DialogBackgroundView(context)
        dialogBackgroundView!!.addView(R.layout.tap_card_fragment_layout)
        dialogBackgroundView!!.getWhiteBackgroundLayout().setVisibility(View.VISIBLE)
        // Only the tap-card part of the inflated layout stays visible; the QR image and the
        // divider are hidden.
        dialogBackgroundView!!.findViewById<View>(R.id.imageview_qr_payment).visibility = View.GONE
        dialogBackgroundView!!.findViewById<View>(R.id.divider_switch).visibility = View.GONE
        titleTextView = dialogBackgroundView!!.findViewById(R.id.title_textview)
        tapCardDraweeView = dialogBackgroundView!!.findViewById(R.id.payment_dialog_tap_card_image)
        tapTextView = dialogBackgroundView!!.findViewById(R.id.textview_tap)
        cancelButton = dialogBackgroundView!!.findViewById(R.id.payment_dialog_cancel_button)
        return dialogBackgroundView!!
    }

    override fun setupView() {
        titleTextView.setText(R.string.tap_card_subtitle)
        tapCardDraweeView.setImageURI(DataUtil.getPollingGif(getOosType()))
        tapTextView.setText(getString(R.string.simple_tap_card_description_enquiry))
        // Cancel finishes the whole host activity, not just this fragment.
        cancelButton.setOnClickListener { requireActivity().finish() }
    }

    override fun cardOperationSuccess(response: CardData?) {
        dismissLoadingDialog()
        enquiryCardOperationHelper.detector.allowPolling(false)
        ApplicationInitHelper.getInstance().balance = response?.getBalance()
        // A null response, or a history list that is not an ArrayList, makes this cast throw after
        // the balance has already been stored.
        ApplicationInitHelper.getInstance().txnHistoryItemList =
            response?.getTxnHistoryItemList() as ArrayList<TxnHistoryItem>
        showEnquirySuccessFragment()
    }

    /**
     * Subclasses can override this to show a different success screen. The default passes an empty
     * bundle.
     */
    protected open fun showEnquirySuccessFragment() {
        val bundle = Bundle()
        EnquirySuccessFragment.newInstance(requireFragmentManager(), bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * This value selects both the polling image in setupView and the type sent with the card
     * operation.
     */
    override fun getOosType(): Int {
        return 2
    }

}
