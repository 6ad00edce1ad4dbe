package com.brabeto.cardoperation.core.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base interface to construct HTTP client at transport level
 *
 */
public interface UrlConnectionFactory {

    /**
     * Timeouts in milliseconds: 7 s to connect and 30 s for socket reads.
     */
    int CONNECTION_TIMEOUT = 7000;
    int SOCKET_TIMEOUT = 30000;
    boolean TCP_NO_DELAY = true;

    /**
     * Construct {@link HttpURLConnection} with access against <code>url</code>
     *
     * @param url     url address to access
     * @param context context
     * @return instance of {@link HttpURLConnection} which is ready to connect
     */
    HttpURLConnection getClient(URL url, Context context);
}
