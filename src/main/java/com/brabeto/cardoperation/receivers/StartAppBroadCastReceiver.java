/*
 * Schedules the MPOS config update work when the device reports boot completed; a broadcast with
 * any other action, or with no action, is only logged.
 */
package com.brabeto.cardoperation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabeto.cardoperation.config.MposConfigUtils;
import com.brabeto.utilities.util.LogUtil;

/**
 * BroadcastReceiver to schedule the MPOS config update work after boot
 */
public class StartAppBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("StartAppBroadCastReceiver received intent");
        Context applicationContext = context.getApplicationContext();
        String action = intent.getAction();
        // The null check comes first so an intent without an action goes to the else branch
        // instead of throwing on equals.
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtil.i("ACTION_BOOT_COMPLETED action");
            // This only schedules the work; the update itself does not run inside this receiver.
            MposConfigUtils.scheduleUpdateConfigWork(applicationContext);
        } else {
            LogUtil.i("unknown action:" + action);
        }
    }
}
