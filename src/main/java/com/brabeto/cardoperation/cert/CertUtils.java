/*
 * Downloads a signed certificate-pin list and verifies its JWS signature with a key loaded from
 * app resources. When the signed update time is newer than the cached one, it saves the X.509
 * strings listed for Configs.oosHost together with that time, then resets the production and mPOS
 * config HTTP clients. Failures are logged and not rethrown; exceptions are also reported as a
 * CERT_DL_ERROR event to omnUrl. The download runs on a single lazily built client that uses
 * defaultTimeoutInterceptor.
 */
package com.brabeto.cardoperation.cert;

import android.content.Context;

import com.brabeto.cardoperation.Configs;
import com.brabeto.cardoperation.config.MposConfigUtils;
import com.brabeto.cardoperation.core.http.OkHttpEventHandler;
import com.brabeto.cardoperation.core.http.OkHttpEventListener;
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.util.DeviceUtil;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;
import com.brabeto.utilities.util.LogUtil;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CertUtils {
    private static OkHttpClient okHttpClientDownloadCert;
    /**
     * Public and static, so it is shared by every client built with it, including the download
     * client.
     */
    public static final SetTimeoutInterceptor defaultTimeoutInterceptor =
            new SetTimeoutInterceptor(2500, 2500, 10, true);
    /**
     * Once set, the download keeps using this URL and ignores later certsURL arguments.
     */
    public static HttpUrl certsUrlCache = null;


    public static void downloadCerts(Context context, String certsURL, String omnUrl) {
        LogUtil.d("downloadCerts started");
        // Parsed outside the try block, so an invalid URL throws to the caller and no
        // CERT_DL_ERROR event is sent.
        if (certsUrlCache == null) {
            certsUrlCache = HttpUrl.get(certsURL);
        }
        Request request = new Request.Builder().url(certsUrlCache).get().build();

        OkHttpClient client = getMySingletonHttpClient(context, omnUrl);
        SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
        // Compared below as epoch seconds against the signed payload's update time.
        long previousDate = sharedPreferenceHelper.getCachedCertsTimestamp(context);

        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request).execute()) {
            LogUtil.d("download cert response code:" + response.code());

            if (response.isSuccessful()) {
                if (response.body() != null) {
                    String body = response.body().string();

                    ResourcesManager resourcesManager = new ResourcesManager(context);

                    AppKeyChain appKeyChain = new AppKeyChain(resourcesManager);

                    PublicKey pubKey = appKeyChain.getCertPinInfoJwsVerificationKey();

                    // Parsing throws if the signature does not match pubKey; the catch below
                    // handles it, so an unverified payload is never cached.
                    Jws<Claims> jws = Jwts.parser()
                            .verifyWith(pubKey)
                            .build()
                            .parseSignedClaims(body);
                    CertPinInfo certPinInfo = CertPinInfo.Companion.fromJwsPayload(jws.getPayload());
                    long lastUpdate = certPinInfo.getLastUpdateTime().toEpochSecond();

                    // The check is strictly greater: with 1000 cached, a payload time of 1000
                    // changes nothing, while 1001 replaces the list.
                    if (lastUpdate > previousDate) {
                        // Only the certificates listed for the OOS host are kept; if none are
                        // found, the cache, the timestamp and the clients stay as they were.
                        Collection<CertPinInfo.Cert> certs = certPinInfo.getCertsForUrlHost(Configs.oosHost);
                        if(certs != null) {
                            List<String> certList = certs.stream()
                                    .map(CertPinInfo.Cert::getCertX509)
                                    .collect(Collectors.toList());

                            LogUtil.d("Resetting http client with new certs");
                            sharedPreferenceHelper.setCachedCertsX509(context, certList);
                            // The timestamp is saved with the list, so the same payload is not
                            // applied again on the next download.
                            sharedPreferenceHelper.setCachedCertsTimestamp(context, lastUpdate);
                            ProductionModeHttpClientFactory.resetClient();
                            MposConfigUtils.resetHttpClient(context, Configs.omnUrl);
                        } else {
                            LogUtil.e("not containing the OOS host");
                        }

                    } else {
                        LogUtil.d("No update needed:" + lastUpdate + " vs " + previousDate);
                    }
                } else {
                    LogUtil.e("Download cert failed with null body");
                }
            } else {
                LogUtil.e("Download cert failed with HTTP error: " + response.code());
            }
        } catch (Exception ex) {
            LogUtil.e("Cert failed with error: " + ex.getMessage());
            // Reports the certsURL argument, which may differ from the cached URL that was
            // actually requested.
            OkHttpEventHandler.emitOmnEvent(omnUrl, OkHttpEventHandler.buildOmnEvent(certsURL, DeviceUtil.getAppVersion(context), "", "CERT_DL_ERROR", 0L, ex.getMessage()));
        }
    }

    /**
     * Synchronized so concurrent first calls build only one client; the context and omnUrl from
     * that first call are kept for all later downloads.
     */
    private static synchronized OkHttpClient getMySingletonHttpClient(Context context, String omnUrl) {
        if (okHttpClientDownloadCert == null) {
            OkHttpEventHandler okHttpEventHandler = new OkHttpEventHandler(context, omnUrl, defaultTimeoutInterceptor, "");
            okHttpClientDownloadCert = ProductionModeHttpClientFactory.getClient(context, defaultTimeoutInterceptor, new OkHttpEventListener(okHttpEventHandler), false, true);
        }
        return okHttpClientDownloadCert;
    }
}
