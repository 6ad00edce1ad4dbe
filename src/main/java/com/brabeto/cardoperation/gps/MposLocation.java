/*
 * Holds one location result as plain values with getters, and no method changes a field after
 * construction. When MposAMapLocationListener builds it, a nonzero errorCode comes with 0,0
 * coordinates. In that case epochTime is the listener's System.currentTimeMillis when the result
 * was stored, not AMap's fix time.
 */
package com.brabeto.cardoperation.gps;

/**
 * Mpos customized Location object created from the Amap SDK
 *
 */
public class MposLocation {

    private final double latitude; // 维度
    private final double longitude; // 经度
    private final double accuracy; // 精度
    private final int locationType; // GPS定位结果
    private final int errorCode; // 错误码
    private final String locationDetail; // 定位信息的文字描述
    private long epochTime; // 定位信息的时间戳

    /**
     * Values are stored as given with no range checks, so 0,0 or out-of-range coordinates pass
     * through unchanged.
     */
    public MposLocation(double latitude, double longitude, double accuracy,
                        int locationType, int errorCode, String locationDetail,
                        long epochTime) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.locationType = locationType;
        this.errorCode = errorCode;
        this.locationDetail = locationDetail;
        this.epochTime = epochTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public long getEpochTime() {
        return epochTime;
    }

    /**
     * Prints every field, with epochTime as raw milliseconds inside quotes.
     */
    @Override
    public String toString() {
        return "MposLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", locationType=" + locationType +
                ", errorCode=" + errorCode +
                ", locationDetail='" + locationDetail + '\'' +
                ", epochTime='" + epochTime + '\'' +
                '}';
    }
}
