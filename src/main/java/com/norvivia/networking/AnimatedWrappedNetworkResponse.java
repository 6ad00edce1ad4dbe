/*
 * Pairs a Volley NetworkResponse with the AnimatedImageLoader listener that asked for it, so one
 * object can carry both out of a request's success callback. Both fields can be replaced through
 * setters; the loader's success handler reads only the network response.
 */
package com.norvivia.networking;

import com.android.volley.NetworkResponse;

public class AnimatedWrappedNetworkResponse {
    private NetworkResponse networkResponse;
    private AnimatedImageLoader.ImageListener imageListener;
    public AnimatedWrappedNetworkResponse(NetworkResponse networkResponse, AnimatedImageLoader.ImageListener imageListener){
        this.networkResponse = networkResponse;
        this.imageListener = imageListener;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkResponse(NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }

    public AnimatedImageLoader.ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(AnimatedImageLoader.ImageListener imageListener) {
        this.imageListener = imageListener;
    }
}
