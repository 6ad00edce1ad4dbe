/*
 * OkHttp interceptor that applies its own connect and read timeouts to each call and retries the
 * call after some network failures. intercept repeats doOnce, which rebuilds the chain with the
 * current timeouts, times the call when logging is on, and proceeds. The type and message of the
 * thrown IOException decide whether another attempt follows. All four settings can be changed
 * through setters or copy, and a change applies from the next intercept.
 */
package com.brabeto.cardoperation.core.http;

import android.util.Log;

import com.brabeto.utilities.util.LogConstants;
import com.brabeto.utilities.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SetTimeoutInterceptor implements Interceptor {

    public static final int DEFAULT_READ_TIMEOUT = 2500;
    public static final int DEFAULT_CONNECT_TIMEOUT = 2500;
    public static final int DEFAULT_MAX_TRY_COUNT = 3;

    public static final int STATUS_READ_TIMEOUT = 10000;
    public static final int CANCEL_READ_TIMEOUT = 10000;


    // milliseconds
    private long connectTimeout;
    private long readTimeout;
    private int maxTryCount;
    /**
     * When false, a read timeout ends the loop and is thrown; connect timeouts and DNS failures
     * request a retry either way.
     */
    private boolean retryReadTimeout;

    /**
     * Single-attempt form: maxTryCount of 1 lets the loop body run once, so no retry happens.
     */
    public SetTimeoutInterceptor(int connectTimeout, int readTimeout) {
        this(connectTimeout, readTimeout, 1, false);
    }

    public SetTimeoutInterceptor(int connectTimeout, int readTimeout, int maxTryCount, boolean retryReadTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxTryCount = maxTryCount;
        this.retryReadTimeout = retryReadTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setTimeout(long connectTimeout, long readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getMaxTryCount() {
        return maxTryCount;
    }

    public void setMaxTryCount(int maxTry) {
        this.maxTryCount = maxTry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // needRetry is set only inside the catch and is not cleared between attempts, so the most
        // recent classified failure governs the loop test.
        boolean needRetry = false;
        Response response = null;
        IOException r_e = null;
        int tryCount = 0;
        do {
            if (LogConstants.HAS_LOG) { Log.d("intercept", "Request trial " + tryCount); }
            response = null;
            try {
                response = doOnce(chain);
                // Clearing the saved exception lets a later successful attempt return its response
                // instead of rethrowing an earlier failure.
                r_e = null;
            } catch (IOException e) {
                r_e = e;
                if (r_e instanceof SocketTimeoutException) {
                    // The message text separates connect from read timeouts; a null message falls
                    // to the last branch, which requests no retry.
                    if ( e.getMessage() != null && e.getMessage().contains("failed to connect to")) {
                        // Connection timeout
                        LogUtil.e("Connection Timeout: " + e.getMessage());
                        needRetry = true;
                    } else if (e.getMessage() != null && e.getMessage().contains("timeout")) {
                        // read timeout
                        LogUtil.e("Read Timeout: " + e.getMessage() + " retry? :" + retryReadTimeout);
                        needRetry = retryReadTimeout;
                    } else {
                        LogUtil.e("Other SocketTimeoutException: " + e.getMessage());
                    }
                } else if (e instanceof UnknownHostException) {
                    // DNS fail
                    LogUtil.e("DNS error");
                    needRetry = true;
                } else if (e instanceof SSLException) {
                    // SSL fail
                    LogUtil.e("SSL error");
                    LogUtil.e("Other IOException: " + e.getMessage());
                }
                // SSL failures and other IOException types never set needRetry, so they end the
                // loop unless an earlier attempt already set it.
                e.printStackTrace();
            }

            // The loop continues only while there is no successful response, a retry was requested
            // and attempts remain; e.g. with maxTryCount 3 and a DNS failure every time, tryCount
            // goes 1, 2, 3, then the loop stops and the third UnknownHostException is thrown.
            tryCount++;
        } while (((response == null) || !response.isSuccessful()) && needRetry && tryCount < maxTryCount);

        // After the loop the last attempt's exception wins; otherwise the last response is
        // returned, even if it is not successful.
        if (r_e != null) {
            throw r_e;
        }
        return response;
    }

    private Response doOnce(Chain origin) throws IOException {
        Request request = origin.request();
        // withConnectTimeout and withReadTimeout set per-call values that take precedence over the
        // client's own; the long fields are narrowed to int.
        Chain processedChain = origin.withConnectTimeout((int) connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout((int) readTimeout, TimeUnit.MILLISECONDS);
        long startTime = 0;
        if (LogConstants.HAS_LOG) {
            LogUtil.d("Thread " + Thread.currentThread().getId() + " HTTP connect timeout="
                          + connectTimeout + ", read timeout= " + readTimeout
                          + " maxTryCount=" + maxTryCount);
            // startTime is taken only when logging is on, which is also the only case that reads
            // it.
            startTime = System.nanoTime();
        }

        Response response = processedChain.proceed(request);

        if (LogConstants.HAS_LOG) {
            long endTime = System.nanoTime();
            long diffInMilliSeconds = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
            LogUtil.d("Call to " + request.url() + " took " + diffInMilliSeconds + " ms");
        }

        return response;
    }

    public void setRetryReadTimeout(boolean retryReadTimeout) {
        this.retryReadTimeout = retryReadTimeout;
    }

    public boolean isRetryReadTimeout() {
        return retryReadTimeout;
    }

    /**
     * Copies all four settings, so this instance then behaves like source on later intercepts.
     */
    public void copy(SetTimeoutInterceptor source) {
        this.setTimeout(source.getConnectTimeout(), source.getReadTimeout());
        this.setMaxTryCount(source.getMaxTryCount());
        this.setRetryReadTimeout(source.isRetryReadTimeout());
    }
}
