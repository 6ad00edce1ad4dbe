/*
 * Declares fixed string constants: one file name, MPOS_CONFIG, plus key names whose values are
 * each constant's own name without the MPOS_CONFIG_ prefix. They live in a companion object, so
 * callers write SharedPreferenceConstants.MPOS_CONFIG_X without creating an instance.
 */
package com.brabeto.cardoperation.constants

class SharedPreferenceConstants {
    companion object {

        /**
         * These are plain val, not const val, so Java callers reach them through the Companion
         * object's getters rather than as static fields.
         */
        val MPOS_CONFIG_FILENAME : String = "MPOS_CONFIG"
        val MPOS_CONFIG_PROFILE_ID : String = "PROFILE_ID"
        val MPOS_CONFIG_UPDATE_CONFIG_INTERVAL : String = "UPDATE_CONFIG_INTERVAL"
        val MPOS_CONFIG_SP_GATEWAY_ID : String = "SP_GATEWAY_ID"
        val MPOS_CONFIG_SP_MERCHANT_ID : String = "SP_MERCHANT_ID"
        val MPOS_CONFIG_SP_MODEL_ID : String = "SP_MODEL_ID"
        val MPOS_CONFIG_SP_MPOS_ID : String = "SP_MPOS_ID"
        val MPOS_CONFIG_READ_TIMEOUT : String = "READ_TIMEOUT"
        val MPOS_CONFIG_CONNECT_TIMEOUT : String = "CONNECT_TIMEOUT"
        val MPOS_CONFIG_IS_GPS_ON : String = "IS_GPS_ON"
        val MPOS_CONFIG_UPDATE_GPS_INTERVAL : String = "UPDATE_GPS_INTERVAL"
        val MPOS_CONFIG_GPS_MODE : String = "GPS_MODE"
        val MPOS_CONFIG_AMAP_API_KEY : String = "AMAP_API_KEY"
        val MPOS_CONFIG_PERMISSION_SETUP_COUNT : String = "PERMISSION_SETUP_COUNT"
        val MPOS_CONFIG_IS_CERT_PIN_ON : String = "IS_CERT_PIN_ON"
        val MPOS_CONFIG_CACHED_CERTS_TIMESTAMP : String = "CACHED_CERTS_TIMESTAMP"
        val MPOS_CONFIG_CACHED_CERTS_X509 : String = "CACHED_CERTS_X509"

    }
}
