/*
 * Holds the inputs for a payment result query: token, application type, SDK version and an integer
 * oosType, all of them mutable.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data

import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentResultParam

internal class QrDisplayPaymentResultParam constructor(
        var token: String,
        var applicationType: CardOpFramework.ApplicationType,
        var sdkVersion: String,
        var oosType: Int): BaseQrDisplayPaymentResultParam
