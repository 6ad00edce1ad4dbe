/*
 * Process-wide visibility flag: activityResumed sets it, activityPaused clears it and
 * isActivityVisible reads it. It starts false, so nothing counts as visible before the first
 * activityResumed.
 */
package com.brabeto.octopusframework.manager;

/**
 * Whether one of the app's card screens is in the foreground, so fragment transactions are only
 * committed while it is.
 */
public class ActivityMonitorHelper {

    private static final ActivityMonitorHelper INSTANCE = new ActivityMonitorHelper();

    /**
     * volatile, so a write made on one thread is seen by reads on any other.
     */
    private volatile boolean activityVisible;

    public static ActivityMonitorHelper getInstance() {
        return INSTANCE;
    }

    public void activityResumed() {
        activityVisible = true;
    }

    public void activityPaused() {
        activityVisible = false;
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }
}
