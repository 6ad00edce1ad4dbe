/*
 * Base class for the card-reading activities. It owns an NfcComponent, forwards each lifecycle
 * step to it, and delivers detected cards as EngineAndDetectResults to a fragment's
 * OnFragmentNewIntentListener. Results arrive either through the NfcComponent callback or through
 * onNewIntent for Type F tags. A result from the component that arrives before any listener is
 * registered is held and sent when cardOperationIsReady is called. Subclasses supply only
 * transactionType, and the launching Intent must carry the APPLICATION_TYPE extra.
 */
package com.brabeto.octopusframework.ui.cardoperation.activity

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcF
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.alratec.apptypeinterface.DetectResults
import com.alratec.apptypeinterface.Detector
import com.alratec.apptypeinterface.EngineAndDetectResults
import com.alratec.apptypeinterface.TransactionType
import com.alratec.apptypeinterface.TypeFDetectResults
import com.brabeto.octopusframework.NfcComponent
import com.brabeto.octopusframework.NfcController
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.manager.ActivityMonitorHelper
import com.brabeto.octopusframework.utils.ButtonDisablerUtil
import com.brabeto.utilities.util.LogUtil

abstract class NfcActivity : AppCompatActivity(), NfcController {

    /**
     * Holds one pending delivery for a tag found while no listener was set; a later result
     * replaces it.
     */
    private var callback: (() -> Unit)? = null
    /**
     * Receives tag results; a fragment sets it through setOnFragmentNewIntentListener.
     */
    var mOnFragmentNewIntentListener: NfcController.OnFragmentNewIntentListener? = null

    /**
     * Assigned in onCreate, so a lifecycle override or detector access before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var nfcComponent: NfcComponent


    /**
     * Read once in onCreate and handed to NfcComponent.
     */
    protected abstract val transactionType: TransactionType

    // ktlint-disable no-any
    @Deprecated("Use the new OnFragmentNewIntent (just a new name to avoid ambiguity)")
    interface OnNewIntent {
        fun onNewIntent(executor: Any)
    }
    // ktlint-enable no-any

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            val action = intent.action
            // Only tech-discovered dispatches carry a card; any other action, or none, is ignored.
            if (action == null || !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                return
            }

            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            // Tags are dropped when the detector does not allow polling. The tag!! assumes that a
            // tech-discovered intent always carries EXTRA_TAG.
            if (nfcComponent.detector.isAllowPolling) {
                val techList = tag!!.techList
                for (techTag in techList) {
                    // An NfcF entry yields a result built from the IDm (tag id), the PMm
                    // (manufacturer bytes) and the system code, with the last two
                    // TypeFDetectResults arguments null. This path is not deferred: with no
                    // listener set, the result is discarded.
                    if (NfcF::class.java.name == techTag) {
                        LogUtil.cardd("F1 Type F: idm=", tag.id)
                        val nfcF = NfcF.get(tag)
                        val IDm = tag.id
                        val PMm = nfcF.manufacturer
                        val SystemCode = nfcF.systemCode
                        val executor = EngineAndDetectResults(nfcF, TypeFDetectResults(IDm, PMm, SystemCode, null, null) as DetectResults)
                        mOnFragmentNewIntentListener?.onFragmentNewIntent(executor)
                    }
                }
            }
        }
    }

    /**
     * Passed to NfcComponent; this activity moves it to CREATED in onCreate and STARTED in onStart
     * only.
     */
    lateinit var lifecycleRegistry: LifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("NfcActivity onCreate intent=" + intent)
        LogUtil.d("NfcActivity onCreate extras=" + intent.extras)
        val applicationType = intent?.extras?.getString(Constants.APPLICATION_TYPE)
        LogUtil.d("NfcActivity onCreate applicationType=$applicationType")

        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.markState(Lifecycle.State.CREATED)

        // requireNotNull throws IllegalArgumentException when the APPLICATION_TYPE extra is
        // absent.
        nfcComponent = NfcComponent(this, transactionType, lifecycleRegistry, requireNotNull(applicationType), object : NfcComponent.NfcComponentCallback {
            override fun onNewTagDiscovered(executor: EngineAndDetectResults<*, out DetectResults>) {
                // Without a listener yet, keep the result and deliver it when cardOperationIsReady() is called
                if (mOnFragmentNewIntentListener == null) {
                    LogUtil.d("mOnFragmentNewIntentListener = null")
                    // The lambda reads the listener when it runs, so the result reaches whichever
                    // listener is registered at the time cardOperationIsReady is called.
                    callback = { mOnFragmentNewIntentListener?.onFragmentNewIntent(executor) }
                } else {
                    LogUtil.d("mOnFragmentNewIntentListener != null")
                    mOnFragmentNewIntentListener?.onFragmentNewIntent(executor)
                }
            }

        })

        // Runs after the component is built and the registry is marked CREATED.
        nfcComponent.onCreate()

        buttonDisablerUtil = ButtonDisablerUtil(this.window)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.d("NfcActivity onStart")
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun onResume() {
        // Each lifecycle step calls the component's pre-hook before the framework super call and
        // its main hook after it, so NfcComponent sees both sides of the transition.
        nfcComponent.preOnResume()
        super.onResume()
        LogUtil.d("NfcActivity onResume")
        // Reports this screen as being in the foreground to the shared monitor; onPause reports
        // the matching pause.
        ActivityMonitorHelper.getInstance().activityResumed()
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0)

        nfcComponent.onResume()
    }

    override fun onPause() {
        nfcComponent.preOnPause()
        super.onPause()
        LogUtil.d("NfcActivity onPause")
        ActivityMonitorHelper.getInstance().activityPaused()
        overridePendingTransition(0, 0)

        nfcComponent.onPause()
    }

    override fun onStop() {
        nfcComponent.preOnStop()
        super.onStop()
        nfcComponent.onStop()
    }

    override fun onDestroy() {
        nfcComponent.preOnDestroy()
        super.onDestroy()
        LogUtil.d("NfcActivity onDestroy")

        nfcComponent.onDestroy()
    }

    override fun resetNfc() {
        nfcComponent.resetNfc()
    }

    override val detector: Detector
        get() = nfcComponent.detector

    override fun cardOperationIsReady() {
        // Runs the deferred delivery if one was stored; with none, this does nothing.
        callback?.invoke()
    }

    override fun setOnFragmentNewIntentListener(listener: NfcController.OnFragmentNewIntentListener) {
        LogUtil.d("setOnFragmentNewIntentListener")
        // Setting a listener does not flush a deferred result; cardOperationIsReady must be called
        // for that.
        this.mOnFragmentNewIntentListener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("enquiry onDetachedFromWindow")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtil.d("enquiry onSaveInstanceState")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    /**
     * Assigned in onCreate with this activity's window.
     */
    private var buttonDisablerUtil: ButtonDisablerUtil? = null
}
