/*
 * Passes a Volley request through unchanged: filter reads its URL and returns the same request it
 * was given.
 */
package com.norvivia.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

public class PostImageRequestFilter {

    public Request<?> filter(Request<?> request) throws AuthFailureError {
        request.getUrl();

        return request;
    }

}
