/*
 * Turns certificates stored as raw resources into a TLS socket factory. loadTrustStore reads each
 * resource into a fresh key store, and createOOSSSLCert wraps that store in an AndroidTrustManager
 * inside an SSLContext.
 */
package com.brabeto.utilities.networking;

import android.content.Context;

import com.brabeto.utilities.util.LogUtil;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Trusts only the server certificates held in the app's raw resources (certificate pinning).
 */
public class CertificateHelper {

    public CertificateHelper() {
    }

    /** A socket factory that trusts the certificates in the raw resources named, or null if they can't be read. */
    public SSLSocketFactory createOOSSSLCert(Context context, List<Integer> rawIds) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is sent. The null SecureRandom
            // lets the context use its default source.
            sslContext.init(null, new TrustManager[]{new AndroidTrustManager(loadTrustStore(context, rawIds))}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    /** A key store holding each certificate of the raw resources named. */
    public KeyStore loadTrustStore(Context context, List<Integer> rawIds) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty, usable store; setCertificateEntry throws on a
            // store that was never loaded.
            keyStore.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Integer rawId : rawIds) {
                // try-with-resources closes each resource stream, even when parsing the
                // certificate fails.
                try (InputStream in = context.getResources().openRawResource(rawId)) {
                    Certificate certificate = factory.generateCertificate(in);
                    // The alias carries the resource id, so each resource gets its own entry; for
                    // example, id 2131623936 is stored as cert-2131623936. A repeated id in rawIds
                    // replaces its earlier entry.
                    keyStore.setCertificateEntry("cert-" + rawId, certificate);
                }
            }
            return keyStore;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the pinned certificates", e);
        }
    }
}
