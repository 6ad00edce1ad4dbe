/*
 * Fetches this device's settings from a configuration endpoint and applies them. updateConfig
 * posts the gateway id, merchant id, device model and mpos id as JSON, then writes the returned
 * profile, timeouts, GPS settings and map key into SharedPreferenceHelper. It reschedules the
 * periodic WorkManager job when the update interval changes or when forced. The target URL and the
 * OkHttp client are static and built on first use, then reused by later calls. updateConfig and
 * resetHttpClient are static synchronized methods, so they share the class lock and never overlap.
 * A TLS handshake failure triggers a certificate download through CertUtils.
 */
package com.brabeto.cardoperation.config;

import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.jsoniter.JsonIterator;
import com.jsoniter.output.JsonStream;
import com.brabeto.cardoperation.cert.CertUtils;
import com.brabeto.cardoperation.constants.Constants;
import com.brabeto.cardoperation.core.http.OkHttpEventHandler;
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.core.json.pojo.MposConfigRequest;
import com.brabeto.cardoperation.core.json.pojo.MposConfigResponse;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;
import com.brabeto.utilities.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MposConfigUtils {
    /**
     * One interceptor instance is passed both to the client factory and to the event handler in
     * resetHttpClient, so each client built here shares the same timeout object.
     */
    public static final SetTimeoutInterceptor defaultTimeoutInterceptor =
            new SetTimeoutInterceptor(2500, 2500, 3, true);
    /**
     * Set from the configUrl of the first updateConfig call and reused from then on, so later
     * configUrl arguments are not read while this is non-null.
     */
    public static HttpUrl configUrlCache = null;
    /**
     * Created on first use in updateConfig and replaced wholesale by resetHttpClient; both paths
     * hold the class lock.
     */
    private static OkHttpClient okHttpClient = null;

    /**
     * Scheduled runs wait only for a connected network; charging and battery level are not
     * required.
     */
    private static final Constraints constraints =
            new Constraints.Builder().
                    setRequiresCharging(false).setRequiresBatteryNotLow(false).setRequiredNetworkType(NetworkType.CONNECTED).build();

    /**
     * Runs the HTTP call synchronously on the calling thread, so call it off the main thread (the
     * worker does). Passing forceUpdate as true reschedules the periodic job even when the
     * interval is unchanged.
     */
    public static synchronized void updateConfig(Context context, String configUrl, String certUrl, String omnUrl, boolean forceUpdate) {
        LogUtil.d("updateConfig started");
        Request.Builder requestBuilder = new Request.Builder();
        long gatewayId = SharedPreferenceHelper.getInstance().getGatewayId(context);
        long merchantId = SharedPreferenceHelper.getInstance().getMerchantId(context);
        String deviceModel = Build.MODEL;
        String mposId = SharedPreferenceHelper.getInstance().getMposId(context);
        MposConfigRequest requestVO = new MposConfigRequest(gatewayId, merchantId, deviceModel, mposId);

        // null check
        if (configUrlCache == null) {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; only IOException is
            // caught below, so this escapes to the caller.
            configUrlCache = HttpUrl.get(configUrl);
        }

        requestBuilder = requestBuilder.url(configUrlCache);
        // Newlines are stripped so the request body and its log entry are each a single line.
        String content = JsonStream.serialize(requestVO).replace("\n", "");
        LogUtil.cardd("MposConfig Request=", content);
        final RequestBody requestBody = RequestBody.create(Constants.JSON_UTF, content);
        requestBuilder = requestBuilder.post(requestBody);
        final Request request = requestBuilder.build();

        if (okHttpClient == null) {
            // The client gets the omnUrl of the call that first builds it; later omnUrl values are
            // used only after resetHttpClient runs again.
            resetHttpClient(context, omnUrl);
        }
        // try-with-resources closes the response and its body on every path, including early exits
        // from the nested branches.
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    String responseString = response.body().string();
                    LogUtil.d("MposConfig Response=", responseString);
                    MposConfigResponse mposConfigResponse = JsonIterator.deserialize(responseString, MposConfigResponse.class);
                    LogUtil.d(() -> "mposConfigResponse: " + mposConfigResponse);

                    SharedPreferenceHelper preferenceHelper = SharedPreferenceHelper.getInstance();

                    preferenceHelper.setProfileId(context, mposConfigResponse.getProfileId());

                    preferenceHelper.setConnectTimeout(context, mposConfigResponse.getConnectTimeout());
                    preferenceHelper.setReadTimeout(context, mposConfigResponse.getReadTimeout());

                    // Example: stored 24 and received 12 reschedules at 12 hours and stores 12.
                    // Stored 12 and received 12 with forceUpdate false leaves the job alone.
                    int currentInterval = preferenceHelper.getUpdateConfigInterval(context);
                    int newInterval = mposConfigResponse.getUpdateConfigInterval();
                    if (newInterval != currentInterval || forceUpdate){
                        LogUtil.d("MposConfig interval changed from " + currentInterval + " to " + newInterval + ", rescheduling");
                        // Rescheduling happens before the new interval is stored, so if scheduling
                        // throws, the stored value is left as it was.
                        scheduleUpdateConfigWork(context, newInterval);
                        preferenceHelper.setUpdateConfigInterval(context, newInterval);
                    }

                    preferenceHelper.setIsGpsOn(context, mposConfigResponse.isGpsOn());
                    preferenceHelper.setUpdateGpsInterval(context, mposConfigResponse.getUpdateGpsInterval());
                    preferenceHelper.setGpsMode(context, mposConfigResponse.getGpsMode());
                    // A missing key leaves any previously stored key in place instead of clearing
                    // it.
                    if (mposConfigResponse.getAmapApiKey() != null){
                        preferenceHelper.setAmapApiKey(context, mposConfigResponse.getAmapApiKey());
                    } else {
                        LogUtil.d("AmapApiKey null");
                    }

                    LogUtil.d("updateConfig done");
                } else {
                    LogUtil.e("MposConfig failed with null body");
                }
            } else {
                LogUtil.e("MposConfig failed with HTTP error: " + response.code());
            }
        } catch (SSLHandshakeException sslHandshakeException) {
            LogUtil.e("MposConfig failed with error: " + sslHandshakeException.getMessage());
            LogUtil.d("force cert update: ");
            CertUtils.downloadCerts(context, certUrl, omnUrl);
        } catch (IOException ex) {
            LogUtil.e("MposConfig failed with error: " + ex.getMessage());
        }
    }

    /**
     * Swaps in a new client for the next updateConfig call; holding the class lock keeps it from
     * replacing the client in the middle of a request.
     */
    public static synchronized void resetHttpClient(Context context, String omnUrl) {
        okHttpClient = ProductionModeHttpClientFactory.getClient(context, defaultTimeoutInterceptor, new OkHttpEventHandler(context, omnUrl, defaultTimeoutInterceptor, ""));
    }

    /**
     * Reschedules with the interval last stored by updateConfig.
     */
    public static void scheduleUpdateConfigWork(Context context) {
        scheduleUpdateConfigWork(context, SharedPreferenceHelper.getInstance().getUpdateConfigInterval(context));
    }

    /**
     * The interval is in hours. WorkManager raises any period shorter than its 15-minute minimum
     * to that minimum, so an interval of 0 still runs every 15 minutes.
     */
    public static void scheduleUpdateConfigWork(Context context, int interval) {
        LogUtil.d("schedule update config job at interval:" + interval);
        PeriodicWorkRequest updateConfigWork = new PeriodicWorkRequest.Builder(
                UpdateConfigWorker.class,
                interval,
                TimeUnit.HOURS).setConstraints(constraints).build();
        // With the UPDATE policy, a job already enqueued under this unique name is updated in
        // place rather than duplicated.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("update_config_work", ExistingPeriodicWorkPolicy.UPDATE, updateConfigWork);
    }
}
