/*
 * Payment result reduced to one of four statuses: not found, pending, success or cancelled.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data.base

interface BaseQrDisplayPaymentResult {
    enum class Status { NOTFOUND, PENDING, SUCCESS, CANCELLED }
    val status: Status
}
