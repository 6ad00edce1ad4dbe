/*
 * Reads the current Wi-Fi connection from WifiManager through the application context, either as
 * raw WifiInfo or as a signal percentage; both helpers catch exceptions and return a fallback
 * value.
 */
package com.brabeto.cardoperation.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    /**
     * Returns null when the Wi-Fi service is unavailable or a call throws, so callers must check
     * for null.
     */
    public static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wifi = ((WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE));
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns 0 when the service or connection info is missing or a call throws, which looks the
     * same as the weakest level.
     */
    public static int getWifiStrengthPercentage(Context context) {
        try {
            WifiManager wifi = ((WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE));
            if (wifi == null) {
                return 0;
            }

            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo == null) {
                return 0;
            }

            // Ten levels give values 0 to 9, so the percentage runs from 0 to 90 in steps of 10;
            // for example level 7 gives 7 / 10 * 100 = 70.
            int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10);
            int percentage = (int) ((double) level / 10 * 100);
            return percentage;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
