/*
 * Declares how to obtain an OkHttpClient, either with listener, pinning and trust-all flags or
 * from just a context and timeout interceptor, and holds shared timeout constants.
 */
package com.brabeto.cardoperation.core.http;

import android.content.Context;

import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public interface HttpClientFactory {
    int SOCKET_TIMEOUT = 30000;
    int CONNECTION_TIMEOUT = 7000;
    boolean TCP_NO_DELAY = true;

    OkHttpClient getClient(Context context, SetTimeoutInterceptor timeoutInterceptor, EventListener eventListener, boolean pinCert, boolean trustAllServer);

    OkHttpClient getClient(Context context, SetTimeoutInterceptor timeoutInterceptor);

}
