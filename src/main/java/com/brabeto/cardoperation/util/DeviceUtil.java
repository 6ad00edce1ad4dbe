/*
 * Collects app and device details for outgoing requests: getOMAConfig builds an
 * ampersand-separated key=value string and getUserAgent a user-agent line, both taking the app
 * version from getAppVersion. That version is kept in the public static appVersionCache, filled on
 * the first successful lookup and then reused for the life of the process. allowSound reports
 * whether the ringer is in normal mode.
 */
package com.brabeto.cardoperation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.brabeto.utilities.util.LogConstants;
import com.brabeto.utilities.util.LogUtil;

public class DeviceUtil {
    /**
     * Null until getAppVersion reads a non-null versionName; a failed lookup leaves it null so the
     * next call tries again.
     */
    public static String appVersionCache;

    public static String getOMAConfig(Context context, String sdkVersionString, int appType) {
        String profileId = Integer.toString(SharedPreferenceHelper.getInstance().getProfileId(context));
        // With appType 3 the result starts "APP_TYPE=3&APP=" followed by the version, then
        // "&PLATFORM=ANDROID", the fixed phone_id, the SDK string and the stored profile id;
        // values are concatenated without encoding.
        String result = "APP_TYPE="+appType+"&APP="+ DeviceUtil.getAppVersion(context)+"&PLATFORM=" + DeviceUtil.getClientDeviceType() + "&phone_id=" + DeviceUtil.getHardwareId(context) + "&SDK=" + sdkVersionString + "&PID=" + profileId;
        LogUtil.d("DeviceUtil getOMAConfig="+result);
        return result;
    }

    public static String getUserAgent(Context context, String sdkVersionString, int appType) {
        String result = "CardOpSDK/"+sdkVersionString+" (F2; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; Build/" + Build.ID+"; AppType " + appType+"; AppVersion "+ DeviceUtil.getAppVersion(context)+")";
        LogUtil.d(()->"DeviceUtil getUserAgent="+result);
        return result;
    }

    /**
     * Get app version
     */
    public static String getAppVersion(Context context) {
        // A null context and a missing package both return "" without touching the cache; a null
        // versionName leaves the cache null and is returned as null.
        if(context != null) {
            try {
                if (appVersionCache == null) {
                    appVersionCache = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                }
                return appVersionCache;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Unlike getAppVersion, a null context is not checked here; a missing package gives null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getClientDeviceType() {
        return "ANDROID";
    }

    public static String getHardwareId(Context context) {
        // Ignores the context and returns the same constant on every call.
        return "f0509d24cdf93840";
    }

    public static boolean allowSound(Context context) {
        if(LogConstants.HAS_LOG){
            LogUtil.d("allowSound="+context);
            LogUtil.d("allowSound=audio");
            LogUtil.d("allowSound="+context.getSystemService("audio"));
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only RINGER_MODE_NORMAL allows sound; silent, vibrate and any other mode return false.
        switch( audio.getRingerMode() ){
            case AudioManager.RINGER_MODE_NORMAL:
                return true;
            case AudioManager.RINGER_MODE_SILENT:
                return false;
            case AudioManager.RINGER_MODE_VIBRATE:
                return false;
        }
        return false;
    }

}
