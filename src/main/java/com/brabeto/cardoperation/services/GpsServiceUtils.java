/*
 * Static helpers around GpsService: starting and binding it, reporting permission and run state as
 * a string of flags, building the configured AMap location client, naming location types, and
 * building the foreground notification. createAMapLocationClient and GpsService.onStartCommand
 * both pass buildNotification's result with NOTIFICATION_ID, so the client's background location
 * and the service's foreground state share the same notification ID. The notification channel is
 * created at most once per process, tracked by a static flag that both paths share.
 */
package com.brabeto.cardoperation.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.brabeto.cardoperation.R;
import com.brabeto.cardoperation.gps.GpsPermissionChecker;
import com.brabeto.utilities.util.Utils;

import java.util.concurrent.TimeUnit;

public class GpsServiceUtils {

    private static final String TAG_GPS = "Gps";
    public static String RESTART_GPS_WORKER_NAME = "restart_gps_work";

    /**
     * Starting the service before binding makes it a started service, so it keeps running after
     * the connection is unbound until stopService is called. Binding happens whether it was
     * already running or not.
     */
    public static void startOrRebindService(Context context, ServiceConnection connection) {

        Intent serviceIntent = new Intent(context, GpsService.class);

        Log.d(TAG_GPS, "Check isGpsServiceRunning");
        if (!Utils.isGpsServiceRunning(GpsService.class, context)) {
            Log.d(TAG_GPS, "service not yet started");

            context.startService(serviceIntent);

            Log.d(TAG_GPS, "service started");

        } else {
            Log.d(TAG_GPS, "service running already");
        }
        Log.d(TAG_GPS, "service binding");
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        Log.d(TAG_GPS, "service bound");
    }

    /**
     * Ends the started state; under platform rules a service that is still bound stays alive until
     * its clients unbind.
     */
    public static void stopService(Context context) {
        Intent serviceIntent = new Intent(context, GpsService.class);
        context.stopService(serviceIntent);

    }

    /**
     * Five characters, one per check, in this order: location, background location, coarse, fine,
     * service running. For example, location on, background off, coarse on, fine on, service
     * stopped gives "10110".
     */
    public static String getGpsStatus(Context context) {
        boolean isLocationEnabled = GpsPermissionChecker.isLocationEnabled(context);
        boolean isBackgroundLocationEnabled = GpsPermissionChecker.isBackgroundLocationEnabled(context);
        boolean isCoarseLocationEnabled = GpsPermissionChecker.isCoarseLocationEnabled(context);
        boolean isFineLocationEnabled = GpsPermissionChecker.isFineLocationEnabled(context);
        boolean isGpsServiceRunning = Utils.isGpsServiceRunning(GpsService.class, context);

        StringBuilder gpsStatusBuilder = new StringBuilder();
        gpsStatusBuilder
                .append(isLocationEnabled ? "1" : "0")
                .append(isBackgroundLocationEnabled ? "1" : "0")
                .append(isCoarseLocationEnabled ? "1" : "0")
                .append(isFineLocationEnabled ? "1" : "0")
                .append(isGpsServiceRunning ? "1" : "0")
        ;

        return gpsStatusBuilder.toString();
    }

    public final static int NOTIFICATION_ID = 2001;
    private static NotificationManager notificationManager;
    private static final String NOTIFICATION_CHANNEL_NAME =
            "Location_collection";
    /**
     * Package-private and static, so once the channel is created in this process, later
     * notifications reuse it without creating it again.
     */
    static boolean isCreateChannel = false;

    /**
     * The key and both privacy calls are set before the client is constructed, so the client is
     * created with them already in place. Any exception from the constructor goes to the caller.
     */
    public static AMapLocationClient createAMapLocationClient(Context context, String apiKey, AMapLocationListener listener, AMapLocationClientOption.AMapLocationMode mode, int intervalInMinutes) throws Exception {
        AMapLocationClient.setApiKey(apiKey);
        Log.d(TAG_GPS, "setApiKey");

        Log.d(TAG_GPS, "updatePrivacyShow");
        AMapLocationClient.updatePrivacyShow(context, true, true);
        Log.d(TAG_GPS, "updatePrivacyAgree");
        AMapLocationClient.updatePrivacyAgree(context, true);

        AMapUtilCoreApi.setCollectInfoEnable(true);

        //初始化AMapLocationClient
        AMapLocationClient mLocationClient = new AMapLocationClient(context);

        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;

        Log.d(TAG_GPS, "Setting up AMapLocationClient:" + mode + ", interval:" + intervalInMinutes);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(mode);
        // Cached results are allowed, mock locations are refused, and the client reports
        // repeatedly rather than once.
        mLocationOption.setLocationCacheEnable(true);

//        设置gps卫星定位的超时时间，单位ms
        mLocationOption.setGpsFirst(true);
        // GPS is tried first and given 3 minutes, which is 180000 ms, before the timeout set here
        // applies.
        long gpsFirstTimeOut = TimeUnit.MINUTES.toMillis(3);
        mLocationOption.setGpsFirstTimeout(gpsFirstTimeOut);

        mLocationOption.setMockEnable(false);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(false);

        // The interval comes from GpsConfig in minutes and is converted here; for example, 5
        // minutes becomes 300000 ms.
        mLocationOption.setInterval(TimeUnit.MINUTES.toMillis(intervalInMinutes));
        mLocationOption.setNeedAddress(false);

        long httpTimeoutInSeconds = 20;
        // 20 seconds becomes 20000 ms for network requests.
        long httpTimeout = TimeUnit.SECONDS.toMillis(httpTimeoutInSeconds);
        mLocationOption.setHttpTimeOut(httpTimeout);

        mLocationOption.setWifiScan(true);

        mLocationOption.setOpenAlwaysScanWifi(true);
        mLocationOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);


        //将定位参数设置给mLocationClient对象
        mLocationClient.enableBackgroundLocation(NOTIFICATION_ID, buildNotification(context));
        // Background location uses the same NOTIFICATION_ID as the service's startForeground call,
        // and the notification is built before the options and listener are attached.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(listener);

        Log.d(TAG_GPS, "set up AMapLocationClient");

        return mLocationClient;
    }

    /**
     * Maps codes 0 to 12 to short labels; code 2 returns a Chinese label. Any other value falls
     * through to "Unknown:" plus the number, for example 13 gives "Unknown:13".
     */
    public static String getLocationTypeString(int locationType) {
        switch (locationType) {
            case 0:
                return "Fail";
            case 1:
                return "GPS";
            case 2:
                return "前次定位结果";
            case 3:
                return "FAST";
            case 4:
                return "FIX_CACHE";
            case 5:
                return "Wifi";
            case 6:
                return "Cell";
            case 7:
                return "Amap";
            case 8:
                return "OFFLINE";
            case 9:
                return "LAST_LOCATION_CACHE";
            case 10:
                return "COMPENSATION";
            case 11:
                return "COARSE";
            case 12:
                return "Network";
        }
        return "Unknown:" + locationType;

    }

    public static Notification buildNotification(Context context) {

        Notification.Builder builder = null;
        Notification notification = null;
        // From API 26 on, a notification needs a channel, so one is created with the package name
        // as its ID. Older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                // Cached in a static field after the first call and reused by later calls.
                notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = context.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                // Created once and marked by isCreateChannel; later calls in this process skip
                // straight to the builder.
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // The title is the host app's name, the text is empty, and the time shown is the moment
        // the notification is built.
        builder.setContentTitle(getHostAppName(context))
                .setContentText("")
                .setSmallIcon(R.drawable.notification_icon)
                .setWhen(System.currentTimeMillis());

        notification = builder.build();
        return notification;
    }

    public static String getHostAppName(Context context) {

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label has no string resource, so the literal nonLocalizedLabel
        // is used; otherwise the label is read from resources in the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
