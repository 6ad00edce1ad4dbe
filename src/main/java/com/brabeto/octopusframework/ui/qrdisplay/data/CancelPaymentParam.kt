/*
 * Carries what cancelPayment needs: the token posted to the cancel URL, plus application type, SDK
 * version and oosType for NetworkManager.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data

import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseCancelPaymentParam

class CancelPaymentParam(
    var token: String,
    var applicationType: CardOpFramework.ApplicationType,
    var sdkVersion: String,
    var oosType: Int
) : BaseCancelPaymentParam
