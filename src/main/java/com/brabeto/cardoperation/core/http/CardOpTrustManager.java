/*
 * Wraps the platform X509 trust manager built from a given KeyStore and remembers the last server
 * chain that passed, so an identical chain skips revalidation. The constructor picks the first
 * X509TrustManager from a default-algorithm factory initialised with that KeyStore. Client checks
 * go straight to the wrapped manager, and server checks go through the chain cache in
 * checkTrusted.
 */
package com.brabeto.cardoperation.core.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CardOpTrustManager implements X509TrustManager {

    private final X509TrustManager trustManager;

    /**
     * Holds the last server chain that passed the wrapped manager's check; it stays null until the
     * first success.
     */
    private X509Certificate[] x509Certificates = null;

    public CardOpTrustManager(KeyStore keyStore) {
        try {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Factory init or lookup failures surface as RuntimeException or
            // IllegalStateException, so no instance exists without a delegate.
            trustManager = findX509TrustManager(trustManagerFactory);
            if (trustManager == null) {
                throw new IllegalStateException("Couldn't find X509TrustManager");
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static X509TrustManager findX509TrustManager(final TrustManagerFactory trustManagerFactory) {
        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        for (int i = 0; i < trustManagers.length; ++i) {
            final TrustManager trustManager = trustManagers[i];
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkTrusted(chain, authType);
    }

    /**
     * The parameter shadows the field, and this.x509Certificates is the cache. Example: with [A,
     * B] cached, a given [A, B] returns at once, while [A, C] or [A] goes to full validation.
     */
    private void checkTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // Check the cache
        if (this.x509Certificates != null) {
            // Compare the certs given with the ones cached
            boolean validateCerts = this.x509Certificates.length != x509Certificates.length;
            for (int i = 0; !validateCerts && i < this.x509Certificates.length; i++) {
                // Compare each server cert with the cached one at the same position
                if (!this.x509Certificates[i].equals(x509Certificates[i])) {
                    validateCerts = true;
                    break;
                }
            }
            // The certs match so we don't need to validate them!
            if (!validateCerts) {
                return;
            }
        }
        // This throws on rejection, so the cache below is replaced only after a chain passes.
        trustManager.checkServerTrusted(x509Certificates, authType);

        this.x509Certificates = x509Certificates;
    }

    @Override public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
