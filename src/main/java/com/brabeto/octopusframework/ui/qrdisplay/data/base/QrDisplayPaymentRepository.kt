/*
 * Passes each of the three payment calls straight to the given data source, with no caching, retry
 * or transformation. Every Result, failures included, reaches the caller unchanged.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data.base

import com.brabeto.octopusframework.data.Result

internal class QrDisplayPaymentRepository(private val remote: QrDisplayPaymentDataSource) {
    suspend fun getQrDisplayPaymentInfo(qrDisplayPaymentInfoParam: BaseQrDisplayPaymentInfoParam): Result<BaseQrDisplayPaymentInfo> = remote.getQrDisplayPaymentInfo(qrDisplayPaymentInfoParam)
    suspend fun getQrDisplayPaymentResult(qrDisplayPaymentResultParam: BaseQrDisplayPaymentResultParam): Result<BaseQrDisplayPaymentResult> = remote.getQrDisplayPaymentResult(qrDisplayPaymentResultParam)
    suspend fun cancelPayment(cancelPaymentParam: BaseCancelPaymentParam): Result<Any> = remote.cancelPayment(cancelPaymentParam)
}
