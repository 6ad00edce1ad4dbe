/*
 * Gives the app one shared accessor for its stored settings, each kept as a typed value in a
 * preference file through SharedPreferenceUtil. Each getter passes a fallback that is returned
 * until its matching setter has stored a value, so callers can read before anything is written;
 * the cached certificate list is the one read that passes no fallback. The getter and setter in a
 * pair share the same file-name and key constants from SharedPreferenceConstants, and every entry
 * except the permission setup count uses the config file name. The object holds no fields, so the
 * singleton only serves as a common entry point.
 */
package com.brabeto.cardoperation.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClientOption;
import com.brabeto.cardoperation.Configs;
import com.brabeto.cardoperation.constants.SharedPreferenceConstants;
import com.brabeto.cardoperation.gps.GpsConfig;
import com.brabeto.utilities.util.SharedPreferenceUtil;

import java.util.List;

public class SharedPreferenceHelper {

    /**
     * Private so that the instance held by the nested holder class is the only one created.
     */
    private SharedPreferenceHelper() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on first access to its field, which
     * happens in getInstance, and class initialization is thread-safe, so exactly one instance is
     * built lazily without explicit locking.
     */
    private static class SharedPreferenceHelperHolder {
        public static SharedPreferenceHelper sharedPreferenceHelperInstance = new SharedPreferenceHelper();
    }

    public static SharedPreferenceHelper getInstance() {
        return SharedPreferenceHelperHolder.sharedPreferenceHelperInstance;
    }

    /**
     * GPS (true for enable, false for disable)
     */
    public void setIsGpsOn(Context context, boolean on) {
        SharedPreferenceUtil.setSharedPreferenceBoolean(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_IS_GPS_ON(),
                on);
    }

    public boolean getIsGpsOn(Context context) {
        // Returns false until setIsGpsOn has stored a value, so GPS counts as off by default.
        return SharedPreferenceUtil.getSharedPreferenceBoolean(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_IS_GPS_ON(),
                false);
    }

    /**
     * Update Config
     */
    public void setUpdateConfigInterval(Context context, int interval) {
        SharedPreferenceUtil.setSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_UPDATE_CONFIG_INTERVAL(),
                interval);
    }

    public int getUpdateConfigInterval(Context context) {
        // Returns 24 until setUpdateConfigInterval has stored a value; the unit is not fixed by
        // this class.
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_UPDATE_CONFIG_INTERVAL(),
                24);
    }

    /**
     * Update GPS
     */
    public void setUpdateGpsInterval(Context context, int interval) {
        SharedPreferenceUtil.setSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_UPDATE_GPS_INTERVAL(),
                interval);
    }

    public int getUpdateGpsInterval(Context context) {
        // Returns 10 until setUpdateGpsInterval has stored a value; the unit is not fixed by this
        // class.
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_UPDATE_GPS_INTERVAL(),
                10);
    }

    /**
     * Currently Update GPS mode
     */
    public void setGpsMode(Context context, int mode) {
        // getGpsMode and getUpdateGpsMode both read the key written here, so a stored mode is
        // returned by either.
        SharedPreferenceUtil.setSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_GPS_MODE(),
                mode);
    }

    public int getGpsMode(Context context) {
        // With no stored mode, returns the ordinal position of Hight_Accuracy within
        // AMapLocationMode, so the fallback depends on that enum's declaration order.
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_GPS_MODE(),
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy.ordinal());
    }

    /**
     * Permission Setup
     */
    public void setPermissionSetupCount(Context context, int count) {
        // Unlike the other entries, this passes the permission-setup-count constant as both the
        // preference file name and the key, so the counter lives in its own file apart from the
        // config file.
        SharedPreferenceUtil.setSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_PERMISSION_SETUP_COUNT(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_PERMISSION_SETUP_COUNT(),
                count);
    }

    public int getPermissionSetupCount(Context context) {
        // Returns 0 until a count has been stored.
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_PERMISSION_SETUP_COUNT(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_PERMISSION_SETUP_COUNT(),
                0);
    }

    /**
     * GPS mode, falling back to the default GPS mode
     */
    public int getUpdateGpsMode(Context context) {
        // Reads the same key as getGpsMode but falls back to GpsConfig.DEFAULT_GPS_MODE converted
        // by GpsConfig.convertGpsModeToInt; the two getters agree whenever a mode has been stored
        // and differ only in their fallback.
        int mode = GpsConfig.convertGpsModeToInt(GpsConfig.DEFAULT_GPS_MODE);
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_GPS_MODE(),
                mode);
    }

    // Amap API key
    public String getAmapApiKey(Context context) {
        // Returns Configs.defaultAmapAPIKey until setAmapApiKey has stored a key; after that the
        // stored key replaces it.
        return SharedPreferenceUtil.getSharedPreferenceString(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_AMAP_API_KEY(),
                Configs.defaultAmapAPIKey);
    }


    public void setAmapApiKey(Context context, String apiKey) {
        SharedPreferenceUtil.setSharedPreferenceString(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_AMAP_API_KEY(),
                apiKey);
    }


    public List<String> getCachedCertsX509(Context context) {
        // No fallback is passed here, so what an empty store yields is decided by
        // SharedPreferenceUtil.getSharedPreferenceStringList.
        return SharedPreferenceUtil.getSharedPreferenceStringList(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_CACHED_CERTS_X509());
    }


    public void setCachedCertsX509(Context context, List<String> certsX509) {
        // Stores the whole list under one key; its age is recorded separately through
        // setCachedCertsTimestamp.
        SharedPreferenceUtil.setSharedPreferenceStringList(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_CACHED_CERTS_X509(),
                certsX509);
    }


    public long getCachedCertsTimestamp(Context context) {
        // Returns 0 until setCachedCertsTimestamp has been called.
        return SharedPreferenceUtil.getSharedPreferenceLong(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_CACHED_CERTS_TIMESTAMP(),
                0);
    }

    public void setCachedCertsTimestamp(Context context, long timestamp) {
        SharedPreferenceUtil.setSharedPreferenceLong(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_CACHED_CERTS_TIMESTAMP(),
                timestamp);
    }

    public boolean isCertPinOn(Context context) {
        // Returns true until setCertPinOn has stored a value, so pinning counts as on unless it
        // has been switched off.
        return SharedPreferenceUtil.getSharedPreferenceBoolean(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_IS_CERT_PIN_ON(),
                true);
    }


    public void setCertPinOn(Context context, boolean isOn) {
        SharedPreferenceUtil.setSharedPreferenceBoolean(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_IS_CERT_PIN_ON(),
                isOn);
    }

    public void setConnectTimeout(Context context, int timeout) {
        SharedPreferenceUtil.setSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_CONNECT_TIMEOUT(),
                timeout);
    }

    public int getConnectTimeout(Context context) {
        // Returns 2500 until setConnectTimeout has stored a value; getReadTimeout uses the same
        // fallback, and the unit is not fixed by this class.
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_CONNECT_TIMEOUT(),
                2500);
    }

    public void setReadTimeout(Context context, int timeout) {
        SharedPreferenceUtil.setSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_READ_TIMEOUT(),
                timeout);
    }

    public int getReadTimeout(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_READ_TIMEOUT(),
                2500);
    }

    public void setProfileId(Context context, int profileId) {
        SharedPreferenceUtil.setSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_PROFILE_ID(),
                profileId);
    }

    public int getProfileId(Context context) {
        // Returns -1 until setProfileId has stored a value.
        return SharedPreferenceUtil.getSharedPreferenceInt(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_PROFILE_ID(),
                -1);
    }

    public long getGatewayId(Context context){
        // Returns 0 until setGatewayId has stored a value.
        return SharedPreferenceUtil.getSharedPreferenceLong(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_GATEWAY_ID(),
                0);
    }

    public void setGatewayId(Context context, long gatewayId){
        SharedPreferenceUtil.setSharedPreferenceLong(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_GATEWAY_ID(),
                gatewayId);
    }


    public long getMerchantId(Context context){
        // Returns 0 until setMerchantId has stored a value.
        return SharedPreferenceUtil.getSharedPreferenceLong(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_MERCHANT_ID(),
                0);
    }

    public void setMerchantId(Context context, long merchantId){
        SharedPreferenceUtil.setSharedPreferenceLong(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_MERCHANT_ID(),
                merchantId);
    }

    public String getModel(Context context){
        // Reads the model id key that setModelId writes, returning an empty string until one is
        // stored.
        return SharedPreferenceUtil.getSharedPreferenceString(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_MODEL_ID(),
                "");
    }

    public void setModelId(Context context, String modelId){
        SharedPreferenceUtil.setSharedPreferenceString(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_MODEL_ID(),
                modelId);
    }

    public String getMposId(Context context){
        // Returns an empty string until setMposId has stored a value.
        return SharedPreferenceUtil.getSharedPreferenceString(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_MPOS_ID(),
                "");
    }

    public void setMposId(Context context, String mposId){
        SharedPreferenceUtil.setSharedPreferenceString(context,
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_FILENAME(),
                SharedPreferenceConstants.Companion.getMPOS_CONFIG_SP_MPOS_ID(),
                mposId);
    }

}
