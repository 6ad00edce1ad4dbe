/*
 * Receives broadcasts but does nothing with them, so delivered intents are ignored.
 */
package com.brabeto.octopusframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelBroadcastReceiver extends BroadcastReceiver {

    /**
     * Runs on the main thread, so added work must finish quickly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
