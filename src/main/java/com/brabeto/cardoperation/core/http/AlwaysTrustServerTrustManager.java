/*
 * Trust manager whose client and server checks return without examining the chain, so no
 * certificate chain is rejected; it reports one shared empty accepted-issuer array.
 */
package com.brabeto.cardoperation.core.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class AlwaysTrustServerTrustManager implements X509TrustManager {

    private static X509Certificate[] cache = new X509Certificate[0];

    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {

    }

    @Override public X509Certificate[] getAcceptedIssuers() {
        return cache;
    }

}
