/*
 * Permits retries until the milliseconds elapsed since a supplied start exceed a limit.
 */
package com.brabeto.utilities.retry;

public class TimerRetryStrategy implements RetryStrategy {
    private final long startTime;
    private final long maxRetryTimeLimit;

    public TimerRetryStrategy(long startTime, long maxRetryTimeLimit){
        this.startTime = startTime;
        this.maxRetryTimeLimit = maxRetryTimeLimit;
    }
    @Override
    public boolean shouldRetry() {
        // The bound is inclusive: with start 1000 and limit 500, a retry is still allowed at 1500
        // but not at 1501.
        return System.currentTimeMillis()-startTime <= maxRetryTimeLimit;
    }
}
