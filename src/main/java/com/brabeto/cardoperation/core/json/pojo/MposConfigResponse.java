/*
 * Holds a flat set of configuration values: two update intervals, a GPS mode and on/off flag, two
 * timeouts, a profile id and an amapApiKey string, each with a plain getter and setter. Primitive
 * fields default to 0 or false and the key to null until set, and toString prints every field.
 */
package com.brabeto.cardoperation.core.json.pojo;

/**
 * Has only the implicit no-argument constructor, so it is filled field by field through the
 * setters; nothing checks ranges, so negative or zero intervals and timeouts pass through
 * unchanged.
 */
public class MposConfigResponse {

    /**
     * Fields are package-private, so code in this package can read or write them without going
     * through the accessors.
     */
    int updateGpsInterval;
    int updateConfigInterval;
    int gpsMode;
    boolean gpsOn;
    int connectTimeout;
    int readTimeout;
    int profileId;
    String amapApiKey;

    public int getUpdateGpsInterval() {
        return updateGpsInterval;
    }

    public void setUpdateGpsInterval(int updateGpsInterval) {
        this.updateGpsInterval = updateGpsInterval;
    }

    public int getUpdateConfigInterval() {
        return updateConfigInterval;
    }

    public void setUpdateConfigInterval(int updateConfigInterval) {
        this.updateConfigInterval = updateConfigInterval;
    }

    public int getGpsMode() {
        return gpsMode;
    }

    public void setGpsMode(int gpsMode) {
        this.gpsMode = gpsMode;
    }

    public boolean isGpsOn() {
        return gpsOn;
    }

    public void setGpsOn(boolean gpsOn) {
        this.gpsOn = gpsOn;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public String getAmapApiKey() {
        return amapApiKey;
    }

    public void setAmapApiKey(String amapApiKey) {
        this.amapApiKey = amapApiKey;
    }

    @Override
    public String toString() {
        return "MposConfigResponse{" +
                "profileId=" + profileId +
                ", gpsOn=" + gpsOn +
                ", updateGpsInterval=" + updateGpsInterval +
                ", updateConfigInterval=" + updateConfigInterval +
                ", gpsMode=" + gpsMode +
                ", amapApiKey='" + amapApiKey + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                '}';
    }
}
