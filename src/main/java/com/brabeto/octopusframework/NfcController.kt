/*
 * Contract for a host that owns an NFC detector: it exposes the detector, can reset NFC, and lets
 * a fragment register a listener that receives discovered-tag executors.
 */
package com.brabeto.octopusframework

import com.alratec.apptypeinterface.DetectResults
import com.alratec.apptypeinterface.Detector
import com.alratec.apptypeinterface.EngineAndDetectResults

interface NfcController {

    val detector: Detector
    fun cardOperationIsReady()

    fun setOnFragmentNewIntentListener(onFragmentNewIntentListener: OnFragmentNewIntentListener)

    fun resetNfc()

    /**
     * Takes the same executor type as NfcComponentCallback, so a tag from NfcComponent can be
     * passed on unchanged.
     */
    interface OnFragmentNewIntentListener {

        fun onFragmentNewIntent(executor: EngineAndDetectResults<out Any, out DetectResults>)
    }
}
