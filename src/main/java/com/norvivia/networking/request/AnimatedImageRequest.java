/*
 * Volley request for animated image data. It hands the raw NetworkResponse to its listener,
 * wrapped together with an AnimatedImageLoader image listener. Body handling and the single
 * thirty-second attempt match AndroidRequest, but getUrl always returns the URL as given, so
 * params travel only as a form body for methods other than GET and DELETE. setImageListener must
 * be called before the response is parsed, or the wrapper carries null.
 */
package com.norvivia.networking.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.norvivia.networking.AnimatedImageLoader;
import com.norvivia.networking.AnimatedWrappedNetworkResponse;
import com.norvivia.networking.RequestProgressListener;
import com.norvivia.networking.impl.HttpParam;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AnimatedImageRequest extends Request<AnimatedWrappedNetworkResponse> {

    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_RETRIES = 0;
    private static final int BACKOFF_MULT = 0;

    private Response.Listener<AnimatedWrappedNetworkResponse> responseListener = null;
    private List<HttpParam> mObjectParams = null;
    private RequestProgressListener mRequestProgressListener;
    /**
     * This listener is read during parseNetworkResponse, so it must be set before the queue parses
     * the response.
     */
    private AnimatedImageLoader.ImageListener imageListener;

    private String mUrl;
    /**
     * Id assigned by callers; nothing in this class reads it.
     */
    private int requestId;

    private Gson gson;

    public AnimatedImageRequest(int method, String url, Response.Listener<AnimatedWrappedNetworkResponse> listener, Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener, null);
    }

    public AnimatedImageRequest(int method, String url, Response.Listener<AnimatedWrappedNetworkResponse> listener, Response.ErrorListener errorListener,
                          RequestProgressListener progressListener) {
        super(method, url, errorListener);
        // One attempt only: 30 s timeout, zero retries, backoff multiplier 0.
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

        // Params are written as key=value& pairs; a null or empty list gives no body at all.
        if (mObjectParams != null && mObjectParams.size() > 0) {
            return encodeHttpParameters(mObjectParams, getParamsEncoding());
        } else {

            return null;
        }
    }

    /**
     * The image listener is bundled into the result here, before delivery, so deliverResponse
     * receives it with no further lookup. The null cache entry keeps the response out of Volley's
     * cache.
     */
    @Override
    protected Response<AnimatedWrappedNetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // no parsing needed at this point - just wrap it with Response object
        return Response.success(new AnimatedWrappedNetworkResponse(response, imageListener), null);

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
            // getBody may only throw AuthFailureError, so an unknown charset from
            // getParamsEncoding is rethrown as an unchecked exception.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public String getUrl() {
    	// Params are never appended here, whatever the method.
    	return mUrl;
    }

    protected String getHttpEncodedParameterString(List<HttpParam> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();

        // Byte-array and file params throw UnsupportedOperationException here and are skipped.
        // With UTF-8, params w=10 and name="a b" give "w=10&name=a+b&".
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
    protected void deliverResponse(AnimatedWrappedNetworkResponse response) {
        // If there is no response listener, the wrapped response is dropped.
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


    /**
     * Stored for callers only; this class never reports progress.
     */
    public RequestProgressListener getRequestProgressListener() {
        return mRequestProgressListener;
    }

    public void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        this.mRequestProgressListener = requestProgressListener;
    }

	public AnimatedImageLoader.ImageListener getImageListener() {
		return imageListener;
	}

	public void setImageListener(AnimatedImageLoader.ImageListener imageListener) {
		this.imageListener = imageListener;
	}

}
