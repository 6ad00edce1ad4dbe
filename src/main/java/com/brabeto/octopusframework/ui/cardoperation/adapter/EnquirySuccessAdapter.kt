/*
 * Shows a card's transaction history in a RecyclerView, one row per TxnHistoryItem in displayList.
 * onCreateViewHolder inflates the same row layout for every position, and onBindViewHolder hands
 * the adapter's context and the item at that position to EnquirySuccessViewHolder.bind. bind picks
 * the amount text and its colour from the transaction type, and the amount's sign where needed,
 * then shows the item's date string. Context is used only to read colours and strings from
 * resources.
 */
package com.brabeto.octopusframework.ui.cardoperation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabeto.cardoperation.enquiry.pojo.TxnHistoryItem
import com.brabeto.cardoperation.enquiry.pojo.TxnHistoryItem.TransactionType
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.manager.FormatHelper

import java.math.BigDecimal
import java.util.ArrayList

/**
 * displayList is read directly at bind time and can be reassigned, so after changing it callers
 * must notify the adapter before the RecyclerView redraws.
 */
class EnquirySuccessAdapter(var context: Context, var displayList: ArrayList<TxnHistoryItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type i is ignored because every row uses one layout and one holder type. Passing
     * false for attachToRoot lets the RecyclerView attach the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return EnquirySuccessViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.enquiry_success_list_item,
                viewGroup, false))
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates EnquirySuccessViewHolder. i is
     * the position in displayList.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        (viewHolder as EnquirySuccessViewHolder).bind(context, displayList[i])
    }

    override fun getItemCount(): Int {
        return displayList.size
    }

    /**
     * View holder for the enquiry success list items
     *
     */
    class EnquirySuccessViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are found once in init so that rebinding a recycled row does not repeat
         * findViewById.
         */
        var amountTextView: TextView
        var transactionTimeTextView: TextView

        init {
            amountTextView = itemView.findViewById(R.id.transaction_amount_textview)
            transactionTimeTextView = itemView.findViewById(R.id.transaction_time_textview)
        }

        /**
         * Every branch for a named type sets both the text and the colour, so a recycled row does
         * not keep the previous row's styling. Comparing with === on enum constants is the same as
         * comparing with ==.
         */
        fun bind(context: Context, txnHistoryItem: TxnHistoryItem) {
            // Set the amount textview according to the transaction type
            if (txnHistoryItem.transactionType === TransactionType.SAVS) {
                // For SAVS a nonzero amount gets a leading plus; zero shows without a sign.
                var amountTextViewText: String
                // compareTo ignores scale where equals would not, so 0.00 counts as zero. For
                // example, 12.50 becomes "+" and then the formatted value, while 0.00 is shown
                // without a sign.
                if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) != 0) {
                    context.resources.getString(R.string.preset_topup)
                    amountTextViewText = "+" + FormatHelper.formatCardHistory(txnHistoryItem.amount)
                } else {
                    amountTextViewText = FormatHelper.formatCardHistory(txnHistoryItem.amount)
                }
                amountTextView.setText(amountTextViewText)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
            } else if (txnHistoryItem.transactionType === TransactionType.AAVS) {
                // AAVS rows show a fixed string resource in place of the amount.
                amountTextView.setText(R.string.aavs)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
            } else if (txnHistoryItem.transactionType === TransactionType.CASH_RELOAD) {
                var amountTextViewText: String
                // Cash reload follows the same rule as SAVS: a leading plus only when the amount
                // is nonzero, and always green.
                if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) != 0) {
                    amountTextViewText = "+" + FormatHelper.formatCardHistory(txnHistoryItem.amount)
                } else {
                    amountTextViewText = FormatHelper.formatCardHistory(txnHistoryItem.amount)
                }
                amountTextView.setText(amountTextViewText)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
                context.resources.getString(R.string.reload_cash)
            } else if (txnHistoryItem.transactionType === TransactionType.DEDUCT) {
                // A deduction shows the formatted amount without an added sign, in red. Whether a
                // minus appears depends on the stored value and on FormatHelper.
                amountTextView.setText(FormatHelper.formatCardHistory(txnHistoryItem.amount))
                amountTextView.setTextColor(context.resources.getColor(R.color.red))
            } else if (txnHistoryItem.transactionType === TransactionType.REBATE) {
                var amountTextViewText: String
                // Rebates use the same nonzero-gets-plus rule and are shown in green.
                if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) != 0) {
                    context.resources.getString(R.string.rebate)
                    amountTextViewText = "+" + FormatHelper.formatCardHistory(txnHistoryItem.amount)

                } else {
                    amountTextViewText = FormatHelper.formatCardHistory(txnHistoryItem.amount)
                }
                amountTextView.setText(amountTextViewText)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
            } else if (txnHistoryItem.transactionType === TransactionType.PROMOTION) {
                context.resources.getString(R.string.bonus)
                var amountTextViewText: String
                // Promotion amounts get a plus only when nonzero, and are shown in green.
                if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) != 0) {
                    amountTextViewText = "+" + FormatHelper.formatCardHistory(txnHistoryItem.amount)
                } else {
                    amountTextViewText = FormatHelper.formatCardHistory(txnHistoryItem.amount)
                }
                amountTextView.setText(amountTextViewText)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
            } else if (txnHistoryItem.transactionType === TransactionType.PROACTIVE_REFUND) {
                var amountTextViewText: String
                // Proactive refunds follow the same rule, so a zero amount is shown unsigned.
                if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) != 0) {
                    amountTextViewText = "+" + FormatHelper.formatCardHistory(txnHistoryItem.amount)
                } else {
                    amountTextViewText = FormatHelper.formatCardHistory(txnHistoryItem.amount)
                }
                amountTextView.setText(amountTextViewText)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
            } else if (txnHistoryItem.transactionType === TransactionType.REFUND) {
                context.resources.getString(R.string.refund)
                var amountTextViewText: String
                // Refunds use the same sign rule and colour as the other credit types above.
                if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) != 0) {
                    amountTextViewText = "+" + FormatHelper.formatCardHistory(txnHistoryItem.amount)
                } else {
                    amountTextViewText = FormatHelper.formatCardHistory(txnHistoryItem.amount)
                }
                amountTextView.setText(amountTextViewText)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
            } else if (txnHistoryItem.transactionType === TransactionType.CARD_ACTIVATION) {
                // Card activation rows show a fixed string resource in place of any amount.
                amountTextView.setText(R.string.baymax_card_history)
                amountTextView.setTextColor(context.resources.getColor(R.color.green))
            } else {
                // For any other type the colour follows the amount's sign: -3.20 is red with no
                // added plus, 0 is green with no sign, and 5 is green with a plus. An exception
                // from formatting or a resource lookup is printed and swallowed, so bind goes on
                // to set the date.
                try {
                    // With a null amount, neither the text nor the colour of the amount view is
                    // set.
                    if (txnHistoryItem.amount != null) {
                        if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) < 0) {
                            amountTextView.setText(FormatHelper.formatCardHistory(txnHistoryItem.amount))
                            amountTextView.setTextColor(context.resources.getColor(R.color.red))
                        } else if (txnHistoryItem.amount.compareTo(BigDecimal.ZERO) == 0) {
                            amountTextView.setText(FormatHelper.formatCardHistory(txnHistoryItem.amount))
                            amountTextView.setTextColor(context.resources.getColor(R.color.green))
                        } else {
                            amountTextView.setText("+" + FormatHelper.formatCardHistory(txnHistoryItem.amount))
                            amountTextView.setTextColor(context.resources.getColor(R.color.green))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // The date is shown exactly as the item stores it, for every transaction type.
            transactionTimeTextView.setText(txnHistoryItem.txnDate)
        }
    }
}
