/*
 * Gathers the string keys and integer codes the SDK shares between components: request parameter
 * keys, transaction result field names, and the request and result codes of the card-operation
 * flow and its dialogs. The integers form one run from 1000 to 1014 with no repeats, so no request
 * code equals a result code.
 */
package com.brabeto.octopusframework.constants

/**
 * Constants
 * Constants related to SDK
 */
class Constants {

    companion object {

        /**
         * Both error keys end in an underscore, so they read as prefixes rather than full keys.
         */
        val R_PAYMENT_CODE_ERROR = "r_payment_code_"
        val R_ENQUIRY_CODE_ERROR = "r_enquiry_code_"

        //intent prefix related
        val CARD_OPERATION_RESPONSE = "CARD_OPERATION_RESPONSE"

        //request parameter keys
        val APPLICATION_TYPE = "application_type"
        /**
         * Key spellings mix camelCase and snake_case, so each must be used exactly as written.
         */
        val IS_CURRENT_INCOMPLETE = "isCurrentIncomplete"
        val TOKEN = "token"
        val TICKET = "ticket"
        val KEY = "key"
        val SDK_VERSION = "sdk_version"
        val PROFILE_ID = "profileId"

        /**
         * This is distinct from SP_ID_V2, whose value is "spid" without the underscore.
         */
        val SP_ID = "sp_id"


        val HAS_SUCCESS_SCREEN = "has_success_screen"
        val HAS_START_APP_LOADING = "has_start_app_loading"
        val HAS_QR_PAYMENT = "has_qr_payment"
        val OMA_CONFIG = "oma_config"


        val MPOS_ID = "MPOS_ID"
        val TUTORIAL = "tutorial"
        val ENQUIRY_MODE = "enquiryMode"
        val RECEIPT_ID = "receiptId"
        val OOS_TYPE = "oosType"


        val MPOS_HMAC = "mpos_hmac"

        val SP_ID_V2 = "spid"
        val TIME_STAMP = "timestamp"

        val MERCHANT_ID = "merchantId"

        val MERCHANT_NAME= "merchant_name"

        val SHOP_NAME = "shopName"
        val POS_NAME = "posName"
        val DEVICE_ID = "deviceId"
        val GPS_LAT = "gpsLat"
        val GPS_LONG = "gpsLong"
        val GPS_ACCURACY = "gpsAccuracy"
        val GPS_LOCTYPE = "gpsLocType"
        val GPS_ERRCODE = "gpsErrCode"
        val GPS_ERRMSG = "gpsErrMsg"
        val NETWORK = "network"
        //tran result related
        val REFERENCE = "reference"
        val OCTOPUS_NO = "octopusNo"
        val OLD_OCTOPUS_NO = "oldOctopusNo"
        val MERCHANT_NAME_EN = "merchantNameEn"
        val MERCHANT_NAME_TC = "merchantNameTc"
        val MERCHANT_NAME_SC = "merchantNameSc"
        val MERCHANT_NAME_DEFAULT = "merchantNameDefault"
        val TRANSACTION_AMOUNT = "transactionAmount"
        val REMAINING_VALUE = "remainingValue"
        val PAYMENT_TIME = "paymentTime"

        val ACCOUNT_ID = "accountId"
        val REMAINING_TIME = "remainingTime"


        /**
         * 1000 is the only card-operation request code. Result codes 1001 to 1009 follow it, and
         * the R93 result code takes 1014, after the dialog request codes 1010 to 1013.
         */
        val cardOperationRequestCode = 1000
        val cardOperationSuccessResultCode = 1001
        val cardOperationCancelledResultCode = 1002
        val cardOperationFailedResultCode = 1003
        val cardOperationInvalidInputResultCode = 1004
        val cardOperationIncompleteResultCode = 1005
        val cardOperationFrameworkNotUpToDateResultCode = 1006
        val cardOperationNoIncompleteResultCode = 1007
        val cardOperationTimeoutResultCode = 1008

        val cardOperationGeneralResultCode = 1009


        val cardOperationR93ResultCode = 1014

        val invalidTokenDialogRequestCode = 1010
        val sessionTimeoutDialogRequestCode = 1011
        val networkErrorDialogRequestCode = 1012
        val r93FailRetrieveStatusDialogRequestCode = 1013
    }


}
