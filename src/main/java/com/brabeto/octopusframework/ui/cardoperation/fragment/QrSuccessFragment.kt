/*
 * Fills the success screen inherited from SuccessFragment with data from a
 * CardOperationResponseImpl passed in the arguments. onCreate reads that response and an optional
 * receipt id, and the overridden getters return fields of the response or null for the inherited
 * screen to read. The finish button copies the same values into an Intent, sets it as the activity
 * result with the success code and closes the activity. TapCardFragment adds it when a confirmed
 * payment carries an account id.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.manager.LocaleHelper
import com.brabeto.octopusframework.pojo.CardOperationResponseImpl
import com.brabeto.octopusframework.utils.FragmentTransactionUtil
import com.brabeto.utilities.util.LogUtil

import java.math.BigDecimal

class QrSuccessFragment : SuccessFragment() {
    
    companion object {
        /**
         * Returns the fragment with the bundle as its arguments, without adding it to any
         * container.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            bundle: Bundle?
        )
                : QrSuccessFragment =
            QrSuccessFragment().apply {
                arguments = bundle
            }
    
        /**
         * Adds the fragment to R.id.fragment_container through FragmentTransactionUtil with the
         * last flag true and returns nothing.
         */
        fun newInstanceNoReturn(fragmentManager: FragmentManager, bundle: Bundle?) {
            val fragment = QrSuccessFragment().apply {
                arguments = bundle
            }
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, fragment, R.id.fragment_container, true)
        }
    }
    
    private lateinit var cardOperationResponse: CardOperationResponseImpl
    private var receiptId: String? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onSetupViewModels()
    
        // The response must be in the arguments under CARD_OPERATION_RESPONSE; a missing bundle or
        // value throws IllegalArgumentException in onCreate. The receipt id may be absent and then
        // stays null.
        cardOperationResponse = arguments?.getParcelable(Constants.CARD_OPERATION_RESPONSE) ?: throw IllegalArgumentException("Required value was null.")
        receiptId = arguments?.getString(Constants.RECEIPT_ID)
    
    }
    
    private fun onSetupViewModels() {
    }
    
    override fun shouldShowCurtainView() = true
    
    override fun getAmountDeducted(): BigDecimal? =
        cardOperationResponse.transactionAmount
    
    override fun getOemReferenceNumber(): String? =
            null
    
    override fun getAccountId(): String? =
        cardOperationResponse.accountId
    
    // Localised merchant name, falling back to the default name when none is available
    override fun getMerchantName(): String? =
            LocaleHelper.getStringByLocale(
                cardOperationResponse.merchantName.en,
                cardOperationResponse.merchantName.tc
            ).let {
                // isNullOrEmpty treats an empty localised name like a missing one, so both fall
                // back to defaultName.
                if (it.isNullOrEmpty()) cardOperationResponse.merchantName.defaultName else it
            }
    
    override fun getReceiptId(): String? =
        receiptId
    
    override fun getRemainingValue(): BigDecimal? =
        null
    
    override fun getReferenceNumber(): String? =
        cardOperationResponse.oosRefNo
    
    override fun getOctopusNumber(): String? =
        null
    
    override fun getPaymentTime(): String? {
        LogUtil.d("transactionTime=" + cardOperationResponse.transactionTime)
        return FormatHelper.formatDisplayFullDate(cardOperationResponse.transactionTime)
    }
    
    /**
     * The amount goes out through toPlainString, so a value such as 1E+2 is sent as 100 without
     * exponent notation; the receipt id extra may be null.
     */
    override fun onFinishButtonClick() {
        val intent = Intent().apply {
            putExtra(Constants.RECEIPT_ID, receiptId)
            putExtra(Constants.REFERENCE, cardOperationResponse.oosRefNo)
            putExtra(Constants.ACCOUNT_ID, cardOperationResponse.accountId)
            putExtra(Constants.TRANSACTION_AMOUNT, cardOperationResponse.transactionAmount.toPlainString())
            putExtra(Constants.PAYMENT_TIME, FormatHelper.formatDisplayFullDate(cardOperationResponse.transactionTime))
        }
        // The result is set before finish so the calling activity receives it.
        requireActivity().setResult(Constants.cardOperationSuccessResultCode, intent)
    
        requireActivity().finish()
    }
    
}
