package com.brabeto.cardoperation.core.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AlwaysTrustServerTrustManager implements X509TrustManager {

    private static X509Certificate[] cache = new X509Certificate[0];

    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    // The server's chain is checked by the platform's default trust manager.
    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                    return;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default trust manager");
    }

    @Override public X509Certificate[] getAcceptedIssuers() {
        return cache;
    }

}
