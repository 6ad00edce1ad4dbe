/*
 * Volley HTTP stack whose createConnection adds the user agent and then consults three overridable
 * hooks for HTTPS connections. With the defaults here (no certificate, host check on, no factory),
 * an HTTPS connection keeps HurlStack's own settings. Only a subclass can change TLS behaviour,
 * and it can do so per URL.
 */
package com.norvivia.networking;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HurlStack that sends the app's user agent and, for HTTPS, lets its owner pin certificates per URL
 * (hasCert, getSSLSocketFactory) and turn host name checks off (verifyHostname).
 */
public class AndroidHurlStack extends HurlStack {

    private final String userAgent;

    public AndroidHurlStack(UrlRewriter urlRewriter, String userAgent) {
        super(urlRewriter);
        this.userAgent = userAgent;
    }

    protected boolean hasCert(URL url) {
        return false;
    }

    protected boolean verifyHostname(URL url) {
        return true;
    }

    protected SSLSocketFactory getSSLSocketFactory(URL url) {
        return null;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        // A null or empty user agent leaves the header as the connection already has it.
        if (userAgent != null && !userAgent.isEmpty()) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            // The factory is asked for only when hasCert returns true, and a null factory leaves
            // the connection's default in place. Both hooks must agree for a custom factory to
            // apply.
            if (hasCert(url)) {
                SSLSocketFactory factory = getSSLSocketFactory(url);
                if (factory != null) {
                    https.setSSLSocketFactory(factory);
                }
            }
            if (!verifyHostname(url)) {
                https.setHostnameVerifier((hostname, session) -> true);
            }
        }
        return connection;
    }
}
