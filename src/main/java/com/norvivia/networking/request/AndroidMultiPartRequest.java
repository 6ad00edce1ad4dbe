/*
 * Abstract AndroidRequest variant for multipart uploads. It keeps the parent's single
 * thirty-second attempt, parameter handling and raw response delivery, and changes only the
 * reported body content type to multipart/form-data. A concrete subclass is needed to create one.
 */
package com.norvivia.networking.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.norvivia.networking.RequestProgressListener;

public abstract class AndroidMultiPartRequest extends AndroidRequest {

    public AndroidMultiPartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public AndroidMultiPartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                   Response.ErrorListener errorListener, RequestProgressListener progressListener) {
        super(method, url, listener, errorListener, progressListener);
    }

    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=%s";
    }
}
