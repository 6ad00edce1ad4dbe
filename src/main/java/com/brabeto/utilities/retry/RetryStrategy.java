/*
 * Declares a single yes-or-no check that callers query before trying again.
 */
package com.brabeto.utilities.retry;

public interface RetryStrategy {
    boolean shouldRetry();
}
