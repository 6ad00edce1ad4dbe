/*
 * Checks server certificate chains by handing them to the platform's default X.509 trust manager,
 * which each instance looks up once when it is created. If that lookup fails, every server chain
 * is rejected. The list of accepted issuers is always empty.
 */
package com.brabeto.cardoperation.core.http;

import com.brabeto.utilities.util.LogUtil;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AlwaysTrustServerTrustManager implements X509TrustManager {

    /**
     * Zero-length array shared by all instances and returned by getAcceptedIssuers.
     */
    private static X509Certificate[] cache = new X509Certificate[0];

    // The server's chain is checked by the platform's default trust manager, found once.
    private final X509TrustManager defaultManager = findDefaultManager();

    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    private static X509TrustManager findDefaultManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            LogUtil.e("findDefaultManager failed", e);
        }
        // Reached when no X509TrustManager is offered or setup threw; the caller treats null as a
        // failed lookup.
        return null;
    }

    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultManager == null) {
            throw new CertificateException("No default trust manager");
        }
        // Any CertificateException from the default manager passes straight to the caller.
        defaultManager.checkServerTrusted(chain, authType);
    }

    @Override public X509Certificate[] getAcceptedIssuers() {
        return cache;
    }

}
