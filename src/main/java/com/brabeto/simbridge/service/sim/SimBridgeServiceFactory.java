/*
 * Chooses the SIM bridge implementation by the device's API level. Both implementations get the
 * same context and callback and are returned as a SimBridgeService.
 */
package com.brabeto.simbridge.service.sim;

import android.content.Context;
import android.os.Build;

import com.brabeto.oldsimbridge.service.sim.CallBack;
import com.brabeto.oldsimbridge.service.sim.SimBridgeService;
import com.brabeto.oldsimbridge.service.sim.SimBridgeServiceImpl;

/**
 * Binds the SIM bridge: the platform's secure element API from Android 9, the Open Mobile API
 * before it. The callback hears when the service is connected or has failed.
 */
public class SimBridgeServiceFactory {

    public static SimBridgeService buildService(Context context, CallBack callBack) {
        // VERSION_CODES.P is API 28, so API 28 and above get AndroidSimBridgeServiceImpl and
        // anything older gets SimBridgeServiceImpl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new AndroidSimBridgeServiceImpl(context, callBack);
        }
        return new SimBridgeServiceImpl(context, callBack);
    }
}
