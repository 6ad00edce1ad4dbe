/*
 * Turns OkHttp call failures into OMN events and posts them as JSON to the OMN URL. The dnsEnd and
 * connectStart callbacks record the host, resolved addresses and server IP on the instance. The
 * failure callbacks map the exception and failure kind to an error code, then build the event with
 * device and app data. Events are sent asynchronously through one static client shared by all
 * instances.
 */
package com.brabeto.cardoperation.core.http;

import android.content.Context;
import android.os.Build;

import com.jsoniter.output.JsonStream;
import com.brabeto.cardoperation.constants.Constants;
import com.brabeto.cardoperation.core.json.pojo.OmnEvent;
import com.brabeto.cardoperation.core.json.pojo.OmnEventBuilder;
import com.brabeto.cardoperation.network.NetworkUtils;
import com.brabeto.cardoperation.util.DeviceUtil;
import com.brabeto.utilities.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reports network failures of OkHttp calls as OMN events.
 */
public class OkHttpEventHandler {

    public static final String ERROR_CODE_R1000 = "R1000";

    private final Context context;
    private final String omnUrl;
    private final String token;
    private String serverIp;
    private List<InetAddress> resolvedAddresses;
    private String host;

    /**
     * This client is shared by every instance and by the static emitOmnEvent; it is built on first
     * construction, so emitOmnEvent needs an instance made beforehand.
     */
    private static OkHttpClient okHttpClient;
    private final SetTimeoutInterceptor timeoutInterceptor;

    public OkHttpEventHandler(Context context, String omnUrl, SetTimeoutInterceptor timeoutInterceptor, String token) {
        this.omnUrl = omnUrl;
        this.context = context;
        this.token = token;
        this.timeoutInterceptor = timeoutInterceptor;
        if (okHttpClient == null) {
            // A dedicated reporting client built with pinning off and no event listener, so a
            // failing report never re-enters this handler.
            okHttpClient = ProductionModeHttpClientFactory.getClient(context, new SetTimeoutInterceptor(2500, 2500, 3, true), null, false, true);
        }
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        this.host = domainName;
        this.resolvedAddresses = inetAddressList;
        LogUtil.d("DNS resolved for ", domainName, ": ", inetAddressList);
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // This is overwritten on every connection attempt, so after a retry to another address the
        // last tried IP is the one reported.
        this.serverIp = inetSocketAddress.getAddress().getHostAddress();
        LogUtil.d("Attempting to connect to IP: " + serverIp);
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException e) {
        LogUtil.e("Connection failed to IP: " + inetSocketAddress.getAddress().getHostAddress());
        // Log the specific reason for the failure
        LogUtil.e("Failure details: " + e.getMessage());
        // Every connect failure is labelled CONNECT_TIMEOUT, but exceptionToErrorCode uses that
        // label only when the exception is a SocketTimeoutException.
        buildEventAndSend(call.request().url().toString(), e, ErrorType.CONNECT_TIMEOUT);
    }

    public void callFailed(Call call, IOException e) {
        LogUtil.e("Call failed to IP: " + this.serverIp + " due to " + e.getMessage());
        buildEventAndSend(call.request().url().toString(), e, ErrorType.CALL_FAIL);
    }

    public void responseFailed(Call call, IOException e) {
        buildEventAndSend(call.request().url().toString(), e, ErrorType.READ_TIMEOUT);
    }

    public void requestFailed(Call call, IOException e) {
        buildEventAndSend(call.request().url().toString(), e, ErrorType.WRITE_TIMEOUT);
    }

    private void buildEventAndSend(String urlString, IOException e, ErrorType type) {
        // If the call failed before connectStart ran, such as on a DNS failure, serverIp is null
        // or holds an earlier call's IP, giving for example "null ex:...".
        String additionalData = getAdditionalDataForNetworkError(this.serverIp, e);
        additionalData += ", network:" + NetworkUtils.getNetworkDescription(context);

        String errorCode = exceptionToErrorCode(type, e);

        // The reported timeout is always the read timeout of the constructor's interceptor,
        // whatever the failure type.
        OmnEvent omnEvent = buildOmnEvent(urlString, DeviceUtil.getAppVersion(context), this.token, errorCode, timeoutInterceptor.getReadTimeout(), additionalData);
        emitOmnEvent(this.omnUrl, omnEvent);
    }

    /**
     * Static so events can be built without a handler; the OS version and model come from
     * android.os.Build, and the application and OS names are fixed.
     */
    public static OmnEvent buildOmnEvent(String endpoint, String clientAppVersion, String clientRef, String errorCode, long timeout, String additionalData) {
        String clientOsVersion = Build.VERSION.RELEASE;
        String clientModel = Build.MODEL;
        return OmnEventBuilder.create()
                .clientApplication("MPOS")
                .clientApplicationVersion(clientAppVersion)
                .clientOs("Android")
                .clientOsVersion(clientOsVersion)
                .clientModel(clientModel)
                .clientReference(clientRef)
                .endpoint(endpoint)
                .errorCode(errorCode)
                .errorTimeoutSetting(timeout)
                .additionalData(additionalData)
                .build();
    }

    /**
     * Fire-and-forget: the outcome is only logged by okHttpCallback, and nothing is returned or
     * retried.
     */
    public static void emitOmnEvent(String omnUrl, OmnEvent omnEvent) {
        Request.Builder builder = new Request.Builder().url(omnUrl)
                .addHeader("Content-Type", "application/json; charset=utf-8");
        String content = JsonStream.serialize(omnEvent);
        LogUtil.d(content);
        RequestBody requestBody = RequestBody.create(Constants.JSON_UTF, content);
        Request request = builder.post(requestBody).build();
        okHttpClient.newCall(request).enqueue(okHttpCallback);
    }

    /**
     * Runs on OkHttp's callback thread and only logs.
     */
    private static final Callback okHttpCallback = new Callback() { //ok http call back thread
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            LogUtil.d("OMN successResponse");
            int code = response.code();
            if (response.isSuccessful()) {
                // try-with-resources closes the body of a successful response.
                try (ResponseBody body = response.body()) {
                    if (body != null) {
                        LogUtil.d("OMN OK");
                    } else {
                        LogUtil.e("OMN response body=null");
                    }
                }
            } else {
                LogUtil.e("OMN http error code=" + code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.e("OMN fail: " + e.toString());
        }
    };

    /**
     * Example: 503 gives "HTTP_503".
     */
    public static String httpErrorToErrorCode(int httpCode) {
        return "HTTP_" + String.valueOf(httpCode);
    }

    private enum ErrorType {
        CONNECT_TIMEOUT,
        READ_TIMEOUT,
        WRITE_TIMEOUT,
        CALL_FAIL
    }

    /**
     * The exception type wins over the failure kind: UnknownHostException gives "DNS_ERROR" and
     * SSLHandshakeException gives "SSL_ERROR" from any callback. Only a SocketTimeoutException
     * uses the kind, so from responseFailed it gives "READ_TIMEOUT". Any other exception yields
     * its class name, such as "java.net.ConnectException".
     */
    private static String exceptionToErrorCode(ErrorType type, IOException e) {
        if (e instanceof UnknownHostException) {
            return "DNS_ERROR";
        } else if (e instanceof SSLHandshakeException) {
            return "SSL_ERROR";
        } else if (e instanceof SocketTimeoutException) {
            switch (type) {
                case CONNECT_TIMEOUT:
                    return "CONNECT_TIMEOUT";
                case READ_TIMEOUT:
                    return "READ_TIMEOUT";
                case WRITE_TIMEOUT:
                    return "WRITE_TIMEOUT";
                case CALL_FAIL:
                    return "CALL_FAIL";
                default:
                    return "UNKNOWN";
            }
        } else {
            return e.getClass().getName();
        }
    }

    public static String getAdditionalDataForNetworkError(String host, IOException e) {
        return host + " ex:" + e.getMessage();
    }
}
