/*
 * Wraps a QrDisplayPaymentBaseInfo and forwards every BaseQrDisplayPaymentInfo member to it by
 * delegation; from() builds one from a param.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data

import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfo
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfoParam

data class QrDisplayPaymentInfo(
    val base: BaseQrDisplayPaymentInfo
) : BaseQrDisplayPaymentInfo by base {
    companion object {
        fun from(
            baseQrDisplayPaymentInfoParam: BaseQrDisplayPaymentInfoParam
        ) = try {
            QrDisplayPaymentInfo(
                base = QrDisplayPaymentBaseInfo(
                    param = baseQrDisplayPaymentInfoParam
                )
            )
        } catch (e: IllegalArgumentException) {
            // A null here makes getQrDisplayPaymentInfo return Result.Failure(null).
            null
        }
    }
}
