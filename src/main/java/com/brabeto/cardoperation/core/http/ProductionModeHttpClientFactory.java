/*
 * Builds OkHttp clients with optional certificate pinning, a 10 MiB response cache, a connection
 * pool, a timeout interceptor and an event listener. getStaticClient keeps one process-wide client
 * and, on later calls, updates its timeout settings and listener handler in place instead of
 * rebuilding it. Trust comes from a KeyStore of embedded and stored CA certificates pinned to
 * Configs.oosHost. When pinning is off or fails, the platform default trust manager is used
 * instead, wrapped with a per-day chain cache.
 */
package com.brabeto.cardoperation.core.http;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.os.Build;

import com.brabeto.cardoperation.Configs;
import com.brabeto.cardoperation.util.B64coder;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;
import com.brabeto.utilities.util.LogConstants;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.SharedPreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

import org.apache.commons.lang3.time.DateUtils;

public class ProductionModeHttpClientFactory {
    /**
     * volatile so that the double-checked locking in getStaticClient publishes a fully built
     * client to other threads.
     */
    private static volatile OkHttpClient httpClient;
    /**
     * The cached client's listener, whose handler is swapped on later getStaticClient calls.
     */
    private static OkHttpEventListener okHttpEventListener;
    /**
     * in production, always return in cached mode.
     */
    public static OkHttpClient getStaticClient(Context context, SetTimeoutInterceptor timeoutInterceptor, OkHttpEventHandler eventHandler) {
        //double check
        if (httpClient == null) {
            synchronized (ProductionModeHttpClientFactory.class) {
                if (httpClient == null) {
                    okHttpEventListener = new OkHttpEventListener(eventHandler);
                    // The first caller's interceptor and handler go straight into the new client,
                    // so this path skips the update steps below.
                    httpClient = getClient(context, timeoutInterceptor, okHttpEventListener);
                    return httpClient;
                }
            }
        }
        //update timeout policy
        if (!httpClient.interceptors().isEmpty()) {
            // Relies on getClient adding timeoutInterceptor as the client's only application
            // interceptor; the shared client keeps that object, and the caller's settings reach it
            // through copy.
            SetTimeoutInterceptor setTimeoutInterceptor = (SetTimeoutInterceptor) (httpClient.interceptors().get(0));
            setTimeoutInterceptor.copy(timeoutInterceptor);
        }
        //replace event handler
        if (eventHandler != null) {
            okHttpEventListener.setHandler(eventHandler);
        }
        return httpClient;
    }

    public static OkHttpClient getClient(Context context, SetTimeoutInterceptor timeoutInterceptor, OkHttpEventListener eventListener) {
        boolean enableCertPin = SharedPreferenceHelper.getInstance().isCertPinOn(context);

        // Pinning needs both the Configs flag and the stored preference; if either is off, the
        // default trust path is used.
        boolean pinCert = Configs.certPinning == true && enableCertPin;
        return getClient(context, timeoutInterceptor, eventListener, pinCert, false);
    }

    public static OkHttpClient getClient(Context context, SetTimeoutInterceptor timeoutInterceptor, OkHttpEventHandler eventHandler) {
        return getClient(context, timeoutInterceptor, new OkHttpEventListener(eventHandler));
    }

    //drops the cached client so the next getStaticClient builds a new one
    public synchronized static void resetClient() {
        // The listener is also rebuilt on the next getStaticClient, because that path creates a
        // new OkHttpEventListener.
        httpClient = null;
    }

    /**
     * Returns a new client on every call; only getStaticClient caches.
     */
    public static OkHttpClient getClient(Context context, SetTimeoutInterceptor timeoutInterceptor, EventListener eventListener, boolean enableCertPin, boolean trustAllServer) {

        X509TrustManager trustManager = null;
        CertificatePinner certPinner = null;

        if (enableCertPin) {
            try {
                List<Integer> certList = Configs.certResource;

                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                // creating a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore ks = KeyStore.getInstance(keyStoreType);
                ks.load(null, null);

                CertificatePinner.Builder certBuilder = new CertificatePinner.Builder();
                int counter = 0;
                for (Integer cert : certList) {
                    // A zero resource id is skipped but still advances counter, so aliases keep
                    // list positions: for [r1, 0, r2] the aliases are ca0 and ca2, and the first
                    // stored cert becomes ca3.
                    if (cert != 0) {
                        LogUtil.d("Loading embedded ca cert:" + cert);
                        loadCert(cf, ks, certBuilder, counter, context.getResources().openRawResource(cert));
                    }
                    counter++;
                }

                List<String> downloadedCertList = SharedPreferenceHelper.getInstance().getCachedCertsX509(context);
                if (downloadedCertList != null) {
                    for (String downloadedCert : downloadedCertList) {
                        LogUtil.d("Loading stored ca cert:" + downloadedCert);

                        // Stored certificates are strings passed through B64coder.decode and are
                        // added after the embedded ones.
                        byte[] decoded = B64coder.decode(downloadedCert);
                        loadCert(cf, ks, certBuilder, counter, new ByteArrayInputStream(decoded));
                        counter++;
                    }
                }

                certPinner = certBuilder.build();
                trustManager = new CardOpTrustManager(ks);
            } catch (Exception e) {
                LogUtil.e("getClient failed", e);
                trustManager = null;
            }
        }

        X509TrustManager baseTrustManager = null;
        if (trustManager == null || certPinner == null) {
            // pinning is only used when both pinner and trust manager are ready
            certPinner = null;
            try {
                // find default TrustManager
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        baseTrustManager = (X509TrustManager) tm;
                        // Only the first X509TrustManager is wrapped; if none is found or the
                        // factory throws, trustManager stays null and OkHttp keeps its default TLS
                        // setup.
                        trustManager = new MyX509TrustManager(baseTrustManager);
                        break;
                    }
                }

            } catch (Exception ex) {

            }
        }

        // Lives under the app's cache directory; 10 * 1024 * 1024 is 10,485,760 bytes.
        Cache cache = new Cache(context.getCacheDir(), 10 * 1024 * 1024);
        // set cache size to 10 MB
        final OkHttpClient.Builder clientBuilder
                = new OkHttpClient.Builder()
                .cache(cache);

        if (trustManager != null) {
            SSLSessionCache sslSessionCache = new SSLSessionCache(context);
            // On API 23 and above, unless the SP_SSL_PEER_EXCEPTION preference is set, an
            // SSLCertificateSocketFactory with a persistent session cache carries the chosen trust
            // manager, pinned or default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SharedPreferenceUtil.getSharedPreferenceBoolean(context,
                    "SP_OCAP",
                    "SP_SSL_PEER_EXCEPTION", false)) {

                SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0, sslSessionCache);

                sslSocketFactory.setTrustManagers(new TrustManager[]{trustManager});
                clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            } else {
                // Below API 23, or with that preference set, a custom TLS context is installed
                // only when pinning is active; otherwise OkHttp's platform defaults apply.
                if (certPinner != null) {
                    try {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, new TrustManager[]{trustManager}, null);
                        clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                    } catch (Exception e) {
                        LogUtil.e("getClient failed", e);
                    }
                }
            }
        }
        // OkHttp checks these pins for the pinned host in addition to the trust manager's chain
        // check.
        if (certPinner != null) {
            clientBuilder.certificatePinner(certPinner);
        }

        // Keeps at most 5 idle connections, each for 5 * 60 * 1000 = 300,000 ms, which is five
        // minutes.
        ConnectionPool connectionPool = new ConnectionPool(5, 5 * 60 * 1000, TimeUnit.MILLISECONDS);

        // A null listener, as passed for OkHttpEventHandler's reporting client, leaves OkHttp's
        // default listener in place.
        if (eventListener != null) {
            clientBuilder.eventListener(eventListener);
        }

        final OkHttpClient client
                = clientBuilder
                .addInterceptor(timeoutInterceptor)
                .connectionPool(connectionPool)
                .build();
        return client;
    }

    /**
     * Wraps the default trust manager and skips revalidation when the server sends the same chain
     * as the last accepted one on the same calendar day, so the cache lapses when the local date
     * changes.
     */
    static class MyX509TrustManager implements X509TrustManager {
        private final X509TrustManager defaultManager;

        private X509Certificate[] x509Certificates = null;
        /**
         * Set together with x509Certificates, so it is non-null whenever a chain is cached.
         */
        private Calendar cacheDate = null;

        public MyX509TrustManager(X509TrustManager defaultManager) {
            this.defaultManager = defaultManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            checkTrusted(chain, authType, false);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            checkTrusted(chain, authType, true);
        }

        private void checkTrusted(X509Certificate[] x509Certificates, String authType, boolean useCache) throws CertificateException {
            // Check the cache
            if (this.x509Certificates != null) {
                // Here true means all cached certs match so far, the opposite sense of
                // CardOpTrustManager's flag. A length mismatch clears it and the loop is skipped.
                // Example: with [A, B] cached today, a given [A, B] returns without validation.
                boolean validateCerts = true;
                // Client checks pass useCache as false, so they never take this shortcut.
                if (useCache && DateUtils.isSameDay(cacheDate, Calendar.getInstance())) {
                    if (LogConstants.HAS_LOG) {
                        LogUtil.d("Comparing against cache, cacheDate=" + cacheDate.toString());
                    }
                    // Compare the certs given with the ones cached
                    if (this.x509Certificates.length != x509Certificates.length) {
                        validateCerts = false;
                    }
                    for (int i = 0; validateCerts && i < this.x509Certificates.length; i++) {
                        // Compare each server cert with the cached one at the same position
                        if (!this.x509Certificates[i].equals(x509Certificates[i])) {
                            LogUtil.d("cert chain different");
                            validateCerts = false;
                            break;
                        }
                    }
                    // The certs match so we don't need to validate them!
                    if (validateCerts) {
                        LogUtil.d("cert chain the same, skipped verifying");
                        return;
                    }
                }
            }

            // A rejection throws here and leaves the previous cache and date unchanged.
            defaultManager.checkServerTrusted(x509Certificates, authType);
            // Save our certificate chain as cache
            this.x509Certificates = x509Certificates;
            this.cacheDate = Calendar.getInstance();
            if (LogConstants.HAS_LOG) {
                LogUtil.d("checkServerTrusted, cacheDate=" + cacheDate.toString());
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Advertises no accepted issuers, whatever the wrapped manager holds.
            return new X509Certificate[0];
        }
    }

    /**
     * The stream is closed in the finally block even when parsing fails. Each certificate is
     * stored in the KeyStore under "ca" + counter, and its public-key pin is added for
     * Configs.oosHost.
     */
    private static void loadCert(CertificateFactory cf, KeyStore ks, CertificatePinner.Builder certBuilder, int counter, InputStream caInput) throws CertificateException, IOException, KeyStoreException {
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        if (ca != null) {
            String alias = "ca" + counter;
            ks.setCertificateEntry(alias, ca);
            certBuilder.add(Configs.oosHost, CertificatePinner.pin(ca));
        }
    }
}
