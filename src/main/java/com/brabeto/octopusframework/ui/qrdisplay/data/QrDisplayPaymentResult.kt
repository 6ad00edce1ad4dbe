/*
 * Turns a card operation record into the QR display screen's payment result. from builds an
 * anonymous status holder from the record's status, and the wrapper delegates status to it while
 * also keeping the record itself.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data

import com.brabeto.cardoperation.payment.pojo.CardOperationStatus
import com.brabeto.octopusframework.pojo.CardOperationInfo
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentResult

/**
 * status comes from base through delegation, while cardOperationInfo keeps the source record for
 * callers that need more than the status.
 */
internal class QrDisplayPaymentResult(val base: BaseQrDisplayPaymentResult, val cardOperationInfo: CardOperationInfo): BaseQrDisplayPaymentResult by base {
    companion object {
        /**
         * Returns null instead of throwing when building the result raises an
         * IllegalArgumentException.
         */
        fun from(cardOperationInfo: CardOperationInfo): QrDisplayPaymentResult? {
            return try {
                val baseInfo = object : BaseQrDisplayPaymentResult {
                    // Computed once at construction, so later changes to the record's status are
                    // not seen. Only SUCCESS, CANCELED and NOT_FOUND map to values of their own,
                    // and every other state, TIMEOUT included, reads as PENDING.
                    override val status: BaseQrDisplayPaymentResult.Status = when(cardOperationInfo.status) {
                            CardOperationStatus.INITIAL -> BaseQrDisplayPaymentResult.Status.PENDING
                            CardOperationStatus.RETRY -> BaseQrDisplayPaymentResult.Status.PENDING
                            CardOperationStatus.SUCCESS -> BaseQrDisplayPaymentResult.Status.SUCCESS
                            CardOperationStatus.CANCELED -> BaseQrDisplayPaymentResult.Status.CANCELLED
                            CardOperationStatus.TIMEOUT -> BaseQrDisplayPaymentResult.Status.PENDING
                            CardOperationStatus.IN_PROGRESS -> BaseQrDisplayPaymentResult.Status.PENDING
                            CardOperationStatus.UNCONFIRMABLE -> BaseQrDisplayPaymentResult.Status.PENDING
                            CardOperationStatus.NOT_FOUND -> BaseQrDisplayPaymentResult.Status.NOTFOUND
                        }
                }
                QrDisplayPaymentResult(baseInfo, cardOperationInfo)
            } catch (illegalArgumentException: IllegalArgumentException) {
                null
            }
        }
    }
}
