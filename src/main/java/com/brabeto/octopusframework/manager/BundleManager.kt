/*
 * Packs the result of a successful card operation into a new Bundle under keys from Constants. The
 * bundle holds the parcelable response, the application type, the receipt id, the merchant name
 * and the oos type.
 */
package com.brabeto.octopusframework.manager

import android.os.Bundle
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.pojo.CardOperationResponseImpl

class BundleManager {
    companion object {
        fun successBundle(
            cardOperationResponseImpl: CardOperationResponseImpl,
            applicationType: CardOpFramework.ApplicationType,
            receiptId: String?,
            merchantName: String?,
            oosType: Int
        ): Bundle {
            val successBundle = Bundle()
            successBundle.putParcelable(
                Constants.CARD_OPERATION_RESPONSE,
                cardOperationResponseImpl
            )
            // Stores the enum's name, so a reader must convert it back with
            // ApplicationType.valueOf.
            successBundle.putString(Constants.APPLICATION_TYPE, applicationType.name)
            // Receipt id and merchant name may be null and are then stored as null entries.
            successBundle.putString(Constants.RECEIPT_ID, receiptId)
            successBundle.putString(Constants.MERCHANT_NAME, merchantName)
            successBundle.putInt(Constants.OOS_TYPE, oosType)
            return successBundle
        }
    }
}
