/*
 * Wraps an NFC detector for one activity. The init block maps the application type string to an
 * ApplicationType and builds the detector with the nfcDetector listener, and each lifecycle method
 * forwards straight to the detector. A discovered tag goes to the callback at once if the
 * lifecycle is at least STARTED. Otherwise it is held and delivered on the next onResume, after
 * the detector itself resumes. Nothing here calls these methods on its own, so the host has to
 * call each one from its matching lifecycle callback.
 */
package com.brabeto.octopusframework

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.alratec.apptypeinterface.DetectResults
import com.alratec.apptypeinterface.Detector
import com.alratec.apptypeinterface.EngineAndDetectResults
import com.alratec.apptypeinterface.TransactionType
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.util.DetectorExecutorFactory
import com.brabeto.utilities.util.LogUtil

//Handle detector init
class NfcComponent(val activity: AppCompatActivity,
                   val transactionType: TransactionType,
                   val lifecycle: Lifecycle,
                   var applicationTypeString: String,
                   val componentCallback: NfcComponentCallback
) {

    lateinit var detector: Detector
    // Tag discovered while not yet started; delivered on the next onResume
    var isNewTagCallbackExecutor: EngineAndDetectResults<out Any, out DetectResults>? = null

    /**
     * Declared above the init block so it is already assigned when init passes it to the factory,
     * because Kotlin runs property initializers and init blocks in source order.
     */
    val nfcDetector = Detector.OnNFCDiscovered { executor ->

        LogUtil.d("nfcDetector executor onNewTagDiscovered")

        if(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            LogUtil.d("nfcDetector executor isAtLeast started")
            componentCallback.onNewTagDiscovered(executor)
        } else {
            LogUtil.d("nfcDetector executor not yet started")
            // Only one tag is held, so a second discovery before onResume replaces the first.
            isNewTagCallbackExecutor = executor
        }
    }

    var applicationType: CardOpFramework.ApplicationType? = null

    init {

        // The result is nullable and is passed unchanged to the factory.
        applicationType = CardOpFramework.ApplicationType.getApplicationTypeByString(applicationTypeString)

        detector = DetectorExecutorFactory.getDetectorByApplicationTypeWithDefault(activity as Activity, applicationType, nfcDetector, transactionType)
    }

    fun onCreate() {

        detector.onCreate()
    }

    fun onResume() {

        detector.onResume()

        LogUtil.d("nfcDetector start")
        // This runs after detector.onResume, so the held executor is handed over only once the
        // detector has resumed. Clearing it afterwards keeps it from being delivered again on a
        // later resume.
        if(isNewTagCallbackExecutor != null) {
            LogUtil.d("nfcDetector onNewTagDiscovered")
            componentCallback.onNewTagDiscovered(isNewTagCallbackExecutor!!)

            isNewTagCallbackExecutor = null
        }
        else{
            LogUtil.d("nfcDetector executor is null! stop processing detected card")
        }
    }

    fun preOnResume() {

        detector.preOnResume()
    }

    fun onPause() {

        detector.onPause()
    }

    fun preOnPause() {

        detector.preOnPause()
    }

    fun preOnStop() {

        detector.preOnStop()
    }

    fun onStop() {

        detector.onStop()
    }

    fun onDestroy() {

        detector.onDestroy()
    }

    fun preOnDestroy() {

        detector.preOnDestroy()
    }

    /**
     * Only the detector is reset, and any held tag stays in place.
     */
    fun resetNfc() {
        detector.reset()
    }

    interface NfcComponentCallback {

        fun onNewTagDiscovered(executor: EngineAndDetectResults<out Any, out DetectResults>)
    }
}
