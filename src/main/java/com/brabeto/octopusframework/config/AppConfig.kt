/*
 * Keeps the SDK's server endpoints and pinned-certificate raw resource ids as mutable companion
 * properties, and copies them into the card-operation Configs on request. Each URL is concatenated
 * from HOST and PATH once, when the companion is initialized. Reassigning HOST or PATH afterwards
 * therefore leaves the URLs unchanged unless they are reassigned too.
 */
package com.brabeto.octopusframework.config

import com.brabeto.cardoperation.Configs
import com.brabeto.octopusframework.R
import com.brabeto.utilities.util.LogConstants

/**
 * AppConfig
 * Store config related to SDK
 */
class AppConfig {


    companion object {

        var HOST = "gateway.paysvc.example"
        var PATH = "/"
        var PAYMENT_URL = "https://" + HOST + PATH + "json/deductv2"
        var ENQUIRY_URL = "https://" + HOST + PATH + "json/enquiry"
        var GET_INFO_URL = "https://" + HOST + PATH + "webapi/transaction/status/"
        var CANCEL_URL = "https://" + HOST + PATH + "webapi/transaction/cancel/"
        var MPOS_CONFIG_URL = "https://"+ HOST + PATH + "webapi/transaction/mpos-config/"

        var oos_cert_G1_2031 = R.raw.g1_2031
        var oos_cert_G2_2038 = R.raw.g2_2038
        var oos_cert_G3_2038 = R.raw.g3_2038
        var oos_cert_G1_signed_G2_2031 = R.raw.g1_signed_g2_2031


        var QR_CODE_HOST = "https://qr.paysvc.example/payment/?token="
        var OMN_URL = "https://status.paysvc.example/api/monitoring/v1"
        var CERTS_URL =
            "https://config.paysvc.example/mobile_app/cert-pinning/v1.jose"

        //set the api key for amap
        val AMAP_API_KEY = ""

        //private log setting
        fun showLog(){
            LogConstants.HAS_LOG = false;
        }

        fun initCardOperation() {
            // The list order differs from the declaration order, because the G1-signed-G2
            // certificate is placed before G3.
            Configs.certResource = arrayListOf(
                oos_cert_G1_2031,
                oos_cert_G2_2038,
                oos_cert_G1_signed_G2_2031,
                oos_cert_G3_2038
            )

            // Configs receives whatever these vars hold at call time, so any override must be made
            // before this method runs.
            Configs.oosHost = HOST!!;
            Configs.omnUrl = OMN_URL!!;
            Configs.mposConfigUrl = MPOS_CONFIG_URL!!;
            Configs.certsConfigUrl = CERTS_URL!!;
            Configs.defaultAmapAPIKey = AMAP_API_KEY;
        }
    }
}
