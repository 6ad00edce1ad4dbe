/*
 * X509TrustManager that builds the platform's default trust manager over one key store and
 * forwards every check to it. The certificates of that store therefore become the only trust
 * anchors. All setup happens in the constructor, and the three overrides only delegate.
 */
package com.brabeto.utilities.networking;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the server chains that lead to a certificate of the given key store, and no others.
 */
public class AndroidTrustManager implements X509TrustManager {

    private final X509TrustManager trustManager;

    public AndroidTrustManager(KeyStore keyStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with the given key store makes its certificate entries the trust
            // anchors, in place of the system store.
            factory.init(keyStore);
            X509TrustManager found = null;
            // If the factory returns several managers, the last X509 one in the array is kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            trustManager = found;
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the chain doesn't lead to one of the store's
        // certificates, and the caller's TLS handshake then fails.
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
