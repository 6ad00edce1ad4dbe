/*
 * Shows a QR payment screen whose settings arrive as Intent extras built by createIntent.
 * onUnwrapBundle copies them into fields, and onPostSetupViewModels then copies those fields into
 * a QrDisplayPaymentViewModel. That view model must already have its logger, repository, encoder
 * and state machine from onSetupViewModels before onPostSetupViewModels fires Start. When a result
 * is ready, displayPaymentResult either defers to the base class, which shows the fragment from
 * createQrDisplayPaymentSuccessFragment, or hands the payment details back to the caller and
 * finishes.
 */
package com.brabeto.octopusframework.ui.qrdisplay

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProviders

import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.core.log.AppLogger
import com.brabeto.octopusframework.core.qr.QrEncoder
import com.brabeto.octopusframework.manager.BundleManager
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.pojo.CardOperationResponseImpl
import com.brabeto.octopusframework.ui.cardoperation.fragment.QrSuccessFragment
import com.brabeto.octopusframework.ui.cardoperation.fragment.SuccessFragment
import com.brabeto.octopusframework.ui.qrdisplay.base.BaseQrDisplayPaymentActivity
import com.brabeto.octopusframework.ui.qrdisplay.base.BaseQrDisplayPaymentFragment
import com.brabeto.octopusframework.ui.qrdisplay.base.BaseQrDisplayPaymentViewModel
import com.brabeto.octopusframework.ui.qrdisplay.data.QrDisplayPaymentRemoteDataSource
import com.brabeto.octopusframework.ui.qrdisplay.data.QrDisplayPaymentResult
import com.brabeto.octopusframework.ui.qrdisplay.data.base.QrDisplayPaymentRepository

import java.math.BigDecimal

class QrDisplayPaymentActivity : BaseQrDisplayPaymentActivity() {
    companion object {
        /**
         * Required values are always put. Nullable ones are put only when non-null, so the
         * hasExtra checks in onUnwrapBundle treat them as absent. The amount travels as a plain
         * string so its scale survives, for example 12.50 is sent as "12.50" and parsed back to
         * 12.50.
         */
        fun createIntent(
            context: Context,
            token: String,
            applicationType: CardOpFramework.ApplicationType,
            sdkVersion: String,
            oosType: Int,
            hasSuccessScreen: Boolean,
            merchantName: String,
            receiptId: String?,
            deviceId: String?,
            amount: BigDecimal?,
            timeout: Long?
        ): Intent = Intent(context, QrDisplayPaymentActivity::class.java).apply {
            putExtra(Constants.TOKEN, token)
            putExtra(Constants.APPLICATION_TYPE, applicationType.name)
            putExtra(Constants.SDK_VERSION, sdkVersion)
            putExtra(Constants.OOS_TYPE, oosType)
            putExtra(Constants.HAS_SUCCESS_SCREEN, hasSuccessScreen)
            putExtra(Constants.MERCHANT_NAME, merchantName)
            receiptId?.let { putExtra(Constants.RECEIPT_ID, it) }
            deviceId?.let { putExtra(Constants.DEVICE_ID, it) }
            amount?.let { putExtra(Constants.TRANSACTION_AMOUNT, it.toPlainString()) }
            timeout?.let { putExtra(Constants.REMAINING_TIME, it) }
        }
    }

    lateinit var token: String
    lateinit var applicationType: CardOpFramework.ApplicationType
    lateinit var sdkVersion: String
    /**
     * These defaults match the fallbacks passed to getIntExtra and getBooleanExtra in
     * onUnwrapBundle.
     */
    var oosType: Int = 2
    var hasSuccessScreen: Boolean = true
    var merchantName: String = ""
    /**
     * Left as an empty string when the caller gave no receipt or device id.
     */
    var receiptId: String = ""
    var deviceId: String = ""
    /**
     * Stays null unless the TRANSACTION_AMOUNT extra is present.
     */
    var amount: BigDecimal? = null

    override fun onUnwrapBundle() {
        super.onUnwrapBundle()

        // A missing token, SDK version or merchant name aborts setup with
        // IllegalArgumentException.
        token = intent.getStringExtra(Constants.TOKEN) ?: throw IllegalArgumentException("Required value was null.")

        applicationType = CardOpFramework.ApplicationType.getApplicationTypeByString(
            intent.getStringExtra(Constants.APPLICATION_TYPE)
        )

        sdkVersion = intent.getStringExtra(Constants.SDK_VERSION) ?: throw IllegalArgumentException("Required value was null.")

        oosType = intent.getIntExtra(Constants.OOS_TYPE, 2)

        hasSuccessScreen = intent.getBooleanExtra(Constants.HAS_SUCCESS_SCREEN, true)

        merchantName = intent.getStringExtra(Constants.MERCHANT_NAME) ?: throw IllegalArgumentException("Required value was null.")

        // An absent key keeps the empty default, but a key that is present with a null value
        // throws.
        if (intent.hasExtra(Constants.RECEIPT_ID)) {
            receiptId = intent.getStringExtra(Constants.RECEIPT_ID) ?: throw IllegalArgumentException("Required value was null.")
        }

        if (intent.hasExtra(Constants.DEVICE_ID)) {
            deviceId = intent.getStringExtra(Constants.DEVICE_ID) ?: throw IllegalArgumentException("Required value was null.")
        }

        if (intent.hasExtra(Constants.TRANSACTION_AMOUNT)) {
            // Parses the string written by toPlainString in createIntent. A non-numeric string
            // makes the BigDecimal constructor throw NumberFormatException.
            amount = BigDecimal(intent.getStringExtra(Constants.TRANSACTION_AMOUNT))
        }
    }

    override fun onPostSetupViewModels() {
        super.onPostSetupViewModels()

        // The cast narrows viewModel for this block and throws ClassCastException if it is another
        // view model type.
        viewModel.apply {
            this as QrDisplayPaymentViewModel
            this.token = this@QrDisplayPaymentActivity.token
            this.applicationType = this@QrDisplayPaymentActivity.applicationType
            this.sdkVersion = this@QrDisplayPaymentActivity.sdkVersion
            this.oosType = this@QrDisplayPaymentActivity.oosType
            this.hasSuccessScreen = this@QrDisplayPaymentActivity.hasSuccessScreen
            this.merchantName = this@QrDisplayPaymentActivity.merchantName
            this.receiptId = this@QrDisplayPaymentActivity.receiptId
            this.deviceId = this@QrDisplayPaymentActivity.deviceId
            this.amount = this@QrDisplayPaymentActivity.amount
            // Start is fired only after every field is copied, so the state machine begins with
            // the full configuration.
            this.stateMachine.trigger(BaseQrDisplayPaymentViewModel.StateMachine.Trigger.Start)
        }
    }

    override fun onSetupViewModels() {
        super.onSetupViewModels()

        // ViewModelProviders returns the same instance across configuration changes. The
        // collaborators are therefore reassigned, and initStateMachine is called again, on each
        // setup.
        viewModel = ViewModelProviders.of(this).get(QrDisplayPaymentViewModel::class.java)
        val logger = AppLogger()
        val repository = QrDisplayPaymentRepository(QrDisplayPaymentRemoteDataSource())
        val qrEncoder = QrEncoder()
        viewModel.apply {
            this.logger = logger
            this.repository = repository
            this.qrEncoder = qrEncoder
            initStateMachine()
        }
    }

    /**
     * No result intent is supplied here. The path without a success screen in displayPaymentResult
     * sets its own result.
     */
    override fun getSetResultIntent(): Intent? = null

    override fun notifyResult() {
    }

    override fun createQrDisplayPaymentFragment(): BaseQrDisplayPaymentFragment = QrDisplayPaymentFragment()

    override fun createQrDisplayPaymentSuccessFragment(): SuccessFragment = viewModel.run {
        this as QrDisplayPaymentViewModel
        // Assumes the state machine stored a QrDisplayPaymentResult, since any other type fails
        // this cast.
        val paymentResult = qrPaymentResult as QrDisplayPaymentResult
        @Suppress("DEPRECATION")
        QrSuccessFragment.newInstance(
            supportFragmentManager,
            BundleManager.successBundle(
                CardOperationResponseImpl(paymentResult.cardOperationInfo),
                applicationType,
                receiptId,
                merchantName,
                oosType
            )
        )
    }

    /**
     * hasSuccessScreen picks between showing the success fragment and returning directly to the
     * caller.
     */
    override fun displayPaymentResult() {
        viewModel.apply {
            this as QrDisplayPaymentViewModel
            if (hasSuccessScreen) {
                super.displayPaymentResult()
            }
            else {
                qrPaymentResult.let {
                    it as QrDisplayPaymentResult
                    val returnIntent = Intent()
                    returnIntent.putExtra(Constants.RECEIPT_ID, receiptId)
                    returnIntent.putExtra(Constants.REFERENCE, it.cardOperationInfo.oosRefNo)
                    returnIntent.putExtra(Constants.ACCOUNT_ID, it.cardOperationInfo.accountId)
                    // The amount is returned as a plain string, the same encoding createIntent
                    // uses for input.
                    returnIntent.putExtra(Constants.TRANSACTION_AMOUNT, it.cardOperationInfo.amount.toPlainString())
                    returnIntent.putExtra(
                        Constants.PAYMENT_TIME,
                        FormatHelper.formatDisplayFullDate(it.cardOperationInfo.transactionTime)
                    )
                    // The result is set before finish so the calling activity receives the success
                    // code together with these extras.
                    setResult(Constants.cardOperationSuccessResultCode, returnIntent)
                    finish()
                }
            }
        }
    }

    /**
     * The F0 detector is enabled only for application types TYPE_0 and TYPE_1, and stays off for
     * every other type.
     */
    override fun shouldEnableF0Detector(): Boolean = (applicationType == CardOpFramework.ApplicationType.TYPE_0 || applicationType == CardOpFramework.ApplicationType.TYPE_1)
}
