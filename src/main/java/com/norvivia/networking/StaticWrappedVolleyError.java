/*
 * Carries a failed image request's error together with its listener, so whoever receives the error
 * can still reach the listener.
 */
package com.norvivia.networking;

import com.android.volley.VolleyError;

/**
 * A failed image request's error together with the listener waiting for that image.
 */
public class StaticWrappedVolleyError extends VolleyError {

    private final StaticImageLoader.ImageListener imageListener;

    public StaticWrappedVolleyError(VolleyError error, StaticImageLoader.ImageListener imageListener) {
        // Keeps the wrapped error's network response, so its status code and body stay readable
        // from this error.
        super(error.networkResponse);
        // The wrapped error becomes the cause, so its message and stack stay reachable.
        initCause(error);
        this.imageListener = imageListener;
    }

    public StaticImageLoader.ImageListener getImageListener() {
        return imageListener;
    }
}
