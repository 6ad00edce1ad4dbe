/*
 * Success page for a card operation, built on SuccessFragment. onCreate reads a
 * CardOperationResponseImpl parcel from the arguments, and the getter overrides feed the base
 * page's amount, balance, card number, merchant, time and reference values from it. The finish
 * button packs the same data into a result Intent, sets it on the host activity and finishes that
 * activity. The arguments must hold the response parcel before onCreate, and the getters are only
 * usable after it.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brabeto.cardoperation.util.SIMUtil
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.manager.LocaleHelper
import com.brabeto.octopusframework.pojo.CardOperationResponseImpl
import com.brabeto.octopusframework.utils.FragmentTransactionUtil
import com.brabeto.utilities.util.LogUtil

import java.math.BigDecimal

/**
 * Generic card operation success page.
 *
 */
open class CardSuccessFragment : SuccessFragment() {
    /**
     * Being lateinit, it throws UninitializedPropertyAccessException if any getter runs before
     * onCreate assigns it.
     */
    protected lateinit var cardOperationResponse: CardOperationResponseImpl

    override fun getAmountDeducted(): BigDecimal = cardOperationResponse.transactionAmount

    override fun getRemainingValue(): BigDecimal = cardOperationResponse.balance

    override fun getOctopusNumber(): String = cardOperationResponse.octopusNo

    /**
     * A non-empty merchant name from the arguments wins unless oosType is 2. Otherwise it comes
     * from the response's en/tc names via LocaleHelper, falling back to defaultName when that is
     * empty. For example, oosType 1 with argument "Shop A" returns "Shop A", while oosType 2
     * ignores the argument.
     */
    override fun getMerchantName(): String? {
            var merchantName: String? = arguments?.getString(Constants.MERCHANT_NAME)
            if (oosType != 2) {
                if (!merchantName.isNullOrEmpty()) {
                    return merchantName
                }
            }
            merchantName = LocaleHelper.getStringByLocale(cardOperationResponse.merchantName.en, cardOperationResponse.merchantName.tc)
            if (merchantName.isNullOrEmpty()) {
                merchantName = cardOperationResponse.merchantName.defaultName
            }
            return merchantName
        }

    /**
     * This page supplies no account id and no OEM reference to the base page.
     */
    override fun getAccountId(): String? = null

    override fun getOemReferenceNumber(): String? = null

    /**
     * The same formatting is used for the PAYMENT_TIME extra, so the screen and the result agree.
     */
    override fun getPaymentTime(): String = FormatHelper.formatDisplayFullDate(cardOperationResponse.transactionTime)

    override fun getReferenceNumber(): String? = cardOperationResponse.oosRefNo

    override fun getReceiptId(): String? = arguments?.getString(Constants.RECEIPT_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws IllegalArgumentException when the arguments or the parcel are
        // missing, so the failure happens at creation rather than later in a getter.
        cardOperationResponse = requireNotNull(arguments?.getParcelable<CardOperationResponseImpl>(Constants.CARD_OPERATION_RESPONSE))
    }

    override fun shouldShowCurtainView(): Boolean {
        return true
    }

    /**
     * toPlainString keeps amounts out of exponent notation, and a null balance is sent as an empty
     * string. activity!! throws if the fragment is no longer attached.
     */
    override fun onFinishButtonClick() {
        val intent = Intent()
        intent.putExtra(Constants.RECEIPT_ID, getReceiptId())
        intent.putExtra(Constants.REFERENCE, cardOperationResponse.oosRefNo)
        LogUtil.d("Card success page cardOperationResopnse=" + cardOperationResponse.octopusNo)
        intent.putExtra(Constants.OCTOPUS_NO, SIMUtil.leadingEightZeroFormatter(cardOperationResponse.octopusNo))
        intent.putExtra(Constants.TRANSACTION_AMOUNT, cardOperationResponse.transactionAmount.toPlainString())
        intent.putExtra(Constants.REMAINING_VALUE, if (cardOperationResponse.balance != null) cardOperationResponse.balance.toPlainString() else "")
        intent.putExtra(Constants.PAYMENT_TIME, FormatHelper.formatDisplayFullDate(cardOperationResponse.transactionTime))
        intent.putExtra(Constants.OLD_OCTOPUS_NO, SIMUtil.leadingEightZeroFormatter(cardOperationResponse.oldOctopusNo))
        activity!!.setResult(Constants.cardOperationSuccessResultCode, intent)
        activity!!.finish()
    }

    companion object {

        /**
         * Nothing is returned. The fragment is created, given the bundle and target with its
         * request code, and added to fragment_container at once.
         */
        fun newInstance(fragmentManager: FragmentManager, bundle: Bundle?, targetFragment: Fragment, requestCode: Int) {
            val successFragment = CardSuccessFragment()
            successFragment.arguments = bundle
            successFragment.setTargetFragment(targetFragment, requestCode)
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, successFragment, R.id.fragment_container, true)
        }
    }
}
