/*
 * Empty marker type that inputs to the payment info query implement.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data.base

interface BaseQrDisplayPaymentInfoParam
