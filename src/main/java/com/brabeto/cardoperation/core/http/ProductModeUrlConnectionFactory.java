/*
 * Deprecated factory returning HttpURLConnection objects whose HTTPS connections all share one
 * Android SSLCertificateSocketFactory with a session cache. Trust is fixed at construction from
 * Configs flags, while the host name verifier is chosen on each connection.
 */
package com.brabeto.cardoperation.core.http;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import com.brabeto.cardoperation.Configs;
import com.brabeto.utilities.networking.AndroidTrustManager;
import com.brabeto.utilities.networking.CertificateHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@Deprecated
public class ProductModeUrlConnectionFactory implements UrlConnectionFactory {

    private SSLCertificateSocketFactory sslSocketFactory;


    public ProductModeUrlConnectionFactory(Context context) {
        // Built once per factory and reused for every HTTPS connection it opens, so sessions kept
        // in the SSLSessionCache can be resumed.
        sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0, new SSLSessionCache(context));
        if (Configs.certPinning == true) {
            // When pinning is configured, only the AndroidTrustManager over the trust store loaded
            // from Configs.certResource decides server trust.
            AndroidTrustManager androidTrustManager = new AndroidTrustManager(new CertificateHelper().loadTrustStore(context, Configs.certResource));
            sslSocketFactory.setTrustManagers(new TrustManager[]{androidTrustManager});
        }

    }

    @Override
    public HttpURLConnection getClient(URL url, Context context) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            // Plain http connections are returned without any TLS setup.
            if ("https".equals(url.getProtocol())) {
                if (Configs.verifyHostname == false) {
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
                }
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
            }
        } catch (IOException e) {
            // On IOException the stack trace is printed and null is returned, so callers must
            // handle null.
            e.printStackTrace();
        }
        return urlConnection;
    }

}
