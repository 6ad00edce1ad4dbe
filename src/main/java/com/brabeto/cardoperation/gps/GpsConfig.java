/*
 * Reads the GPS on/off flag, update interval and location mode through SharedPreferenceHelper, and
 * maps the AMap location mode to and from the integer form it is stored in. The DEFAULT_ constants
 * hold fallback values.
 */
package com.brabeto.cardoperation.gps;

import android.content.Context;

import com.amap.api.location.AMapLocationClientOption;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;

public class GpsConfig {

    public static final boolean DEFAULT_IS_GPS_ON = false;

    public static final int DEFAULT_UPDATE_GPS_INTERVAL = 10;

    public static final AMapLocationClientOption.AMapLocationMode DEFAULT_GPS_MODE = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;

    public static boolean isGpsOn(Context context) {
        return SharedPreferenceHelper.getInstance().getIsGpsOn(context);
    }

    public static int getUpdateGpsIntervalInMinutes(Context context) {
        return SharedPreferenceHelper.getInstance().getUpdateGpsInterval(context);
    }

    /**
     * The stored integer goes through convertIntToGpsMode, so a stored 1 gives Device_Sensors and
     * an unrecognised value such as 5 gives Hight_Accuracy.
     */
    public static AMapLocationClientOption.AMapLocationMode getGpsMode(Context context) {
        return convertIntToGpsMode(
                SharedPreferenceHelper.getInstance().getGpsMode(context)
        );
    }

    /**
     * This is the inverse of convertIntToGpsMode for the three modes: Hight_Accuracy is 2,
     * Device_Sensors is 1 and Battery_Saving is 0. Any other mode is written as 2, so it reads
     * back as Hight_Accuracy.
     */
    public static int convertGpsModeToInt(AMapLocationClientOption.AMapLocationMode gpsMode) {
        switch (gpsMode) {
            case Hight_Accuracy:
                return 2;
            case Device_Sensors:
                return 1;
            case Battery_Saving:
                return 0;
            default:
                return 2;
        }
    }

    public static AMapLocationClientOption.AMapLocationMode convertIntToGpsMode(int gpsModeInt) {
        switch (gpsModeInt) {
            case 2:
                return AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            case 1:
                return AMapLocationClientOption.AMapLocationMode.Device_Sensors;
            case 0:
                return AMapLocationClientOption.AMapLocationMode.Battery_Saving;
            default:
                return AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        }
    }

}
