/*
 * Builds the QR payment code by appending the param's token to AppConfig.QR_CODE_HOST.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data

import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfo
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfoParam

class QrDisplayPaymentBaseInfo(
    param: BaseQrDisplayPaymentInfoParam
) : BaseQrDisplayPaymentInfo {
    /**
     * The unchecked cast requires a QrDisplayPaymentInfoParam and throws ClassCastException during
     * construction for any other type.
     */
    override val paymentCode: String = (param as QrDisplayPaymentInfoParam).let {
        AppConfig.QR_CODE_HOST + it.token
    }
}
