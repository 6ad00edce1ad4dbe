/*
 * Volley request that returns the raw NetworkResponse and carries a list of HttpParam values,
 * which are placed according to the HTTP method. For GET and DELETE, getUrl URL-encodes them onto
 * the query string; for other methods, getBody turns them into a form-encoded body. Each request
 * gets one attempt with a thirty-second timeout. setObjectParams must be called before the queue
 * asks for the URL or body, because both read the list at that moment. A request id and a progress
 * listener are stored for callers but are not used here.
 */
package com.norvivia.networking.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.RequestProgressListener;
import com.norvivia.networking.impl.HttpParam;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class AndroidRequest extends Request<NetworkResponse> {

    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_RETRIES = 0;
    private static final int BACKOFF_MULT = 0;

    private Response.Listener<NetworkResponse> responseListener = null;
    private List<HttpParam> mObjectParams = null;
    private RequestProgressListener mRequestProgressListener;

    private String mUrl;
    private int requestId;

    private Gson gson;

    public AndroidRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener, null);
    }

    public AndroidRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener,
                          RequestProgressListener progressListener) {
        super(method, url, errorListener);
        // DefaultRetryPolicy(30000, 0, 0) gives a 30 s socket timeout and zero retries, so there
        // is one attempt only, with no backoff growth.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));

        mRequestProgressListener = progressListener;
        responseListener = listener;
        // The bare URL is kept separately because getUrl is overridden and may append params.
        mUrl = url;
    }

    /**
     * Override this method when you need to create Params in a special way. Default is form_url_encoded
     *
     * Not used for HTTP GET.
     *
     * @return The parameters for HTTP Post & Put.
     * @throws com.android.volley.AuthFailureError
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if(getMethod() == Method.GET || getMethod() == Method.DELETE) {
            throw new IllegalStateException("Add the body for GET or DELETE methods in the url");
        }

        // With no params the body is null rather than an empty array.
        if (mObjectParams != null && mObjectParams.size() > 0) {
            return encodeHttpParameters(mObjectParams, getParamsEncoding());
        } else {
            return null;
        }
    }

    /**
     * Passing a null cache entry to Response.success means Volley does not write this response to
     * its own cache.
     */
    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // no parsing needed at this point - just wrap it with Response object
        return Response.success(response, null);
    }

    public List<HttpParam> getObjectParams() {
        return mObjectParams;
    }

    public void setObjectParams(List<HttpParam> objectParams) {
        mObjectParams = objectParams;
    }

    private byte[] encodeHttpParameters(List<HttpParam> params, String paramsEncoding) throws AuthFailureError {
        try {
            String encodedParams = getHttpEncodedParameterString(params, paramsEncoding);
            return encodedParams.getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // The charset comes from getParamsEncoding, so an unknown charset is a setup error and
            // surfaces as an unchecked exception.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public String getUrl() {

        // If this is Http GET or DELETE, add params in the url by default.
        if(getMethod() == Method.GET || getMethod() == Method.DELETE) {

            if(mObjectParams!=null){
                if(mObjectParams.size() > 0){
                    Iterator<HttpParam> iParam = mObjectParams.iterator();
                    StringBuilder builder = new StringBuilder(mUrl+"?");

                    while(iParam.hasNext()){
                        HttpParam value = iParam.next();
                        try {
                            value.writeToNormalRequest(builder, getParamsEncoding());
                        } catch (UnsupportedEncodingException e) {

                        }
                    }
                    return builder.toString();
                }else{
                    return mUrl;
                }
            }else {
                return mUrl;
            }
        }else{
            return mUrl;
        }
    }

    protected String getHttpEncodedParameterString(List<HttpParam> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();

        // Params whose writeToNormalRequest throws UnsupportedOperationException, such as the
        // byte-array and file params, are skipped, so they never reach this form body.
        for (HttpParam value:params) {
            try {
                value.writeToNormalRequest(encodedParams, paramsEncoding);
            } catch (UnsupportedEncodingException uee) {

            } catch (UnsupportedOperationException uoe) {

            }
        }
        return encodedParams.toString();
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // For GET and DELETE, getUrl here rebuilds the query string just for the log line.
        LogUtil.d("deliverResponse "+getUrl());
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    public RequestProgressListener getRequestProgressListener() {
        return mRequestProgressListener;
    }

    public void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        this.mRequestProgressListener = requestProgressListener;
    }
}
