/*
 * Replaces the parent alert dialog's content with an inflated message layout holding its own
 * message text, positive button, negative text button and a cross icon that can be hidden.
 * getBundle reads the cross-icon flag from the arguments, and setupView inflates the layout, binds
 * the lateinit views and hands the layout to the builder. The message and button setup methods
 * write into those views, so setupView must run before them. The companion factories create
 * instances whose arguments are already set, and the nested builder adds the cross-icon flag to
 * those arguments.
 */
package com.brabeto.octopusframework.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brabeto.octopusframework.R

import kotlin.jvm.JvmStatic

class AlertDialogFragmentV2 : AlertDialogFragment() {

    protected var hasCrossIcon = true

    protected lateinit var messageTextView: TextView

    protected lateinit var positiveButton: Button

    protected lateinit var negativeButton: TextView

    protected lateinit var customLayout: View

    protected lateinit var crossIcon: View

    override fun getBundle() {
        super.getBundle()
        // Defaults to true when the key is absent, so a dialog made without setHasCrossButton
        // shows the cross icon.
        hasCrossIcon = bundle.getBoolean(HAS_CROSS_BUTTON, true)
    }

    override fun setupView() {
        super.setupView()
        // requireNotNull throws IllegalStateException when the fragment has no activity; inflating
        // with a null parent means the root's layout params are not applied.
        customLayout = requireNotNull(activity?.layoutInflater?.inflate(R.layout.layout_message_dialog, null))
        messageTextView = customLayout.findViewById(R.id.textview_message)
        positiveButton = customLayout.findViewById(R.id.button_positive)
        negativeButton = customLayout.findViewById(R.id.button_negative)
        crossIcon = customLayout.findViewById(R.id.fail_image_icon)
        builder.setView(customLayout)
        // The flag only toggles visibility, so the icon view is always bound whether or not it is
        // shown.
        if (hasCrossIcon) {
            crossIcon.visibility = View.VISIBLE
        } else {
            crossIcon.visibility = View.GONE
        }
    }

    override fun setupMessage() {
        // A non-empty message string wins over messageResId; with an empty string and id 0 the
        // text view keeps whatever the layout set.
        when {
            !message.isNullOrEmpty() -> {
                messageTextView.text = message
            }
            messageResId != 0 -> {
                messageTextView.text = getString(messageResId)
            }
        }
    }

    override fun setupPositiveButton() {
        var positiveBtnLabel: CharSequence? = null
        when {
            !positiveBtnLabelString.isNullOrEmpty() -> {
                positiveBtnLabel = positiveBtnLabelString
            }
            positiveBtnLabelResId != 0 -> {
                positiveBtnLabel = getString(positiveBtnLabelResId)
            }
        }
        // Hides the button when no label resolves; for example, a null string and a res id of 0
        // leave the label null, which gives GONE.
        positiveButton.visibility = if (positiveBtnLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        positiveButton.text = positiveBtnLabel
        // With notDismissDialog set the event fires and the dialog stays open until the caller
        // dismisses it.
        positiveButton.setOnClickListener {
            positiveButtonEvent()
            if (!notDismissDialog) dialog?.dismiss()
        }
    }

    override fun setupNegativeButton() {
        var negativeBtnLabel: CharSequence? = null
        when {
            !negativeBtnLabelString.isNullOrEmpty() -> {
                negativeBtnLabel = negativeBtnLabelString
            }
            negativeBtnLabelResId != 0 -> {
                negativeBtnLabel = getString(negativeBtnLabelResId)
            }
        }
        // Resolves the label in the same order as the positive button, so an empty string falls
        // through to the resource id.
        negativeButton.visibility = if (negativeBtnLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        negativeButton.text = negativeBtnLabel
        negativeButton.setOnClickListener {
            negativeButtonEvent()
            if (!notDismissDialog) dialog?.dismiss()
        }
    }

    companion object {
        val HAS_CROSS_BUTTON = "HAS_CROSS_BUTTON"

        @JvmStatic
        fun newInstance(requestCode: Int, cancelable: Boolean): AlertDialogFragmentV2 {
            val dialog = AlertDialogFragmentV2()
            dialog.isCancelable = cancelable
            val bundle = Bundle()
            // The request code goes under a literal key, and nothing in this file reads it back.
            bundle.putInt("REQUEST_CODE_KEY", requestCode)
            dialog.arguments = bundle
            return dialog
        }

        @JvmStatic
        fun newInstance(cancelable: Boolean): AlertDialogFragmentV2 {
            val dialog = AlertDialogFragmentV2()
            dialog.isCancelable = cancelable
            dialog.arguments = Bundle()
            return dialog
        }

        @JvmStatic
        fun newInstance(fragment: Fragment, requestCode: Int, cancelable: Boolean): AlertDialogFragmentV2 {
            val dialog = AlertDialogFragmentV2()
            dialog.isCancelable = cancelable
            val bundle = Bundle()
            dialog.arguments = bundle
            // Here the request code travels through the target fragment instead of the bundle.
            dialog.setTargetFragment(fragment, requestCode)
            return dialog
        }

        class AlertDialogFragmentBuilderV2(fragment: Fragment) : AlertDialogFragment.AlertDialogFragmentBuilder(fragment) {
            fun setHasCrossButton(hasCrossIcon: Boolean): AlertDialogFragment.AlertDialogFragmentBuilder {
                // The !! throws NullPointerException when the fragment's arguments are null; every
                // newInstance variant sets a Bundle.
                mFragment.arguments!!.putBoolean(HAS_CROSS_BUTTON, hasCrossIcon)
                return this
            }
        }
    }
}
