/*
 * Shows a dialog that offers to resume a card operation left incomplete, using details kept in
 * SharedPreferenceHelper. onCreateView checks the stored token and its expiry time. With no token,
 * or an expired one, it finishes the host activity with the no-incomplete result code and sets
 * ignoreAll, so the later lifecycle callbacks skip view lookup and setup. Otherwise onViewCreated
 * binds the views, and onActivityCreated reads the arguments and then fills the views. Ignore
 * clears the stored info and returns a cancelled result, while retry launches TapCardActivity and
 * hands its result back to the host unchanged.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.layout.DialogBackgroundView
import com.brabeto.octopusframework.manager.ApplicationInitHelper
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.manager.LocaleHelper
import com.brabeto.octopusframework.manager.SharedPreferenceHelper
import com.brabeto.octopusframework.ui.cardoperation.activity.TapCardActivity
import com.brabeto.octopusframework.utils.FragmentTransactionUtil
import com.brabeto.utilities.util.LogUtil

class IncompleteFragment : Fragment() {
    var merchantId: String? = ""
    var deviceId: String? = ""
    lateinit var sdkVersion: String
    var hasSuccessScreen = true
    /**
     * Both flags are reassigned in getBundle, which reads them with getBoolean, so these true
     * defaults are replaced by false whenever the key is missing from the arguments.
     */
    var hasStartAppLoading = true
    /**
     * Stays 2 only when the arguments carry no OOS_TYPE key.
     */
    var oosType = 2
    /**
     * Set in onCreateView when there is nothing to resume. It stops onViewCreated and
     * onActivityCreated from touching the lateinit views and fields while the activity is already
     * finishing.
     */
    var ignoreAll = false

    lateinit var applicationType: CardOpFramework.ApplicationType
    lateinit var dialogBackgroundView : DialogBackgroundView

    lateinit var titleTextView : TextView
    lateinit var cardNoTextView : TextView
    lateinit var amountDeductTextView : TextView
    lateinit var merchantNameTextView : TextView
    lateinit var ignoreButton : TextView
    lateinit var retryButton : TextView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The incomplete layout is inflated inside this wrapper, and every later findViewById call
        // goes through it.
        dialogBackgroundView = DialogBackgroundView(context)
        dialogBackgroundView.addView(R.layout.incomplete_fragment_layout)


        // The dialog starts hidden, so nothing flashes on screen when the activity is about to
        // finish. It is made visible only for a stored token that has not yet expired.
        dialogBackgroundView.visibility = View.GONE
        LogUtil.d(
                "hasToken=${!TextUtils.isEmpty(SharedPreferenceHelper.getInstance().getIncompleteToken(
                        ApplicationInitHelper.instance.application
                ))}",
        )
        if (!TextUtils.isEmpty(
                        SharedPreferenceHelper.getInstance().getIncompleteToken(
                                ApplicationInitHelper.instance.application
                        )
                )
        ) {
            LogUtil.d(
                    "incompleteTime=${SharedPreferenceHelper.getInstance().getIncompleteExpiryTime(
                            ApplicationInitHelper.instance.application
                    )}",
            )
            LogUtil.d("incompleteTime current Time=${System.currentTimeMillis()}",)
            val time = SharedPreferenceHelper.getInstance().getIncompleteExpiryTime(
                    ApplicationInitHelper.instance.application
            )
            // The stored expiry is compared with the current epoch milliseconds and must be
            // strictly greater. An expiry 1000 ms in the future shows the dialog, while an expiry
            // equal to now is treated as expired.
            if (time > System.currentTimeMillis()) {
                LogUtil.d(
                        "incompleteTime=${SharedPreferenceHelper.getInstance().getIncompleteExpiryTime(
                                ApplicationInitHelper.instance.application
                        )}",
                )
                LogUtil.d("incompleteTime current Time=${System.currentTimeMillis()}",)
                dialogBackgroundView.visibility = View.VISIBLE
                dialogBackgroundView.whiteBackgroundLayout.visibility = View.VISIBLE
            } else {
                // The pending transaction has expired, nothing to resume
                activity!!.setResult(Constants.cardOperationNoIncompleteResultCode)
                activity!!.finish()
                ignoreAll = true
            }
        } else {
            // No stored token gives the same outcome as an expired one: a no-incomplete result and
            // an immediate finish.
            activity!!.setResult(Constants.cardOperationNoIncompleteResultCode)
            activity!!.finish()
            ignoreAll = true
        }
        // The wrapper is returned even on the finishing paths, so the fragment always supplies a
        // view.
        return dialogBackgroundView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!ignoreAll) {
            // The lookups are cast to TextView, so the two button IDs must also resolve to
            // TextView instances or subclasses in the layout.
            titleTextView = dialogBackgroundView.findViewById<View>(R.id.title_textview) as TextView

            cardNoTextView = dialogBackgroundView.findViewById<View>(R.id.payment_dialog_octopus_no_textview) as TextView

            merchantNameTextView =
                    dialogBackgroundView.findViewById<View>(R.id.payment_dialog_merchant_name_textview) as TextView

            amountDeductTextView =
                    dialogBackgroundView.findViewById<View>(R.id.payment_dialog_amount_deducted_textview) as TextView

            ignoreButton = dialogBackgroundView.findViewById<View>(R.id.payment_dialog_ignore_button) as TextView

            retryButton = dialogBackgroundView.findViewById<View>(R.id.payment_dialog_retry_button) as TextView
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!ignoreAll) {
            getBundle()
            setupView()
        }
    }

    fun getBundle() {
        // Throws IllegalArgumentException when APPLICATION_TYPE is missing. valueOf also throws
        // when the string does not match an enum constant name exactly, so callers must pass
        // applicationType.name.
        applicationType = CardOpFramework.ApplicationType.valueOf(
                arguments?.getString(Constants.APPLICATION_TYPE) ?: throw IllegalArgumentException("Required value was null.")
        )
        // A missing SDK version becomes an empty string and is forwarded as-is on retry.
        sdkVersion = arguments?.getString(Constants.SDK_VERSION) ?: ""
        hasSuccessScreen = arguments!!.getBoolean(Constants.HAS_SUCCESS_SCREEN)
        hasStartAppLoading = arguments!!.getBoolean(Constants.HAS_START_APP_LOADING)
        // containsKey is checked first because getInt would return 0 for a missing key and
        // overwrite the default of 2.
        if (arguments!!.containsKey(Constants.OOS_TYPE)) oosType = arguments!!.getInt(Constants.OOS_TYPE)
        LogUtil.d("applicationType=$applicationType")
    }


    fun setupView() {
        titleTextView.setText(R.string.payment_dialog_incomplete_dialog_title)
        cardNoTextView.setText(
                SharedPreferenceHelper.getInstance().getIncompleteCardNo(
                        ApplicationInitHelper.instance.application
                )
        )
        // The merchant name comes from the stored En and Tc values through LocaleHelper. When the
        // chosen result is empty, the stored default merchant name is shown instead.
        val merchantName = LocaleHelper.getStringByLocale(
                SharedPreferenceHelper.getInstance()
                        .getIncompleteMerchantEn(ApplicationInitHelper.instance.application),
                SharedPreferenceHelper.getInstance()
                        .getIncompleteMerchantTc(ApplicationInitHelper.instance.application)
        )
        if (!TextUtils.isEmpty(merchantName)) {
            merchantNameTextView.setText(merchantName)
        } else {
            merchantNameTextView.setText(
                    SharedPreferenceHelper.getInstance()
                            .getIncompleteMerchantDefault(ApplicationInitHelper.instance.application)
            )
        }

        // The stored amount is shown only after formatting by FormatHelper.formatHKDDecimal.
        amountDeductTextView.setText(
                FormatHelper.formatHKDDecimal(
                        SharedPreferenceHelper.getInstance().getIncompleteAmount(
                                ApplicationInitHelper.instance.application
                        )
                )
        )

        // Clearing the stored info means the next time this fragment is shown, it finds no token
        // and finishes at once with the no-incomplete result.
        ignoreButton.setOnClickListener { v: View? ->
            SharedPreferenceHelper.getInstance().clearIncompleteInfo(ApplicationInitHelper.instance.application)
            activity!!.setResult(Constants.cardOperationCancelledResultCode)
            activity!!.finish()
        }

        // The stored token, ticket and receipt ID are relayed together with the host's own
        // arguments, so TapCardActivity resumes with the same settings. IS_CURRENT_INCOMPLETE
        // marks the run as a resume.
        retryButton.setOnClickListener { v: View? ->
            LogUtil.d("applicationType=$applicationType")
            val intent = Intent(activity, TapCardActivity::class.java)
            intent.putExtra(
                    Constants.TOKEN,
                    SharedPreferenceHelper.getInstance().getIncompleteToken(ApplicationInitHelper.instance.application)
            )
            intent.putExtra(
                    Constants.TICKET,
                    SharedPreferenceHelper.getInstance().getIncompleteTicket(ApplicationInitHelper.instance.application)
            )
            intent.putExtra(
                    Constants.RECEIPT_ID,
                    SharedPreferenceHelper.getInstance().getIncompleteReceiptId(ApplicationInitHelper.instance.application)
            )
            intent.putExtra(Constants.APPLICATION_TYPE, applicationType.name)
            intent.putExtra(Constants.SDK_VERSION, sdkVersion)
            intent.putExtra(Constants.IS_CURRENT_INCOMPLETE, true)
            intent.putExtra(Constants.HAS_SUCCESS_SCREEN, hasSuccessScreen)
            intent.putExtra(Constants.HAS_START_APP_LOADING, hasStartAppLoading)
            intent.putExtra(Constants.OOS_TYPE, oosType)
            // Started from the fragment rather than the activity, so the result comes back to this
            // fragment's onActivityResult under cardOperationRequestCode.
            startActivityForResult(intent, Constants.cardOperationRequestCode)
        }
    }


    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the retry request is handled. Its result code and data are passed unchanged to the
        // host's caller, and the stored incomplete info is left untouched on this path.
        if (requestCode == Constants.cardOperationRequestCode) {
            activity!!.setResult(resultCode, data)
            activity!!.finish()
        }
    }

    companion object {
        /**
         * Returns nothing. It creates the fragment, attaches the bundle as its arguments and adds
         * it to fragment_container through FragmentTransactionUtil. The bundle must contain
         * APPLICATION_TYPE whenever a valid token exists, or getBundle throws.
         */
        fun newInstance(fragmentManager: FragmentManager, bundle: Bundle?) {
            var incompleteFragment = IncompleteFragment();
            incompleteFragment.arguments = bundle
            FragmentTransactionUtil.addfragmentRedirect(
                    fragmentManager,
                    incompleteFragment,
                    R.id.fragment_container,
                    false
            )
        }
    }
}
