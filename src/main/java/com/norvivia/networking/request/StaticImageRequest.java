/*
 * Volley request for still images that returns the raw NetworkResponse. It reports both success
 * and failure wrapped together with a StaticImageLoader image listener, so the receiving listeners
 * get that image listener along with each outcome. Body handling and the single thirty-second
 * attempt match AndroidRequest, but getUrl returns the URL unchanged. The image listener is read
 * at parse time for successes and at delivery time for errors, so it must be set before the
 * request is queued.
 */
package com.norvivia.networking.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.RequestProgressListener;
import com.norvivia.networking.StaticImageLoader;
import com.norvivia.networking.StaticWrappedNetworkResponse;
import com.norvivia.networking.StaticWrappedVolleyError;
import com.norvivia.networking.impl.HttpParam;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StaticImageRequest extends Request<StaticWrappedNetworkResponse> {

    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_RETRIES = 0;
    private static final int BACKOFF_MULT = 0;

    private Response.Listener<StaticWrappedNetworkResponse> responseListener = null;
    private List<HttpParam> mObjectParams = null;
    private RequestProgressListener mRequestProgressListener;
    /**
     * Used on both paths: bundled into the success wrapper in parseNetworkResponse and into the
     * error wrapper in deliverError.
     */
    private StaticImageLoader.ImageListener imageListener;

    private String mUrl;
    /**
     * Id set by callers; this class never reads it.
     */
    private int requestId;

    private Gson gson;

    public StaticImageRequest(int method, String url, Response.Listener<StaticWrappedNetworkResponse> listener, Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener, null);
    }

    public StaticImageRequest(int method, String url, Response.Listener<StaticWrappedNetworkResponse> listener, Response.ErrorListener errorListener,
                          RequestProgressListener progressListener) {
        super(method, url, errorListener);
        // DefaultRetryPolicy(30000, 0, 0) gives a single 30 s attempt with no retry.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));

        mRequestProgressListener = progressListener;
        responseListener = listener;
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

        // A null or empty params list yields a null body.
        if (mObjectParams != null && mObjectParams.size() > 0) {
            return encodeHttpParameters(mObjectParams, getParamsEncoding());
        } else {

            return null;
        }
    }

    /**
     * Wrapping happens before delivery. The null cache entry passed to Response.success keeps
     * Volley from storing the response in its cache.
     */
    @Override
    protected Response<StaticWrappedNetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // no parsing needed at this point - just wrap it with Response object
        return Response.success(new StaticWrappedNetworkResponse(response, imageListener), null);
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
            // getBody may only throw AuthFailureError, so an unknown charset is rethrown as an
            // unchecked exception.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public String getUrl() {
        // Params are never appended to the URL, even for GET.
        return mUrl;
    }

    protected String getHttpEncodedParameterString(List<HttpParam> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();

        // Params that throw UnsupportedOperationException, such as file and byte-array params, are
        // skipped and left out of the form body.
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
    protected void deliverResponse(StaticWrappedNetworkResponse response) {
        // A null response listener drops the wrapped response.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }
    
    /**
     * Replaces Volley's default error delivery. The error is wrapped with the current image
     * listener, so the error listener receives a StaticWrappedVolleyError instead of the raw
     * error. If there is no error listener, nothing is delivered beyond the two log lines.
     */
    @Override
    public void deliverError(VolleyError error) {
    	LogUtil.imaged("deliverError response00="+getUrl());
    	LogUtil.imaged("deliverError response11="+error);
        if (getErrorListener() != null) {
        	StaticWrappedVolleyError wrappedVolleyError = new StaticWrappedVolleyError(error, imageListener);
            getErrorListener().onErrorResponse(wrappedVolleyError);
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    /**
     * Stored for callers; no progress is reported here.
     */
    public RequestProgressListener getRequestProgressListener() {
        return mRequestProgressListener;
    }

    public void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        this.mRequestProgressListener = requestProgressListener;
    }

	public StaticImageLoader.ImageListener getImageListener() {
		return imageListener;
	}

	public void setImageListener(StaticImageLoader.ImageListener imageListener) {
		this.imageListener = imageListener;
	}

}
