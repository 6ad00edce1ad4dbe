/*
 * Holds fixed string keys, each value equal to its own name, grouped by prefix into UUID, main,
 * enquiry, sound and incomplete entries. They are companion-object properties, read as
 * SharedPreferenceConstants.SP_UUID without creating an instance.
 */
package com.brabeto.octopusframework.constants

class SharedPreferenceConstants {
    companion object {
        val SP_UUID_INFO = "SP_UUID_INFO"
        val SP_UUID = "SP_UUID"

        val SP_MAIN_INFO = "SP_MAIN_INFO"

        val SP_INCOMPLETE_INFO = "SP_INCOMPLETE_INFO"
        val SP_ENQUIRY_TOKEN = "SP_ENQUIRY_TOKEN"
        val SP_ALLOW_PLAY_SOUND = "SP_ALLOW_PLAY_SOUND"

        /**
         * The SP_INCOMPLETE_ keys below share one prefix, so any renamed value must stay distinct
         * from every other key in this object.
         */
        val SP_INCOMPLETE_TOKEN = "SP_INCOMPLETE_TOKEN"
        val SP_INCOMPLETE_TICKET = "SP_INCOMPLETE_TICKET"
        val SP_INCOMPLETE_AMOUNT = "SP_INCOMPLETE_AMOUNT"
        val SP_INCOMPLETE_CARD_NO = "SP_INCOMPLETE_CARD_NO"
        val SP_INCOMPLETE_EXPIRY_TIME = "SP_INCOMPLETE_EXPIRY_TIME"
        val SP_INCOMPLETE_MERCHANT_EN = "SP_INCOMPLETE_MERCHANT_EN"
        val SP_INCOMPLETE_MERCHANT_TC = "SP_INCOMPLETE_MERCHANT_TC"
        val SP_INCOMPLETE_MERCHANT_DEFAULT = "SP_INCOMPLETE_MERCHANT_DEFAULT"
        val SP_INCOMPLETE_RECEIPT_ID = "SP_INCOMPLETE_RECEIPT_ID"
        val SP_INCOMPLETE_MERCHANT_ID = "SP_INCOMPLETE_MERCHANT_ID"
        val SP_INCOMPLETE_DEVICE_ID = "SP_INCOMPLETE_DEVICE_ID"
    }
}
