/*
 * Contract for fetching payment info, querying a payment's result and cancelling a payment. Each
 * call suspends and wraps its outcome in Result.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data.base

import com.brabeto.octopusframework.data.Result

internal interface QrDisplayPaymentDataSource {
    suspend fun getQrDisplayPaymentInfo(baseQrDisplayPaymentResultParam: BaseQrDisplayPaymentInfoParam): Result<BaseQrDisplayPaymentInfo>
    suspend fun getQrDisplayPaymentResult(baseQrDisplayPaymentResultParam: BaseQrDisplayPaymentResultParam): Result<BaseQrDisplayPaymentResult>
    suspend fun cancelPayment(baseCancelPaymentParam: BaseCancelPaymentParam): Result<Any>
}
