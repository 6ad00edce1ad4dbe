/*
 * Stores app settings and the fields of one unfinished record in Android shared preferences,
 * through one lazily created instance. Each getter and setter pair reads or writes one key under a
 * preference-file name taken from SharedPreferenceConstants, using SharedPreferenceUtil. Getters
 * pass a fixed fallback for a missing key: the empty string, true, BigDecimal.ZERO or 0L. The UUID
 * is also kept in a static cache, so once it holds a non-null value, reads no longer go to
 * storage. The fields under SP_INCOMPLETE_INFO can be wiped together with clearIncompleteInfo.
 */
package com.brabeto.octopusframework.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabeto.octopusframework.constants.SharedPreferenceConstants;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.SharedPreferenceUtil;

import java.math.BigDecimal;

public class SharedPreferenceHelper {

    /**
     * The holder class is initialised only on first access, so the instance is created on the
     * first call; JVM class initialisation runs that creation once, even when several threads call
     * this at the same time.
     */
    public static SharedPreferenceHelper getInstance() {
        return SharedPreferenceHelperHolder.sharedPreferenceHelperInstance;
    }

    /**
     * Static and public, so every caller shares it and any code can overwrite it without touching
     * storage; null means the stored value has not been loaded yet.
     */
    public static String uuidCache;

    private static class SharedPreferenceHelperHolder {
        public static SharedPreferenceHelper sharedPreferenceHelperInstance = new SharedPreferenceHelper();
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SharedPreferenceHelper() {

    }

    /**
     * Reads storage only while the cache is null and then serves the cached value; if the read
     * itself returns null, the cache stays null and the next call reads again.
     */
    public String getUUID(Context context) {
        if (uuidCache == null) uuidCache = SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_UUID_INFO(), SharedPreferenceConstants.Companion.getSP_UUID(), "");
        return uuidCache;
    }

    /**
     * Storage is written before the cache, so a later getUUID returns the new value without
     * reading it back.
     */
    public void setUUID(Context context, String uuid) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_UUID_INFO(), SharedPreferenceConstants.Companion.getSP_UUID(), uuid);
        uuidCache = uuid;
    }

    /**
     * The fallback is true, so sound counts as allowed until false has been stored.
     */
    public boolean isAllowPlaySound(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceBoolean(context, SharedPreferenceConstants.Companion.getSP_MAIN_INFO(), SharedPreferenceConstants.Companion.getSP_ALLOW_PLAY_SOUND(), true);
    }

    public void setAllowPlaySound(Context context, boolean allowPlaySound) {
        SharedPreferenceUtil.setSharedPreferenceBoolean(context, SharedPreferenceConstants.Companion.getSP_MAIN_INFO(), SharedPreferenceConstants.Companion.getSP_ALLOW_PLAY_SOUND(), allowPlaySound);
    }

    /**
     * The keys under SP_INCOMPLETE_INFO make up one group describing a single unfinished record;
     * each field is read and written on its own, and clearIncompleteInfo removes them all at once.
     */
    public String getIncompleteToken(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_TOKEN(), "");
    }

    public void setIncompleteToken(Context context, String token) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_TOKEN(), token);
    }

    public @Nullable String getIncompleteTicket(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_TICKET(), "");
    }

    public void setIncompleteTicket(Context context,@Nullable String ticket) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_TICKET(), ticket);
    }



    /**
     * A missing amount comes back as BigDecimal.ZERO, not null, so callers can compare it
     * directly.
     */
    public BigDecimal getIncompleteAmount(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceBigDecimal(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_AMOUNT(), BigDecimal.ZERO);
    }

    public void setIncompleteAmount(Context context, BigDecimal amount) {
        SharedPreferenceUtil.setSharedPreferenceBigDecimal(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_AMOUNT(), amount);
    }

    public String getIncompleteCardNo(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_CARD_NO(), "");
    }

    public void setIncompleteCardNo(Context context, String cardNo) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_CARD_NO(), cardNo);
    }

    /**
     * The fallback is 0L, so a missing expiry time reads as 0 and cannot be told apart from a
     * stored 0.
     */
    public Long getIncompleteExpiryTime(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceLong(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_EXPIRY_TIME(), 0L);
    }

    public void setIncompleteExpiryTime(Context context, Long time) {
        SharedPreferenceUtil.setSharedPreferenceLong(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_EXPIRY_TIME(), time);
    }

    /**
     * The En, Tc and Default merchant values are three separate keys in the same group; setting
     * one leaves the other two unchanged.
     */
    public String getIncompleteMerchantEn(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_MERCHANT_EN(), "");
    }

    public void setIncompleteMerchantEn(Context context, String merchantEn) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_MERCHANT_EN(), merchantEn);
    }

    public String getIncompleteMerchantTc(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_MERCHANT_TC(), "");
    }

    public void setIncompleteMerchantTc(Context context, String merchantTc) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_MERCHANT_TC(), merchantTc);
    }

    public String getIncompleteMerchantDefault(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_MERCHANT_DEFAULT(), "");
    }

    public void setIncompleteMerchantDefault(Context context, String merchantDefault) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_MERCHANT_DEFAULT(), merchantDefault);
    }

    public String getIncompleteReceiptId(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_RECEIPT_ID(), "");
    }

    public void setIncompleteReceiptId(Context context, String receiptId) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_RECEIPT_ID(), receiptId);
    }

    public String getIncompleteDeviceId(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_DEVICE_ID(), "");
    }

    public void setIncompleteDeviceId(Context context, String deviceId) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), SharedPreferenceConstants.Companion.getSP_INCOMPLETE_DEVICE_ID(), deviceId);
    }


    public void clearIncompleteInfo(Context context) {
        LogUtil.d("clearIncompleteInfo");
        // Clears every key in the SP_INCOMPLETE_INFO file, including any not listed in this class;
        // commit writes synchronously and blocks until the write completes, unlike apply.
        context.getSharedPreferences(SharedPreferenceConstants.Companion.getSP_INCOMPLETE_INFO(), Context.MODE_PRIVATE).edit().clear().commit();
    }


    /**
     * Stored under SP_MAIN_INFO, the same name used for the sound setting, not under the
     * incomplete group.
     */
    public void setEnquiryToken(Context context, String enquiryToken) {
        SharedPreferenceUtil.setSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_MAIN_INFO(), SharedPreferenceConstants.Companion.getSP_ENQUIRY_TOKEN(), enquiryToken);
    }

    /**
     * The fallback for a missing key is the empty string.
     */
    public @NonNull
    String getEnquiryToken(Context context) {
        return SharedPreferenceUtil.getSharedPreferenceString(context, SharedPreferenceConstants.Companion.getSP_MAIN_INFO(), SharedPreferenceConstants.Companion.getSP_ENQUIRY_TOKEN(), "");
    }


}
