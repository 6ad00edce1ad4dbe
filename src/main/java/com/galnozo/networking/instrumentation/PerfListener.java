/*
 * Receives one call per finished image load, picked by outcome, with the duration in milliseconds.
 */
package com.galnozo.networking.instrumentation;

/**
 * Told how long each image load took, by its outcome.
 */
public interface PerfListener {

    void reportSuccess(long elapsedMillis);

    void reportFailure(long elapsedMillis);

    void reportCancellation(long elapsedMillis);
}
