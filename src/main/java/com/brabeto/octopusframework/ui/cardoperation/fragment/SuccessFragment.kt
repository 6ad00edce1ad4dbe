/*
 * Shows the result of a successful card operation inside a DialogBackgroundView: onCreateView
 * builds the container, onViewCreated looks up every row and then fills it and shows or hides it
 * using abstract getters that subclasses supply. A curtain overlay repeats the deducted amount and
 * can cover the details until its reveal button fades it out. The finish button and the curtain's
 * confirm button both lead to onFinishButtonClick, and setFinishButtonEnabled switches both
 * together. In the AndroidX lifecycle onActivityCreated runs after onViewCreated, so anything the
 * getters read during setup still sees the default oosType of 2.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.layout.DialogBackgroundView
import com.brabeto.octopusframework.layout.TableItemLayout
import com.brabeto.octopusframework.manager.FormatHelper

import java.math.BigDecimal

/**
 * Subclasses supply the data getters, the finish action and the curtain decision; the is...Visible
 * checks can be overridden to change which rows appear.
 */
abstract class SuccessFragment : Fragment() {

    /**
     * Assigned in onCreateView; every lookup in onViewCreated searches inside it, so it must exist
     * before any setup step runs.
     */
    open lateinit var dialogBackgroundView: DialogBackgroundView

    /**
     * Each row is paired with a divider below it, and both always get the same visibility so that
     * a hidden row leaves no stray line.
     */
    private lateinit var amountDeductedLayout: TableItemLayout
    private lateinit var amountDeductedDivider: View
    private lateinit var remainingValueLayout: TableItemLayout
    private lateinit var remainingValueDivider: View
    private lateinit var octopusNoLayout: TableItemLayout
    private lateinit var octopusNoDivider: View
    private lateinit var accountIdLayout: TableItemLayout
    private lateinit var accountIdDivider: View
    private lateinit var merchantNameLayout: TableItemLayout
    private lateinit var merchantNameDivider: View
    private lateinit var receiptIdLayout: TableItemLayout
    private lateinit var receiptIdDivider: View
    private lateinit var referenceNoLayout: TableItemLayout
    private lateinit var referenceNoDivider: View
    private lateinit var oemReferenceNumberLayout: TableItemLayout
    private lateinit var oemReferenceNumberDivider: View
    /**
     * The payment time row has no divider, so its setup sets only the row's visibility.
     */
    private lateinit var paymentTimeLayout: TableItemLayout
    /**
     * Lateinit, so setFinishButtonEnabled throws if it is called before onViewCreated has assigned
     * this field.
     */
    protected lateinit var finishButton: View

    private lateinit var curtainViewGroup: ViewGroup
    open lateinit var curtainAmountTextView: TextView
    private lateinit var curtainConfirmButton: Button
    private lateinit var curtainRevealButton: Button
    /**
     * Set to true just before onCurtainRevealButtonClick runs, so overrides can read it; nothing
     * here sets it back to false.
     */
    protected var curtainButtonClicked: Boolean = false


    /**
     * Replaced from the arguments in onActivityCreated; if the arguments lack the key,
     * Bundle.getInt returns 0, so the value then becomes 0 rather than staying 2.
     */
    protected var oosType: Int = 2

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        //set it up with payment layout
        dialogBackgroundView = DialogBackgroundView(context)
        // The returned view is the same object kept in the field, so the view passed to
        // onViewCreated and dialogBackgroundView are one and the same.
        dialogBackgroundView.addView(R.layout.payment_dialog_success_layout)
        return dialogBackgroundView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        amountDeductedLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_amount_deducted_layout)
        amountDeductedDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_amount_deducted_divider)
        remainingValueLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_remaining_value_layout)
        remainingValueDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_remaining_value_divider)
        octopusNoLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_octopus_no_layout)
        octopusNoDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_octopus_no_divider)
        accountIdLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_account_id_layout)
        accountIdDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_account_id_divider)
        merchantNameLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_merchantname_layout)
        merchantNameDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_merchantname_divider)
        receiptIdLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_receipt_id_layout)
        receiptIdDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_receipt_id_divider)
        referenceNoLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_reference_no_layout)
        referenceNoDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_reference_no_divider)
        oemReferenceNumberLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_oem_reference_number_layout)
        oemReferenceNumberDivider = dialogBackgroundView.findViewById(R.id.payment_dialog_oem_reference_number_divider)
        paymentTimeLayout = dialogBackgroundView.findViewById(R.id.payment_dialog_payment_time_layout)
        curtainViewGroup = dialogBackgroundView.findViewById(R.id.viewgroup_curtain)
        curtainAmountTextView = dialogBackgroundView.findViewById(R.id.textview_curtain_amount)
        curtainConfirmButton = dialogBackgroundView.findViewById(R.id.button_curtain_confirm)
        curtainRevealButton = dialogBackgroundView.findViewById(R.id.button_curtain_reveal)
        finishButton = dialogBackgroundView.findViewById(R.id.payment_dialog_finish_button)

        // All lookups above must finish first, because the setup steps read the lateinit fields
        // and calling them earlier would throw.
        setupAmountDeductedLayout()
        setupRemainingValueLayout()
        setupOctopusNumberLayout()
        setupAccountIdLayout()
        setupMerchantNameLayout()
        setupReceiptIdLayout()
        setupReferenceNumberLayout()
        setupOemReferenceNumberLayout()
        setupPaymentTimeLayout()
        setupFinishButton()
        setupDialogBackgroundView()
        setupCurtainView()
        setupCurtainAmountTextView()
        setupCurtainConfirmButton()
        setupCurtainRevealButton()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        bundle?.let {
            // Runs only when arguments were set; with no arguments the default stays.
            oosType = it.getInt(Constants.OOS_TYPE)
        }
    }

    private fun setupAmountDeductedLayout() {
        // A null amount leaves the text empty, and the default visibility check then hides the row
        // as well.
        amountDeductedLayout.valueTextView.text =
                getAmountDeducted()?.let {
                    FormatHelper.formatHKDDecimal(it)
                }
        // The deducted amount is shown large in red, and the remaining value below it uses the
        // same size in green.
        amountDeductedLayout.valueTextView.textSize = 24f
        amountDeductedLayout.valueTextView.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.red))


        // One value drives both the row and its divider.
        val visibility = if (isAmountDeductedVisible()) View.VISIBLE else View.GONE
        amountDeductedLayout.visibility = visibility
        amountDeductedDivider.visibility = visibility
    }

    private fun setupRemainingValueLayout() {
        remainingValueLayout.valueTextView.text =
                getRemainingValue()?.let {
                    FormatHelper.formatHKDDecimal(it)
                }
        remainingValueLayout.valueTextView.textSize = 24f
        remainingValueLayout.valueTextView.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.green))


        val visibility = if (isRemainingValueVisible()) View.VISIBLE else View.GONE
        remainingValueLayout.visibility = visibility
        remainingValueDivider.visibility = visibility
    }

    private fun setupOctopusNumberLayout() {
        // Unlike the amounts, strings are shown as returned with no formatting.
        octopusNoLayout.valueTextView.text = getOctopusNumber()
        val visibility = if (isOctopusNumberVisible()) View.VISIBLE else View.GONE
        octopusNoLayout.visibility = visibility
        octopusNoDivider.visibility = visibility
    }

    private fun setupAccountIdLayout() {
        accountIdLayout.valueTextView.text = getAccountId()
        val visibility = if (isAccountIdVisible()) View.VISIBLE else View.GONE
        accountIdLayout.visibility = visibility
        accountIdDivider.visibility = visibility
    }

    private fun setupMerchantNameLayout() {
        merchantNameLayout.valueTextView.text = getMerchantName()
        val visibility = if (isMerchantNameVisible()) View.VISIBLE else View.GONE
        merchantNameLayout.visibility = visibility
        merchantNameDivider.visibility = visibility
    }

    private fun setupReceiptIdLayout() {
        receiptIdLayout.valueTextView.text = getReceiptId()
        val visibility = if (isReceiptIdVisible()) View.VISIBLE else View.GONE
        receiptIdLayout.visibility = visibility
        receiptIdDivider.visibility = visibility
    }


    private fun setupReferenceNumberLayout() {
        referenceNoLayout.valueTextView.text = getReferenceNumber()
        val visibility = if (isReferenceNumberVisible()) View.VISIBLE else View.GONE
        referenceNoLayout.visibility = visibility
        referenceNoDivider.visibility = visibility
    }

    private fun setupOemReferenceNumberLayout() {
        oemReferenceNumberLayout.valueTextView.text = getOemReferenceNumber()
        val visibility = if (isOemReferenceNumberVisible()) View.VISIBLE else View.GONE
        oemReferenceNumberLayout.visibility = visibility
        oemReferenceNumberDivider.visibility = visibility
    }

    private fun setupPaymentTimeLayout() {
        paymentTimeLayout.valueTextView.text = getPaymentTime()
        // Only the row is toggled because this row has no divider.
        paymentTimeLayout.visibility = if (isPaymentTimeVisible()) View.VISIBLE else View.GONE
    }


    private fun setupFinishButton() {
        // Subclasses decide what finishing means; the curtain's confirm button calls the same
        // method.
        finishButton.setOnClickListener { onFinishButtonClick() }
    }

    private fun setupDialogBackgroundView() {
        // Forced visible each time the view is created.
        dialogBackgroundView.whiteBackgroundLayout.visibility = View.VISIBLE
    }


    private fun setupCurtainView() {
        // Decided once during onViewCreated; a later change in shouldShowCurtainView has no effect
        // until the view is created again.
        curtainViewGroup.visibility = if (shouldShowCurtainView()) View.VISIBLE else View.GONE
    }

    private fun setupCurtainAmountTextView() {
        // Uses the same getter as the deducted row, so the curtain and the row show the same
        // figure; this text is set even when the curtain is hidden.
        curtainAmountTextView.text = getAmountDeducted()?.let {
            FormatHelper.formatHKDDecimal(it)
        }
    }

    private fun setupCurtainConfirmButton() {
        // Lets the user finish straight from the curtain without revealing the details first.
        curtainConfirmButton.setOnClickListener {
            onFinishButtonClick()
        }
    }

    private fun setupCurtainRevealButton() {
        curtainRevealButton.setOnClickListener {
            // The flag is set before the hook so that an override sees it already true.
            curtainButtonClicked = true
            onCurtainRevealButtonClick()
        }
    }

    open fun onCurtainRevealButtonClick() {
        // Fades the curtain from its current alpha down to 0 over 300 ms and only then sets it
        // GONE, so it drops out of the layout once it is invisible.
        curtainViewGroup.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // At alpha 0 the curtain is invisible but still laid out; GONE removes it,
                        // so the details beneath can be reached.
                        curtainViewGroup.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                .start()
    }

    /**
     * The getters are called during onViewCreated, several of them more than once
     * (getAmountDeducted up to three times: row text, visibility check and curtain text), so they
     * should return stable values by then.
     */
    abstract fun getAmountDeducted(): BigDecimal?

    abstract fun getRemainingValue(): BigDecimal?

    abstract fun getOctopusNumber(): String?

    abstract fun getAccountId(): String?

    abstract fun getMerchantName(): String?

    abstract fun getReceiptId(): String?

    abstract fun getReferenceNumber(): String?

    abstract fun getOemReferenceNumber(): String?

    abstract fun getPaymentTime(): String?

    open fun isAmountDeductedVisible(): Boolean {
        // Only null hides the row, so an amount of BigDecimal.ZERO is still shown.
        val amount = getAmountDeducted()
        return amount != null
    }

    open fun isRemainingValueVisible(): Boolean {
        val remainingValue = getRemainingValue()
        return remainingValue != null
    }

    open fun isOctopusNumberVisible(): Boolean {
        val octopusNo = getOctopusNumber()
        // Null or "" hides the row, but a string of one space is not empty and is shown; the
        // string checks below follow the same rule.
        return octopusNo != null && octopusNo.isNotEmpty()
    }

    open fun isAccountIdVisible(): Boolean {
        val accountId = getAccountId()
        return accountId != null && accountId.isNotEmpty()
    }

    open fun isMerchantNameVisible(): Boolean {
        val merchantName = getMerchantName()
        return merchantName != null && merchantName.isNotEmpty()
    }

    open fun isReceiptIdVisible(): Boolean {
        val receiptId = getReceiptId()
        return receiptId != null && receiptId.isNotEmpty()
    }

    open fun isReferenceNumberVisible(): Boolean {
        val referenceNumber = getReferenceNumber()
        return referenceNumber != null && referenceNumber.isNotEmpty()
    }

    open fun isOemReferenceNumberVisible(): Boolean {
        val oemReferenceNumber = getOemReferenceNumber()
        return oemReferenceNumber != null && oemReferenceNumber.isNotEmpty()
    }

    open fun isPaymentTimeVisible(): Boolean {
        val paymentTime = getPaymentTime()
        return paymentTime != null && paymentTime.isNotEmpty()
    }

    /**
     * Reached from both the finish button and the curtain's confirm button.
     */
    abstract fun onFinishButtonClick()

    /**
     * Read only once, while the view is being set up.
     */
    abstract fun shouldShowCurtainView(): Boolean

    fun setFinishButtonEnabled(enabled: Boolean) {
        // Both finishing buttons are toggled together so the curtain cannot be used to get round a
        // disabled finish button; this call needs onViewCreated to have run first.
        finishButton.isEnabled = enabled
        curtainConfirmButton.isEnabled = enabled
    }
}
