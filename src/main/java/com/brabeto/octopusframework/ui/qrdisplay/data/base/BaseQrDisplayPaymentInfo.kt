/*
 * Result of a payment info query, exposing only the payment code string.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data.base

interface BaseQrDisplayPaymentInfo {
    val paymentCode: String
}
