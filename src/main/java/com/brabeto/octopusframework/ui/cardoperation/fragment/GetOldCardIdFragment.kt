/*
 * Reads the old and current Octopus numbers from a tapped card and returns them to the calling
 * activity as its result. It extends EnquiryFragment: getBundle copies four argument strings into
 * the shared view model, inflateView and setupView build a tap-card prompt, and
 * startExecuteCardOperation hands the view model's values to enquiryOperationManager. On success,
 * polling is stopped and both numbers are padded by SIMUtil.leadingEightZeroFormatter and put into
 * the result intent. The activity then finishes, while the cancel button finishes it without
 * setting a result.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.galnozo.networking.instrumentation.AnimatedDraweeView
import com.google.android.material.button.MaterialButton
import com.alratec.apptypeinterface.Executor
import com.brabeto.cardoperation.enquiry.pojo.CardData
import com.brabeto.cardoperation.util.SIMUtil
import com.brabeto.octopusframework.NfcController
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.AlertConstants
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.layout.DialogBackgroundView
import com.brabeto.octopusframework.utils.DataUtil
import com.brabeto.octopusframework.utils.FragmentTransactionUtil

class GetOldCardIdFragment : EnquiryFragment() {
    companion object {
        /**
         * Creates the fragment with the given arguments and adds it into R.id.fragment_container;
         * no instance is returned.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            bundle: Bundle?
        ) {
            val enquiryFragment: Fragment =
                GetOldCardIdFragment()
            enquiryFragment.arguments = bundle
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, enquiryFragment, R.id.fragment_container, false)
        }
    }
    lateinit var dialogBackgroundView: DialogBackgroundView
    private lateinit var titleTextView: TextView
    private lateinit var tapCardDraweeView : AnimatedDraweeView
    private lateinit var tapTextView : TextView
    private lateinit var cancelButton : MaterialButton

    /**
     * A key missing from the arguments leaves its value null. mposHmac, spid and timeStamp are
     * force-unwrapped later, so they must be present before the card operation starts.
     */
    override fun getBundle() {
        super.getBundle()
        enquiryFragmentViewModel.deviceId = requireArguments().getString(Constants.DEVICE_ID)
        enquiryFragmentViewModel.mposHmac = requireArguments().getString(Constants.MPOS_HMAC)
        enquiryFragmentViewModel.spid = requireArguments().getString(Constants.SP_ID_V2)
        enquiryFragmentViewModel.timeStamp = requireArguments().getString(Constants.TIME_STAMP)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Tells both the activity's detector and the activity itself that the operation is ready.
        // The hosting activity must implement NfcController, or the cast throws
        // ClassCastException.
        super.onActivityCreated(savedInstanceState)
        (requireActivity() as NfcController).detector.cardOperationIsReady()
        (requireActivity() as NfcController).cardOperationIsReady()
    }

    override fun startExecuteCardOperation(executor: Executor?) {
        // deviceId is passed on even when null, while the three force-unwrapped values throw
        // NullPointerException if they are missing.
        enquiryOperationManager.executeCardOperation(
            requireActivity(),
            enquiryFragmentViewModel.applicationType,
            getOosType(),
            executor,
            enquiryFragmentViewModel.omaConfig,
            enquiryFragmentViewModel.sdkVersion,
            enquiryFragmentViewModel.deviceId,
            enquiryFragmentViewModel.mposHmac!!,
            enquiryFragmentViewModel.spid!!,
            enquiryFragmentViewModel.timeStamp!!
        )
    }

    override fun inflateView(view: View?): View? {
        dialogBackgroundView =
            DialogBackgroundView(context)
        dialogBackgroundView.addView(R.layout.tap_card_fragment_layout)
        dialogBackgroundView.whiteBackgroundLayout.visibility = View.VISIBLE
        // The shared tap-card layout is reused with its QR image and switch divider hidden.
        dialogBackgroundView.findViewById<View>(R.id.imageview_qr_payment).visibility = View.GONE
        dialogBackgroundView.findViewById<View>(R.id.divider_switch).visibility = View.GONE
        titleTextView = dialogBackgroundView.findViewById(R.id.title_textview)
        tapCardDraweeView = dialogBackgroundView.findViewById(R.id.payment_dialog_tap_card_image)
        tapTextView = dialogBackgroundView.findViewById(R.id.textview_tap)
        cancelButton = dialogBackgroundView.findViewById(R.id.payment_dialog_cancel_button)
        return dialogBackgroundView
    }

    override fun setupView() {
        titleTextView.setText(R.string.tap_card_subtitle)
        // The animation is chosen with the same getOosType value that is passed to the card
        // operation.
        tapCardDraweeView.setImageURI(DataUtil.getPollingGif(getOosType()))
        tapTextView.text = getString(R.string.simple_tap_card_description_enquiry)
        cancelButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun cardOperationSuccess(response: CardData?) {
        dismissLoadingDialog()
        // Polling goes off on success; onActivityResult is the only place here that turns it back
        // on.
        enquiryCardOperationHelper.detector.allowPolling(false)
        val intent = Intent()
        // response may be null, and then null is handed to the formatter for both numbers.
        intent.putExtra(Constants.OLD_OCTOPUS_NO, SIMUtil.leadingEightZeroFormatter(response?.oldOctopusNo))
        intent.putExtra(Constants.OCTOPUS_NO, SIMUtil.leadingEightZeroFormatter(response?.octopusNo))
        requireActivity().setResult(Constants.cardOperationSuccessResultCode, intent)
        requireActivity().finish()
    }

    override fun getOosType(): Int {
        return 2
    }

    /**
     * Only the retry-dialog request code is handled, by re-enabling polling and resetting the
     * activity's NFC. Other results only reach the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //NFC Setting request code
        if (requestCode == AlertConstants.alertDialogRetryRequestCode) {
            enquiryCardOperationHelper.detector.allowPolling(true)
            (requireActivity() as NfcController).resetNfc()
        }
    }
}
