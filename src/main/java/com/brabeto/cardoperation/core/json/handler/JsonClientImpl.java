/*
 * Sends JSON init and operation requests over OkHttp and keeps the session cookie between them.
 * Requests are serialized with jsoniter, posted to the init or operation path under the base
 * address, and replies are deserialized into SimpleResponse. init stores the JSESSIONID from
 * Set-Cookie, and operation sends it back as a cookie, so operation carries a session only after
 * an init has succeeded. Each call gets a client from ProductionModeHttpClientFactory with the
 * timeout interceptor and an event handler. Non-2xx replies emit an event to the static event
 * address, and hostname-verification failures set a shared preference flag.
 */
package com.brabeto.cardoperation.core.json.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.TimingLogger;

import com.jsoniter.JsonIterator;
import com.jsoniter.output.JsonStream;
import com.brabeto.cardoperation.constants.Constants;
import com.brabeto.cardoperation.core.exception.HttpStatusException;
import com.brabeto.cardoperation.core.exception.NoSessionIdException;
import com.brabeto.cardoperation.core.exception.SendWriteCardResponseException;
import com.brabeto.cardoperation.core.http.OkHttpEventHandler;
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.core.json.pojo.InitRequest;
import com.brabeto.cardoperation.core.json.pojo.OmnEvent;
import com.brabeto.cardoperation.core.json.pojo.OperationRequest;
import com.brabeto.cardoperation.core.json.pojo.SimpleResponse;
import com.brabeto.cardoperation.util.DeviceUtil;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.SharedPreferenceUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpCookie;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

public class JsonClientImpl implements JsonClient {

    protected static final String JSESSIONID_KEY = "JSESSIONID";
    //HTTPS timeout parameters:
    public static final int HTTPS_CONNECT_TIMEOUT = 2000;
    public static final int HTTPS_MAX_TRY_COUNT = 3;
    public static final int HTTPS_READ_TIMEOUT = 10000;
    /**
     * Shared fallback used when the constructor gets no interceptor: 2000 ms connect, 10000 ms
     * read, up to 3 attempts, with read timeouts not retried.
     */
    public static final SetTimeoutInterceptor defaultTimeoutInterceptor = new SetTimeoutInterceptor(HTTPS_CONNECT_TIMEOUT,
            HTTPS_READ_TIMEOUT, HTTPS_MAX_TRY_COUNT, false);
    /**
     * These static URL fields are shared by every instance; initUrl and operationUrl are rebuilt
     * only when a client is built with a base address different from the cached one.
     */
    private static String urlAddressCache;
    private static HttpUrl initUrl;
    private static HttpUrl operationUrl;
    private static String omnUrlAddress;
    private static final String TIMER_TAG = "TIMER";
    private final Context context;
    private final String urlAddress;
    private final String userAgent;
    private final String installId;
    private final SetTimeoutInterceptor timeoutInterceptor;
    private final String token;
    /**
     * Set by init from Set-Cookie and read by operation; it stays null until an init response
     * carries the cookie.
     */
    protected String sessionId;

    public JsonClientImpl(Context context, String urlAddress,
                          String userAgent, String installId,
                          SetTimeoutInterceptor timeoutInterceptor, String token, String omnUrlAddress) {
        super();
        if (StringUtils.isEmpty(urlAddress)) {
            throw new IllegalArgumentException("Argument [url] must not be blank");
        }
        if (StringUtils.isEmpty(userAgent)) {
            throw new IllegalArgumentException("Argument [userAgent] must not be blank");
        }
        // The base address plus "/init" and "/operation" must each form a valid http or https URL;
        // otherwise HttpUrl.get throws IllegalArgumentException before the cache is updated.
        if (JsonClientImpl.urlAddressCache == null || !JsonClientImpl.urlAddressCache.equals(urlAddress)) {
            initUrl = HttpUrl.get(urlAddress + "/init");
            operationUrl = HttpUrl.get(urlAddress + "/operation");
            JsonClientImpl.urlAddressCache = urlAddress;
        }
        this.urlAddress = urlAddress;
        this.userAgent = userAgent;
        this.context = context;
        this.installId = installId;
        this.timeoutInterceptor = timeoutInterceptor != null ? timeoutInterceptor : defaultTimeoutInterceptor;
        this.token = token;
        // Each construction overwrites the static event address, so later error events from any
        // instance go to the most recently given address.
        JsonClientImpl.omnUrlAddress = omnUrlAddress;
    }

    /**
     * Parses each header with HttpCookie.parse; a name seen again replaces the earlier value but
     * keeps its first insertion position.
     */
    protected Map<String, String> getCookies(List<String> cookies) {
        Map<String, String> refinedCookies = new LinkedHashMap<>();
        for (String cookie : cookies) {
            List<HttpCookie> list = HttpCookie.parse(cookie);
            for (HttpCookie atomList : list) {
                refinedCookies.put(atomList.getName(), atomList.getValue());
            }
        }
        return refinedCookies;
    }

    public void createDefaultRequestBuilder() {
    }

    @Override
    public SimpleResponse init(InitRequest request, String jsessionId) throws Exception {
        if (urlAddress != null) {
            Request.Builder builder = new Request.Builder();
            if (!TextUtils.isEmpty(installId)) {
                builder.addHeader("X-OMA-DeviceID", installId);
            }
            builder.addHeader("User-Agent", userAgent).url(initUrl);
            // A caller-supplied session id is sent as a JSESSIONID cookie; a null or empty id
            // sends no cookie.
            if (jsessionId != null && jsessionId.length() > 0) {
                builder.addHeader("Cookie", "JSESSIONID=" + jsessionId);
            }
            TimingLogger timings = new TimingLogger(TIMER_TAG, "init");
            String jsonString = JsonStream.serialize(request);
            timings.addSplit("toJson");
            timings.dumpToLog();
            LogUtil.cardd("Init JSON Request=", jsonString);
            Request httpRequest = builder.post(RequestBody.create(Constants.JSON_UTF, jsonString)).build();
            OkHttpEventHandler okHttpEventHandler = new OkHttpEventHandler(context, JsonClientImpl.omnUrlAddress,
                    timeoutInterceptor, this.token);
            OkHttpClient client = ProductionModeHttpClientFactory
                    .getStaticClient(context, timeoutInterceptor, okHttpEventHandler);
            int tryCount = 0;
            // At most two attempts: tryCount is 1 on the first pass and 2 on the second. Each
            // failure inside the try, including the HttpStatusException and NoSessionIdException
            // raised here, is caught below and swallowed on the first pass. So a 503 emits an
            // error event and retries, and a second 503 propagates.
            while (tryCount++ < 2) {
                // try-with-resources closes every response, failed ones included, before the next
                // attempt.
                try (Response response = client.newCall(httpRequest).execute()) {
                    if (response.isSuccessful()) {
                        // The session id is stored before the body is read, so it is kept even if
                        // reading or deserialization then fails.
                        setSessionId(response);
                        ResponseBody body = response.body();
                        if (body != null) {
                            String responseString = body.string();
                            LogUtil.cardd("Init JSON Response=", responseString);
                            timings = new TimingLogger(TIMER_TAG, "init");
                            SimpleResponse returnVal = JsonIterator.deserialize(responseString, SimpleResponse.class);
                            timings.addSplit("fromJson");
                            timings.dumpToLog();
                            return returnVal;
                        } else {
                            // A null body does not throw, so the loop tries again; if the second
                            // body is also null, init returns null.
                            LogUtil.cardd("Init JSON fail null body");
                        }
                    } else {
                        sendHttpErrorEvent(response, initUrl);

                        LogUtil.cardd("Init JSON Response Code=" + response.code());
                        throw new HttpStatusException(response.code());
                    }
                } catch (SSLPeerUnverifiedException e) {
                    e.printStackTrace();
                    handleSSLPeerUnverifiedException(e);
                    // The hostname flag is handled on every pass, but the exception only escapes
                    // on the second.
                    if (tryCount >= 2) {
                        throw e;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (tryCount >= 2) {
                        throw e;
                    }
                }
            }
        }
        return null;
    }

    /**
     * With no Set-Cookie header the previous sessionId is left as is; cookies without JSESSIONID
     * raise NoSessionIdException, which init's catch handles like any other failure.
     */
    private void setSessionId(Response response) throws NoSessionIdException {
        if (!response.headers("Set-Cookie").isEmpty()) {
            // session
            List<String> cookies = new LinkedList<>(response.headers("Set-Cookie"));
            Map<String, String> refinedCookies = getCookies(cookies);
            if (refinedCookies.containsKey(JSESSIONID_KEY)) {
                this.sessionId = refinedCookies.get(JSESSIONID_KEY);
            } else {
                throw new NoSessionIdException(refinedCookies);
            }
        }
    }

    @Override
    public SimpleResponse operation(boolean isWriteCommand, OperationRequest request)
            throws SendWriteCardResponseException, IOException, HttpStatusException {
        // There is no retry loop here, so only the interceptor's own retries apply; the cookie
        // comes from the sessionId stored by the last successful init.
        Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty(installId)) {
            builder.addHeader("X-OMA-DeviceID", installId);
        }
        if (this.sessionId != null && this.sessionId.length() > 0) {
            builder.addHeader("Cookie", "JSESSIONID=" + sessionId);
        }
        TimingLogger timings = new TimingLogger(TIMER_TAG, "operation");
        String jsonString = JsonStream.serialize(request);
        timings.addSplit("toJson");
        timings.dumpToLog();
        LogUtil.cardd("Op JSON Request=", jsonString);
        builder.addHeader("User-Agent", userAgent).url(operationUrl)
                .post(RequestBody.create(Constants.JSON_UTF, jsonString));
        Request httpRequest = builder.build();
        OkHttpEventHandler okHttpEventHandler = new OkHttpEventHandler(context, JsonClientImpl.omnUrlAddress,
                timeoutInterceptor, this.token);
        OkHttpClient client = ProductionModeHttpClientFactory
                .getStaticClient(context, timeoutInterceptor, okHttpEventHandler);
        try (Response response = client.newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            // The status is checked before the body, so a non-2xx reply emits an event and throws
            // HttpStatusException without reading content.
            if (!response.isSuccessful()) {
                int code = response.code();
                LogUtil.cardd("Op JSON Response code=" + code);
                sendHttpErrorEvent(response, operationUrl);
                throw new HttpStatusException(code);
            }
            if (body == null) {
                LogUtil.cardd("Op JSON null body");
                // This IOException is not in the multi-catch below, so it reaches the caller
                // unchanged even for write commands.
                throw new IOException("Empty body");
            }
            String responseString = body.string();
            LogUtil.cardd("Op JSON Response=", responseString);
            timings = new TimingLogger(TIMER_TAG, "operation");
            SimpleResponse returnValue = JsonIterator.deserialize(responseString, SimpleResponse.class);
            timings.addSplit("fromJson");
            timings.dumpToLog();
            return returnValue;
        } catch (SocketTimeoutException | ConnectException | UnknownHostException e) {
            LogUtil.cardd("isWriteCommand->" + isWriteCommand);
            e.printStackTrace();
            if (isWriteCommand) {
                LogUtil.cardd("WriteCardException");
                throw new SendWriteCardResponseException(e);
            } else {
                throw e;
            }
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
            handleSSLPeerUnverifiedException(e);
            throw e;
        }
    }

    /**
     * Builds an event from the mapped error code, the interceptor's configured read timeout and
     * the app version, then sends it to the static event address with an empty final argument.
     */
    private void sendHttpErrorEvent(Response response, HttpUrl url) {
        String errorCode = OkHttpEventHandler.httpErrorToErrorCode(response.code());
        long readTime = timeoutInterceptor.getReadTimeout();
        String versionName = DeviceUtil.getAppVersion(context);

        OmnEvent omnEvent = OkHttpEventHandler
                .buildOmnEvent(url.url().toString(), versionName, this.token, errorCode, readTime, "");
        OkHttpEventHandler.emitOmnEvent(JsonClientImpl.omnUrlAddress, omnEvent);
    }

    private void handleSSLPeerUnverifiedException(SSLPeerUnverifiedException e) {
        // Sets the preference flag only when a stack frame shows the failure came from
        // SSLCertificateSocketFactory.verifyHostname; the loop stops at the first match, and other
        // causes leave the flag unchanged.
        StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements) {
            if (element.getClassName().equals("android.net.SSLCertificateSocketFactory")
                    && element.getMethodName().equals("verifyHostname")) {
                SharedPreferenceUtil.setSharedPreferenceBoolean(context, "SP_OCAP",
                        "SP_SSL_PEER_EXCEPTION", true);
                break;
            }
        }
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }
}
