package com.brabeto.octopusframework.ui.qrdisplay.data

import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfoParam

/**
 * The payment whose QR code is shown, by its token.
 */
class QrDisplayPaymentInfoParam(val token: String) : BaseQrDisplayPaymentInfoParam
