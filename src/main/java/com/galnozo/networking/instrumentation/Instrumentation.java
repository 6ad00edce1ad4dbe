/*
 * Times one load for one view. onStart stamps the start time. The first onSuccess, onFailure or
 * onCancellation after it logs the elapsed time and passes it to the matching PerfListener method.
 * Until init has run, the time is still logged but reported to no one.
 */
package com.galnozo.networking.instrumentation;

import android.os.SystemClock;
import android.view.View;

import com.brabeto.utilities.util.LogUtil;

/**
 * Times the image load of one view, from its start to its success, failure or cancellation, and
 * reports it to the PerfListener given in init.
 */
public class Instrumentation {

    private final View view;
    private String tag;
    private PerfListener perfListener;
    /**
     * -1 marks that no load is in progress; finish sets it back after each outcome.
     */
    private long startTime = -1;

    public Instrumentation(View view) {
        this.view = view;
    }

    public void init(String tag, PerfListener perfListener) {
        this.tag = tag;
        this.perfListener = perfListener;
    }

    public void onStart() {
        // uptimeMillis is monotonic, so a change of the wall clock can't distort the elapsed time.
        // A second onStart before any outcome restarts the timing.
        startTime = SystemClock.uptimeMillis();
    }

    public void onSuccess() {
        long elapsed = finish("success");
        // elapsed is -1 for an outcome with no load started, such as a second outcome for the same
        // load, so nothing is reported.
        if (elapsed >= 0 && perfListener != null) {
            perfListener.reportSuccess(elapsed);
        }
    }

    public void onFailure() {
        long elapsed = finish("failure");
        if (elapsed >= 0 && perfListener != null) {
            perfListener.reportFailure(elapsed);
        }
    }

    public void onCancellation() {
        long elapsed = finish("cancellation");
        if (elapsed >= 0 && perfListener != null) {
            perfListener.reportCancellation(elapsed);
        }
    }

    /** Elapsed ms since onStart, or -1 when no load was started; a load is reported once. */
    private long finish(String outcome) {
        if (startTime < 0) {
            return -1;
        }
        // Example: onStart at 1000 and onSuccess at 1350 log and report 350 ms.
        long elapsed = SystemClock.uptimeMillis() - startTime;
        startTime = -1;
        LogUtil.imaged(tag + " " + view + " image " + outcome + " in " + elapsed + " ms");
        return elapsed;
    }
}
