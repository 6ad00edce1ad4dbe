/*
 * A QR payment screen that handles a cancel flow. It reads its amount, merchant name, timeout and
 * token from a view model shared with the host activity. A cancel broadcast triggers a lookup of
 * card operation infos keyed by the view model's token. A SUCCESS entry shows the payment result.
 * Any other outcome except RETRY asks the cancel manager to cancel, and both cancel outcomes
 * finish the activity with the cancelled result code. onSetupViewModels must run first, because it
 * registers the receiver, initializes the lateinit managers and assigns the shared view model.
 */
package com.brabeto.octopusframework.ui.qrdisplay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brabeto.cardoperation.payment.pojo.CardOperationStatus
import com.brabeto.octopusframework.CancelBroadcastReceiver
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.AlertConstants
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.manager.CancelCardOperationManager
import com.brabeto.octopusframework.manager.CancelRequestGetCardOperationInfosManager
import com.brabeto.octopusframework.pojo.CardOperationInfo
import com.brabeto.octopusframework.ui.dialog.AlertDialogFragmentV2
import com.brabeto.octopusframework.ui.qrdisplay.base.BaseQrDisplayPaymentFragment
import com.brabeto.octopusframework.ui.qrdisplay.base.BaseQrDisplayPaymentViewModel
import com.brabeto.octopusframework.ui.qrdisplay.data.QrDisplayPaymentResult
import com.brabeto.utilities.util.LogUtil
import java.math.BigDecimal

class QrDisplayPaymentFragment: BaseQrDisplayPaymentFragment() {

    companion object {
        fun newInstance(): QrDisplayPaymentFragment {
            return QrDisplayPaymentFragment()
        }
    }

    /**
     * Handles the lookup result. It picks the entry for the view model's token and stores it in
     * cancelCardOperationInfo. A SUCCESS status builds the payment result and asks the activity to
     * display it. RETRY does nothing more, so the screen stays open. Any other status, a map
     * without the token, or a null map falls back to cancelCardOperation. For example, a map
     * holding only another token gives null here and takes the run branch.
     */
    private val cancelRequestCardOperationInfoResponse = Observer<HashMap<String, CardOperationInfo>> {
        dismissLoadingDialog()
        if (it != null) {
            val model = viewModel as QrDisplayPaymentViewModel
            model.cancelCardOperationInfo = it!![model.token]
            model.cancelCardOperationInfo?.let { cancelCardOperationInfo ->
                if (cancelCardOperationInfo!!.status == CardOperationStatus.SUCCESS) {
                    viewModel.qrPaymentResult = QrDisplayPaymentResult.from(model.cancelCardOperationInfo!!)
                    (requireActivity() as QrDisplayPaymentActivity).displayPaymentResult()
                } else {
                    if (cancelCardOperationInfo?.status != CardOperationStatus.RETRY) {
                        cancelCardOperation()
                    }
                }
            } ?: run {
                cancelCardOperation()
            }

        } else {
            cancelCardOperation()
        }
    }

    /**
     * A failed lookup is treated like a non-success status, so the flow always ends in a cancel
     * attempt.
     */
    private val cancelRequestCardOperationInfoErrorResponse = Observer<String> {
        dismissLoadingDialog()
        cancelCardOperation()
    }

    private lateinit var cancelCardOperationManager: CancelCardOperationManager
    private lateinit var cancelRequestGetCardOperationInfosManager: CancelRequestGetCardOperationInfosManager

    /**
     * Runs the lookup using the view model's token, application type, SDK version and oos type. It
     * depends on the manager assigned in onSetupViewModels.
     */
    var cancelBroadcastReceiver: CancelBroadcastReceiver = object : CancelBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            super.onReceive(context, intent)
            LogUtil.d("cancelBroadcastReceiver here")
            cancelRequestGetCardOperationInfosManager.getCardOperationInfos(token = (viewModel as QrDisplayPaymentViewModel).token,
                    applicationType = (viewModel as QrDisplayPaymentViewModel).applicationType,
                    sdkVersion = (viewModel as QrDisplayPaymentViewModel).sdkVersion,
                    oosType = (viewModel as QrDisplayPaymentViewModel).oosType
            )
        }
    }

    /**
     * A confirmed cancel closes the screen with the cancelled result code.
     */
    private val cancelResponseObserver = Observer<Boolean> {
        (viewModel as QrDisplayPaymentViewModel).run {
            dismissLoadingDialog()
            finishCancelledActivity()
        }
    }

    /**
     * A failed cancel also closes the screen the same way, so the user is never left on this
     * screen after a cancel request.
     */
    private val cancelErrorResponseObserver = Observer<Boolean> {
        (viewModel as QrDisplayPaymentViewModel).run {
            dismissLoadingDialog()
            finishCancelledActivity()
        }
    }

    override fun onSetupViewModels() {
        super.onSetupViewModels()

        // Registered on the activity for this action only. onDestroy unregisters the same
        // receiver.
        val intentFilter = IntentFilter("com.brabeto.nfc_reader.Cancel")
        requireActivity().registerReceiver(cancelBroadcastReceiver, intentFilter)

        // Both managers are scoped to this fragment, and their observers follow the fragment's
        // lifecycle.
        cancelRequestGetCardOperationInfosManager = ViewModelProviders.of(this)[CancelRequestGetCardOperationInfosManager::class.java]
        cancelRequestGetCardOperationInfosManager.cardOperationInfo.observe(this, cancelRequestCardOperationInfoResponse)
        cancelRequestGetCardOperationInfosManager.cardOperationFailStatus.observe(this, cancelRequestCardOperationInfoErrorResponse)

        cancelCardOperationManager = ViewModelProviders.of(this)[CancelCardOperationManager::class.java]
        cancelCardOperationManager.success.observe(this, cancelResponseObserver)
        cancelCardOperationManager.fail.observe(this, cancelErrorResponseObserver)

        // Activity-scoped, so the activity and this fragment share one instance. Every cast to
        // QrDisplayPaymentViewModel in this class relies on this assignment.
        viewModel = ViewModelProviders.of(requireActivity())[QrDisplayPaymentViewModel::class.java]
    }

    override fun onSetupObservers() {
        super.onSetupObservers()
        viewModel.stateMachine.observeState(this) { state ->

        }
    }

    /**
     * The amount, merchant name and timeout are all read straight from the shared view model.
     */
    override fun getTransactionAmount(): BigDecimal? {
        return (viewModel as QrDisplayPaymentViewModel).amount
    }

    override fun getMerchantName(): String {
        return (viewModel as QrDisplayPaymentViewModel).merchantName
    }

    override fun getTimeout(): Long? {
        return (viewModel as QrDisplayPaymentViewModel).timeout
    }

    //region handle cancel
    override fun onCancelButtonClick() {
        super.onCancelButtonClick()
        val titleRes = R.string.cancel_dialog_title
        val errorMsg = getString(R.string.cancel_dialog_message)
        // Retry is the positive label and cancel the negative one. The dialog is cancelable and
        // has no cross icon. The request code routes the dialog's result to onActivityResult.
        showErrorDialog(titleRes, errorMsg, R.string.retry, R.string.cancel, AlertConstants.alertDialogCancelRequestCode, true, false)
    }

    private fun showErrorDialog(title: Int, errorMsg: String, positiveBtnResource: Int, negativeBtnResource: Int,
                                dialogRequestCode: Int, cancelable: Boolean, hasCrossIcon: Boolean) {
        // The dialog is created with this fragment and the request code, which is how its result
        // comes back here.
        val dialog = AlertDialogFragmentV2.newInstance(this, dialogRequestCode, cancelable)
        val builder = AlertDialogFragmentV2.Companion.AlertDialogFragmentBuilderV2(dialog)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.setPositiveBtnLabel(positiveBtnResource)
        builder.setNegativeBtnLabel(negativeBtnResource)
        builder.setHasCrossButton(hasCrossIcon)
        dialog.show(fragmentManager!!, "AlertDialogFragment")
    }

    /**
     * Sends a cancel request only when a token exists. A null or empty token finishes the activity
     * at once, without a network call.
     */
    fun cancelCardOperation() {
        val model = viewModel as QrDisplayPaymentViewModel
        if (!TextUtils.isEmpty(model.token)) {
            showLoadingDialog(false)

            cancelCardOperationManager.cancelCardOperation(token = model.token!!,
                    applicationType = model.applicationType,
                    sdkVersion = model.sdkVersion,
                    oosType = model.oosType
            )
        } else {
            finishCancelledActivity()
        }
    }

    fun finishCancelledActivity() {
        // The result code is set before finish so the calling activity receives the cancelled
        // code.
        requireActivity().setResult(Constants.cardOperationCancelledResultCode)
        requireActivity().finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only RESULT_CANCELED from the cancel dialog fires the CancelPayment trigger. Other
            // results and request codes are ignored here.
            AlertConstants.alertDialogCancelRequestCode -> when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    viewModel.stateMachine.trigger(BaseQrDisplayPaymentViewModel.StateMachine.Trigger.CancelPayment)
                }
            }
        }
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        if (cancelBroadcastReceiver != null) {
            // Pairs with the registration in onSetupViewModels, so the activity holds no receiver
            // after this fragment is destroyed.
            requireActivity().unregisterReceiver(cancelBroadcastReceiver)
        }
    }

}
