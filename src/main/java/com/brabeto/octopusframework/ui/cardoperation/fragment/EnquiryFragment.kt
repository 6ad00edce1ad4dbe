/*
 * Runs a card enquiry screen: it reacts to NFC detections, hands the enquiry to a manager and
 * turns each outcome into a loading or error dialog. onActivityCreated does the setup. It
 * registers a cancel receiver, fetches three ViewModel-scoped objects, reads the arguments and
 * wires the LiveData observers. Order matters, because later steps read view model fields that
 * earlier steps fill. Detected cards arrive from the hosting NfcController through
 * onFragmentNewIntent and go to the helper, whose executeCardOperationLiveData starts
 * executeCardOperation. The manager's commandState, cardData and throwable LiveData flow back
 * through observers into the helper, and CardOperationObserver, built with this fragment, watches
 * the helper's result LiveData. Subclasses customise behaviour through the open hooks.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alratec.apptypeinterface.DetectResults
import com.alratec.apptypeinterface.EngineAndDetectResults
import com.alratec.apptypeinterface.Executor
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.enquiry.pojo.CardData
import com.brabeto.cardoperation.util.DeviceUtil
import com.brabeto.octopusframework.CancelBroadcastReceiver
import com.brabeto.octopusframework.NfcController
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.AlertConstants
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.manager.CardOperationHelperV2
import com.brabeto.octopusframework.manager.CardOperationObserver
import com.brabeto.octopusframework.manager.EnquiryCardOperationHelperV2
import com.brabeto.octopusframework.manager.EnquiryOperationManager
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.ui.cardoperation.retain.EnquiryFragmentViewModel
import com.brabeto.octopusframework.ui.dialog.AlertDialogFragment
import com.brabeto.octopusframework.utils.FragmentTransactionUtil
import com.brabeto.utilities.util.LogUtil

/**
 * The hosting activity must be an NfcController: onActivityCreated, initViewModel,
 * startExecuteCardOperation and onActivityResult cast it without a check, so any other activity
 * fails with a ClassCastException.
 */
@SuppressLint("UseRequireInsteadOfGet")
open class EnquiryFragment : LoadingFragment(), NfcController.OnFragmentNewIntentListener,
    CardOperationHelperV2.CardOperationResultListener<CardData> {
    /**
     * Assigned in initViewModel; reading it before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var enquiryFragmentViewModel: EnquiryFragmentViewModel
    /**
     * Comes from the fragment's ViewModelStore, so it outlives configuration changes together with
     * enquiryFragmentViewModel.
     */
    protected lateinit var enquiryCardOperationHelper: EnquiryCardOperationHelperV2
    /**
     * Built in initExecuteCardOperationHelper with this fragment passed in, and attached to the
     * helper's result LiveData.
     */
    lateinit var cardOperationObserver: CardOperationObserver
    lateinit var enquiryOperationManager: EnquiryOperationManager
    /**
     * Registered on the activity in onActivityCreated and unregistered in onDestroy; on a cancel
     * broadcast it ends the whole activity, not just this fragment.
     */
    var cancelBroadcastReceiver: CancelBroadcastReceiver =
        object : CancelBroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                super.onReceive(context, intent)
                LogUtil.d("cancelBroadcastReceiver")
                // The result is set before finish so the launching activity receives the cancelled
                // code.
                requireActivity().setResult(Constants.cardOperationCancelledResultCode)
                requireActivity().finish()
            }
        }

    /**
     * The NfcController calls this with each detection result; the helper gets the activity too,
     * and the timestamp log supports timing measurements.
     */
    override fun onFragmentNewIntent(executor: EngineAndDetectResults<out Any, out DetectResults>) {
        LogUtil.d("MainActivityTImeCounting=" + System.currentTimeMillis())
        enquiryCardOperationHelper.onNewIntent(requireActivity(), executor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // LoadingFragment builds the base view; inflateView lets a subclass wrap or replace it,
        // and the default returns it unchanged.
        return inflateView(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.d("EnquiryFragment onActivityCreated")
        // The receiver is registered with the activity, so onDestroy must unregister it from that
        // same activity.
        val filter = IntentFilter("com.brabeto.nfc_reader.Cancel")
        requireActivity().registerReceiver(cancelBroadcastReceiver, filter)
        setupView()
        initViewModel()
        // getBundle writes into enquiryFragmentViewModel, so it has to follow initViewModel.
        getBundle()
        (activity as NfcController).setOnFragmentNewIntentListener(this)
        // This needs sdkVersion from getBundle, and it must run before
        // initExecuteCardOperationHelper, which reads applicationType and r1Code.
        initEnquiryFragmentViewModel()
        initExecuteCardOperationHelper()
        initEnquiryOperationManager()
    }

    /**
     * A recreated fragment gets the same three instances back; the helper's detector is taken from
     * the activity every time.
     */
    fun initViewModel() {
        enquiryFragmentViewModel = ViewModelProviders.of(this).get(EnquiryFragmentViewModel::class.java)
        enquiryCardOperationHelper = ViewModelProviders.of(this).get(EnquiryCardOperationHelperV2::class.java)
        enquiryCardOperationHelper.setDetector((requireActivity() as NfcController).detector)
        enquiryOperationManager = ViewModelProviders.of(this).get(EnquiryOperationManager::class.java)
    }

    /**
     * If the argument is missing, or names no ApplicationType constant, valueOf throws
     * IllegalArgumentException; a missing SDK version becomes an empty string instead.
     */
    open fun getBundle() {
        val applicationType: String? = arguments?.getString(Constants.APPLICATION_TYPE)
        enquiryFragmentViewModel.applicationType = CardOpFramework.ApplicationType.valueOf(applicationType ?: "")
        val sdkVersion: String? = arguments?.getString(Constants.SDK_VERSION)
        enquiryFragmentViewModel.sdkVersion = sdkVersion ?: ""
    }

    /**
     * Each executor the helper emits, null included, starts a card operation.
     */
    private val executeCardOperationObserver = Observer<Executor>() { executor: Executor? ->
        executeCardOperation(executor)
    }

    /**
     * Shows the loading dialog and marks polling as connected before the manager call starts.
     */
    override fun executeCardOperation(executor: Executor?) {
        showLoadingDialog(false)
        pollConnected()
        startExecuteCardOperation(executor)
    }

    open fun startExecuteCardOperation(executor: Executor?) {
        // activity!! throws if the fragment has been detached by the time an executor arrives.
        enquiryOperationManager.executeCardOperation(activity!!, enquiryFragmentViewModel.applicationType, getOosType(), executor, enquiryFragmentViewModel.omaConfig, enquiryFragmentViewModel.sdkVersion)
        // Tells both the detector and the activity the operation is ready, after the manager call
        // has been issued.
        enquiryCardOperationHelper.detector.cardOperationIsReady()
        (activity as NfcController).cardOperationIsReady()
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.d("EnquiryFragment onDetach")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtil.d("EnquiryFragment onSaveInstanceState")
    }

    open fun initEnquiryFragmentViewModel() {
        // The OMA config depends on getOosType, so overriding getOosType changes both this config
        // and the manager call.
        enquiryFragmentViewModel.omaConfig = DeviceUtil.getOMAConfig(context, enquiryFragmentViewModel.sdkVersion, getOosType())
        enquiryFragmentViewModel.r1Code = getString(R.string.r_enquiry_code_1)
        enquiryFragmentViewModel.r47Code = getString(R.string.r_enquiry_code_47)
    }

    fun initExecuteCardOperationHelper() {
        // Reads applicationType and r1Code, which were filled in earlier in onActivityCreated.
        enquiryCardOperationHelper.init(enquiryFragmentViewModel.applicationType, Constants.R_ENQUIRY_CODE_ERROR, enquiryFragmentViewModel.r1Code, enquiryFragmentViewModel.rOtherCode, true, true)
        cardOperationObserver = CardOperationObserver(this)
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are attached again when onActivityCreated runs again.
        enquiryCardOperationHelper.cardOperationResultLiveData.observe(viewLifecycleOwner, cardOperationObserver)
        enquiryCardOperationHelper.executeCardOperationLiveData.observe(viewLifecycleOwner, executeCardOperationObserver)
    }

    fun initEnquiryOperationManager() {
        // Manager output flows back here: connection state drives polling status, while card data
        // and errors go to the helper.
        enquiryOperationManager.commandState.observe(viewLifecycleOwner, commandStateObserver)
        enquiryOperationManager.cardData.observe(viewLifecycleOwner, cardOperationResponseObserver)
        enquiryOperationManager.throwable.observe(viewLifecycleOwner, throwableObserver)
    }

    /**
     * A null state counts as disconnected, the same as false.
     */
    val commandStateObserver = object : Observer<Boolean> {
        override fun onChanged(commandState: Boolean?) {
            if (commandState != null && commandState) {
                pollConnected()
            } else {
                pollDisconnected()
            }
        }
    }

    /**
     * Null emissions are ignored, so only real card data reaches the helper.
     */
    val cardOperationResponseObserver = object : Observer<CardData?> {
        override fun onChanged(cardData: CardData?) {
            if (cardData != null) {
                enquiryCardOperationHelper.onCardEnquiryResponse(cardData)
            }
        }
    }

    /**
     * Null is ignored here as well; only a real throwable is reported to the helper as an error
     * response.
     */
    val throwableObserver = object : Observer<Throwable?> {
        override fun onChanged(throwable: Throwable?) {
            if (throwable != null) {
                enquiryCardOperationHelper.onCardEnquiryErrorResponse(throwable)
            }
        }
    }

    /**
     * Registration and the already-failed, not-registered and paid-elsewhere outcomes have no
     * handling in the enquiry flow.
     */
    override fun registerCard(cardRegHexString: String?) {}
    /**
     * Success only re-enables polling so the next card can be tapped; it shows no dialog here.
     */
    override fun cardOperationSuccess(response: CardData?) {
        LogUtil.d("cardOperationSuccess")
        enquiryCardOperationHelper.detector.allowPolling(true)
    }

    override fun cardOperationAlreadyFailed(response: CardData?) {}
    override fun cardOperationNotRegistered(response: CardData?, errorMsg: String?, status: String?) {}
    override fun cardOperationAlreadySuccessByOepay(response: CardData?) {}
    override fun cardOperationUpdate(errorMsg: String?, status: String?) {
        dismissLoadingDialog()
        val title = R.string.enquiry_result_exception_title
        val statusMessage = FormatHelper.formatStatusString(errorMsg, status)
        // The update request code is not the retry code, so closing this dialog does not resume
        // polling in onActivityResult.
        showErrorDialog(title, statusMessage, R.string.update, AlertConstants.alertDialogUpdateRequestCode, true)
    }

    override fun cardOperationBadTap(twistedToR47: Boolean, errorMsg: String?, status: String?) {
        dismissLoadingDialog()
        val title = R.string.enquiry_result_exception_title
        val statusMessage = FormatHelper.formatStatusString(errorMsg, status)
        // twistedToR47 is not used; every bad tap shows the same retry dialog.
        showErrorDialog(title, statusMessage, R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun cardOperationInvalidInput(errorMsg: String?, status: String?) {
        dismissLoadingDialog()
        val title = R.string.enquiry_result_exception_title
        val statusMessage = FormatHelper.formatStatusString(errorMsg, status)
        // Invalid input and other failures below share one dialog shape; each uses the retry
        // request code, so closing it resumes polling.
        showErrorDialog(title, statusMessage, R.string.ok, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun cardOperationOther(errorMsg: String?, status: String?) {
        dismissLoadingDialog()
        val title = R.string.enquiry_result_exception_title
        val statusMessage = FormatHelper.formatStatusString(errorMsg, status)
        showErrorDialog(title, statusMessage, R.string.ok, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun cardOperationCardOperationException(twistedToR47: Boolean) {
        dismissLoadingDialog()
        val title = R.string.enquiry_result_exception_title
        // Card-operation, IO and socket-timeout failures all show the same cannot-be-read message.
        val message = getString(R.string.enquiry_result_octopus_card_cannot_be_read)
        showErrorDialog(title, message, R.string.ok, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun cardOperationIOException(twistedToR47: Boolean) {
        dismissLoadingDialog()
        val title = R.string.enquiry_result_exception_title
        val message = getString(R.string.enquiry_result_octopus_card_cannot_be_read)
        showErrorDialog(title, message, R.string.ok, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun cardOperationSSLPeerException() {
        dismissLoadingDialog()
        // Only the SSL peer failure uses the proxy title and message.
        val title = R.string.proxy_error_title
        val message = getString(R.string.proxy_error_message)
        showErrorDialog(title, message, R.string.ok, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun cardOperationSocketTimeoutException(twistedToR47: Boolean) {
        dismissLoadingDialog()
        val title = R.string.enquiry_result_exception_title
        val message = getString(R.string.enquiry_result_octopus_card_cannot_be_read)
        showErrorDialog(title, message, R.string.ok, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun dismissDialogWhenTimeoutDialog(twistedToR47: Boolean, message: String?) {
        // Forwards straight to showTimeoutDialog, ignoring the name's mention of dismissing.
        showTimeoutDialog(twistedToR47, message)
    }

    fun showTimeoutDialog(twistedToR47: Boolean, message: String?) {
        dismissLoadingDialog()
        val title = R.string.payment_result_octopus_card_cannot_be_read
        // message!! throws NullPointerException when the helper passes no message.
        showErrorDialog(title, message!!, R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
    }

    /**
     * Default OOS type for enquiry; subclasses override it, and both the OMA config and the
     * manager call read it.
     */
    open fun getOosType(): Int {
        return 2
    }

    open fun showErrorDialog(title: Int, errorMsg: String, positiveBtnResource: Int, dialogRequestCode: Int, cancelable: Boolean) {
        // The dialog gets this fragment and the request code, which onActivityResult later
        // receives to decide whether polling resumes.
        val fragment = AlertDialogFragment.newInstance(this, dialogRequestCode, cancelable)
        val builder = AlertDialogFragment.AlertDialogFragmentBuilder(fragment)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.setPositiveBtnLabel(positiveBtnResource)
        // fragmentManager!! throws when the fragment is no longer attached.
        fragment.show(fragmentManager!!, "AlertDialogFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Error dialogs opened with request code 104 resume card polling once closed
        if (requestCode == AlertConstants.alertDialogRetryRequestCode) {
            // Polling is allowed again and NFC is reset, so a new tap can start another enquiry.
            enquiryCardOperationHelper.detector.allowPolling(true)
            (requireActivity() as NfcController).resetNfc()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d("EnquiryCardActivity onDestroy")
        // Unregisters from the activity it was registered on in onActivityCreated.
        if (cancelBroadcastReceiver != null) {
            requireActivity().unregisterReceiver(cancelBroadcastReceiver)
        }
    }

    /**
     * No-op hooks for subclasses; findView runs in onViewCreated and setupView runs in
     * onActivityCreated.
     */
    open fun setupView() {}
    open fun findView() {}
    open fun inflateView(view: View?): View? {
        return view
    }

    companion object {
        /**
         * Always adds a plain EnquiryFragment into fragment_container and returns nothing; the
         * bundle must carry APPLICATION_TYPE, or getBundle throws.
         */
        fun newInstance(fragmentManager: FragmentManager, bundle: Bundle?) {
            val fragment = EnquiryFragment()
            fragment.arguments = bundle
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, fragment, R.id.fragment_container, false)
        }
    }
}
