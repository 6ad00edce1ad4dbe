/*
 * Fills in the base view model's hooks for one QR-display payment. The three repository calls
 * build their parameters from `token`, `applicationType`, `sdkVersion` and `oosType`. These
 * lateinit fields must be set before any of those suspend calls runs, or access throws.
 * `finalCheckPaymentResult` and `preparePayment` make no request and only fire a trigger on
 * `stateMachine`.
 */
package com.brabeto.octopusframework.ui.qrdisplay

import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.core.state.StateMachineGraph
import com.brabeto.octopusframework.data.Result
import com.brabeto.octopusframework.pojo.CardOperationInfo
import com.brabeto.octopusframework.ui.qrdisplay.base.BaseQrDisplayPaymentViewModel
import com.brabeto.octopusframework.ui.qrdisplay.data.CancelPaymentParam
import com.brabeto.octopusframework.ui.qrdisplay.data.QrDisplayPaymentInfoParam
import com.brabeto.octopusframework.ui.qrdisplay.data.QrDisplayPaymentResultParam
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentResult

import java.math.BigDecimal

class QrDisplayPaymentViewModel: BaseQrDisplayPaymentViewModel() {

    lateinit var token: String
    /**
     * Sent unchanged in both the result-enquiry and cancel parameters; it defaults to 2 when the
     * caller never sets it.
     */
    var oosType: Int = 2
    var hasSuccessScreen: Boolean = true
    var merchantName = ""
    lateinit var applicationType: CardOpFramework.ApplicationType
    var receiptId: String = ""

    var cancelCardOperationInfo: CardOperationInfo? = null

    var amount: BigDecimal? = null
    lateinit var sdkVersion: String
    var deviceId: String = ""
    /**
     * Returns the view model itself, so this instance serves as the graph its own state machine
     * runs on.
     */
    override val graphImpl: StateMachineGraph<BaseQrDisplayPaymentViewModel.StateMachine.State, BaseQrDisplayPaymentViewModel.StateMachine.Trigger>
        get() = this

    /**
     * The info request carries only the token, unlike the result and cancel requests, which also
     * send type, version and `oosType`.
     */
    override suspend fun getQrDisplayPaymentInfo() = repository.getQrDisplayPaymentInfo(QrDisplayPaymentInfoParam(token))
    override suspend fun getQrDisplayPaymentResult(): Result<BaseQrDisplayPaymentResult> {
        return repository.getQrDisplayPaymentResult(
            QrDisplayPaymentResultParam(
                token = token,
                applicationType= applicationType,
                sdkVersion= sdkVersion,
                oosType= oosType
            )
        )
    }

    /**
     * Does no further enquiry and moves the state machine straight on as if the final enquiry
     * found no success.
     */
    override suspend fun finalCheckPaymentResult() {
        stateMachine.trigger(BaseQrDisplayPaymentViewModel.StateMachine.Trigger.FinalEnquiryDoneWithoutSuccess)
    }

    override suspend fun cancelOnlinePayment(): Result<Any> {
        return repository.cancelPayment(
            CancelPaymentParam(
            token = token,
            applicationType= applicationType,
            sdkVersion= sdkVersion,
            oosType= oosType)
        )
    }

    /**
     * Nothing is prepared here beyond firing `PaymentPrepared`, so the flow advances at once.
     */
    override fun preparePayment() {
        stateMachine.trigger(BaseQrDisplayPaymentViewModel.StateMachine.Trigger.PaymentPrepared)
    }
}
