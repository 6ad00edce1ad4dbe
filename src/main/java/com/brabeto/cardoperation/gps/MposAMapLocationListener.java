/*
 * Receives AMap location callbacks and keeps the latest result as an MposLocation, which callers
 * poll through getMposLocation. Successful fixes reported as GCJ02 pass through GCJ2WGSUtils
 * before being stored, and failed fixes are stored with zero coordinates. Error code 12 also stops
 * the GPS service and replaces the location detail with GpsServiceUtils.getGpsStatus. The static
 * lastUpdateTime is shared by every instance.
 */
package com.brabeto.cardoperation.gps;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.brabeto.cardoperation.services.GpsServiceUtils;
import com.brabeto.cardoperation.util.DateUtil;
import com.brabeto.utilities.util.LogConstants;

public class MposAMapLocationListener implements AMapLocationListener {

    /**
     * Holds the wall-clock millis of the last processed callback. It is volatile, so other threads
     * see the latest write, and the same value becomes the stored MposLocation's epochTime.
     */
    public static volatile long lastUpdateTime;

    private final Context context;

    /**
     * Replaced whole on each processed callback, and null until the first one.
     */
    private MposLocation amapLocation = null;

    public MposAMapLocationListener(Context context) {
        this.context = context;
    }

    /**
     * May return null or a failed fix, so the error code should be checked before the coordinates
     * are used.
     */
    public MposLocation getMposLocation() {
        if (Log.isLoggable("Gps", Log.DEBUG)) {
            Log.d("Gps", "getAMapLocation from listener" + amapLocation);
        }
        return amapLocation;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            try {
                double longitude;
                double latitude;
                if (aMapLocation.getErrorCode() == 0) {
                    // Both converters take the original latitude and longitude. This is why both
                    // calls read from aMapLocation rather than from the already converted
                    // latitude.
                    if (aMapLocation.getCoordType().equals("GCJ02")) {
                        latitude = GCJ2WGSUtils.WGSLat(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        longitude = GCJ2WGSUtils.WGSLon(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    } else {
                        latitude = aMapLocation.getLatitude();
                        longitude = aMapLocation.getLongitude();
                    }
                    //可在其中解析aMapLocation获取相应内容。
                    int accuracyStatus = aMapLocation.getGpsAccuracyStatus();
                    int satellites = aMapLocation.getSatellites();
                    int conScenario = aMapLocation.getConScenario();
                    String str = DateUtil.getDate(aMapLocation.getTime())
                            + ' ' + aMapLocation.getLocationType()
                            + '(' + GpsServiceUtils.getLocationTypeString(aMapLocation.getLocationType()) + ')'
                            + ' ' + (float) latitude + "°N"
                            + ' ' + (float) longitude + "°E"
                            + " Acc=" + aMapLocation.getAccuracy();
                    Log.d("Gps", str + " ErrorCode=" + aMapLocation.getErrorCode() + " ErrInfo=" + aMapLocation.getErrorInfo()
                            + " ErrDetails=" + aMapLocation.getLocationDetail()
                            + " accuracyStatus＝" + accuracyStatus + " satellites＝" + satellites + " conScenario＝" + conScenario);

                    if (LogConstants.HAS_LOG) {

                    }
                } else {
                    //定位失败
                    String errorMessage = "定位失败"
                            + ", 错误码：" + aMapLocation.getErrorCode()
                            + ", ErrorInfo:" + aMapLocation.getErrorInfo()
                            + ", LocationDetail:" + aMapLocation.getLocationDetail();
                    // A failed fix still replaces the stored location, with 0,0 coordinates and a
                    // nonzero error code.
                    latitude = 0.000000;
                    longitude = 0.000000;

                    if (aMapLocation.getErrorCode() == 12) {
                        Log.e("Gps", "Stopping amap due to lack of permissions");
                        GpsServiceUtils.stopService(context);
                    }

                    Log.e("Gps", errorMessage);
                }

                // Also handle location detail from Amap
                String locationDetail = aMapLocation.getLocationDetail();
                // Checked again outside the branch so that the status text replaces AMap's own
                // detail in the stored result.
                if (aMapLocation.getErrorCode() == 12) {
                    locationDetail = GpsServiceUtils.getGpsStatus(context);
                    Log.e("Gps", locationDetail);
                }

                lastUpdateTime = System.currentTimeMillis();
                amapLocation = new MposLocation(
                        latitude,
                        longitude,
                        aMapLocation.getAccuracy(),
                        aMapLocation.getLocationType(),
                        aMapLocation.getErrorCode(),
                        locationDetail,
                        lastUpdateTime
                );
            } catch (Exception e) {
                // An exception thrown before the final assignment leaves the previously stored
                // location in place.
                Log.e("Gps", e.getMessage(), e);
            }
        }
    }
}
