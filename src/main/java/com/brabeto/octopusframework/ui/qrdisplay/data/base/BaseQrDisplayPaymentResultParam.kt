/*
 * Empty marker type implemented by inputs to the payment result query, such as
 * QrDisplayPaymentResultParam.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data.base

interface BaseQrDisplayPaymentResultParam
