/*
 * Base activity that hosts a QR-display payment screen and reacts to its view model's state
 * machine. `onCreate` runs a fixed order: read intent extras, optionally start `F0Detector`, let
 * the subclass create view models, copy the extras into `viewModel`, set up views and observers,
 * then place the payment fragment. Observed states map to screen actions: show the success
 * fragment, notify, finish, set a result and acknowledge it, or finish with a timeout code. Each
 * lifecycle callback forwards to the detector before and after `super` whenever
 * `shouldEnableF0Detector()` is true.
 */
package com.brabeto.octopusframework.ui.qrdisplay.base

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.alratec.apptypeinterface.TransactionType
import com.alratec.f0.F0Detector
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.ui.cardoperation.fragment.SuccessFragment
import com.brabeto.octopusframework.utils.ButtonDisablerUtil
import com.brabeto.octopusframework.utils.FragmentTransactionUtil

abstract class BaseQrDisplayPaymentActivity: AppCompatActivity() {


    companion object {
        const val KEY_EMBEDDED_MODE = "embeddedMode"
        const val KEY_VIA_DEEP_LINK = "viaDeepLink"
    }

    /**
     * Must be assigned in `onSetupViewModels`, because `onPostSetupViewModels` and
     * `onSetupObservers` read it right after, and lifecycle callbacks write to it.
     */
    protected lateinit var viewModel: BaseQrDisplayPaymentViewModel
    private var buttonDisablerUtil: ButtonDisablerUtil? = null

    protected var bundleIsEmbedded = true
    protected var bundleIsViaDeepLink = true

    /**
     * Null only until `onUnwrapBundle` runs, which stores 0 when the extra is absent.
     */
    protected var bundleRemainingTime: Long? = null
    private var f0Detector: F0Detector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Holds the enter transition until `startPostponedEnterTransition` is called.
        ActivityCompat.postponeEnterTransition(this)

        setContentView(getActivityLayoutRes())

        // Must run before `onPostSetupViewModels`, which copies these values into the view model.
        onUnwrapBundle()

        if (shouldEnableF0Detector()) {
            // The detector gets an empty callback and the Deduct transaction type.
            f0Detector = F0Detector(
                this,
                { },
                TransactionType.Deduct
            );
            f0Detector?.onCreate()
        }

        onSetupViewModels()
        onPostSetupViewModels()

        onFindViews()
        onSetupViews()
        onSetupObservers()

        // `replace` empties the container first, so on recreation any restored fragment there is
        // swapped for a fresh instance tagged with its class name.
        supportFragmentManager.beginTransaction().apply {
            val fragmentInstance =
                createQrDisplayPaymentFragment()
            replace(
                getFragmentFrameLayoutId(),
                fragmentInstance,
                fragmentInstance::class.java.name
            )
            commit()
        }
        buttonDisablerUtil = ButtonDisablerUtil(window)
    }

    @LayoutRes
    protected open fun getActivityLayoutRes(): Int {
        return R.layout.base_layout
    }

    protected open fun onFindViews() {
    }

    protected open fun onSetupViews() {
    }

    protected open fun onUnwrapBundle() {
        bundleIsEmbedded = intent.getBooleanExtra(KEY_EMBEDDED_MODE, true)
        // A missing extra gives false here, although the field starts as true.
        bundleIsViaDeepLink = intent.getBooleanExtra(KEY_VIA_DEEP_LINK, false)
        // A missing extra yields 0, not null.
        bundleRemainingTime = intent.getLongExtra(Constants.REMAINING_TIME, 0L)
    }

    protected open fun onSetupViewModels() {
    }

    protected open fun onPostSetupViewModels() {
        viewModel.isEmbeddedMode = bundleIsEmbedded
        viewModel.isViaDeepLink = bundleIsViaDeepLink
        viewModel.timeout = bundleRemainingTime
    }

    abstract fun shouldEnableF0Detector(): Boolean

    protected open fun onSetupObservers() {
        viewModel.let {

            it.stateMachine.observeState(this) { state ->
                when (state) {
                    BaseQrDisplayPaymentViewModel.StateMachine.State.DisplayResult -> {
                        displayPaymentResult()
                    }
                    BaseQrDisplayPaymentViewModel.StateMachine.State.Finish -> {
                        notifyResult()
                    }
                    BaseQrDisplayPaymentViewModel.StateMachine.State.Abandoned -> {
                        onAbandoned()
                    }
                    // Sets the general result code with the subclass's intent, then fires
                    // `PaymentInfoHandled` to let the state machine leave this state; subclasses
                    // reaching it must override `getSetResultIntent`.
                    BaseQrDisplayPaymentViewModel.StateMachine.State.HandlePaymentInfo -> {
                        setResult(
                            Constants.cardOperationGeneralResultCode,
                            getSetResultIntent()
                        )
                        it.stateMachine.trigger(BaseQrDisplayPaymentViewModel.StateMachine.Trigger.PaymentInfoHandled)
                    }
                    BaseQrDisplayPaymentViewModel.StateMachine.State.TimedOut -> {
                        onTimedOut()
                    }
                    else -> {

                    }
                }

            }
        }

    }

    abstract fun notifyResult()

    /**
     * Called only when `HandlePaymentInfo` is observed; throws unless overridden.
     */
    open fun getSetResultIntent(): Intent? {
        throw IllegalStateException("Derived class must provide an implementation of result intent")
    }

    /**
     * Called unconditionally from `onCreate`, so every subclass must override it or creation
     * fails.
     */
    open fun createQrDisplayPaymentFragment(): BaseQrDisplayPaymentFragment {
        throw IllegalStateException("Derived class must provide an implementation of fragment")
    }

    open fun createQrDisplayPaymentSuccessFragment(): SuccessFragment {
        throw IllegalStateException("Derived class must provide an implementation of fragment")
    }

    @IdRes
    protected open fun getFragmentFrameLayoutId(): Int {
        return R.id.fragment_container
    }

    override fun onStart() {
        super.onStart()
        // Stays true from `onStart` until `onStop` sets it back to false.
        viewModel.activityAtForeground = true
    }

    override fun onResume() {
        // Each detector hook pair brackets the `super` call: the `pre` method runs before it, the
        // plain method after.
        if (shouldEnableF0Detector()) {
            f0Detector?.preOnResume()
        }
        super.onResume()
        if (shouldEnableF0Detector()) {
            f0Detector?.onResume()
        }
    }

    override fun onPause() {
        if (shouldEnableF0Detector()) {
            f0Detector?.preOnPause()
        }
        super.onPause()
        if (shouldEnableF0Detector()) {
            f0Detector?.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.activityAtForeground = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /*
    Show payment result on success screen
     */
    open fun displayPaymentResult() {
        val successFragment = createQrDisplayPaymentSuccessFragment()
        // Targets `R.id.fragment_container` directly, so overriding `getFragmentFrameLayoutId()`
        // does not move the success screen.
        FragmentTransactionUtil.addfragmentRedirect(
            supportFragmentManager,
            successFragment,
            R.id.fragment_container,
            true
        )
    }

    private fun onAbandoned() {
        // No result is set here, so any result already set, such as the one from
        // `HandlePaymentInfo`, is what the caller receives.
        supportFinishAfterTransition()
    }

    private fun onTimedOut() {
        // Only a result code is set, with no data intent.
        setResult(Constants.cardOperationTimeoutResultCode)
        supportFinishAfterTransition()
    }

    override fun onDestroy() {
        if (shouldEnableF0Detector()) {
            f0Detector?.preOnDestroy()
        }
        super.onDestroy()
        if (shouldEnableF0Detector()) {
            f0Detector?.onDestroy()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    /**
     * Overriding without calling `super` means the back key never finishes the activity; it closes
     * through the abandoned or timed-out states.
     */
    override fun onBackPressed() {
        // no-op
    }
}
