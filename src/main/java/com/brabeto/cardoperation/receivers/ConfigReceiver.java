/*
 * Refreshes the MPOS configuration and then downloads certificates on every broadcast it gets,
 * using the URLs held in Configs. Both calls run in order on one new thread, so the network work
 * happens outside the onReceive callback.
 */
package com.brabeto.cardoperation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabeto.cardoperation.Configs;
import com.brabeto.cardoperation.cert.CertUtils;
import com.brabeto.cardoperation.config.MposConfigUtils;
import com.brabeto.utilities.util.LogUtil;

/**
 * BroadcastReceiver to update MPOS configuration and certificates
 */
public class ConfigReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("ConfigReceiver started");
        // The application context is captured because the thread keeps running after onReceive
        // returns.
        final Context applicationContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before the certificate download on the same thread, so certificates are
                // fetched only after the config update call has returned.
                MposConfigUtils.updateConfig(applicationContext, Configs.mposConfigUrl, Configs.certsConfigUrl,Configs.omnUrl, false);
                CertUtils.downloadCerts(applicationContext, Configs.certsConfigUrl,Configs.omnUrl);
            }
        }).start();

    }
}
