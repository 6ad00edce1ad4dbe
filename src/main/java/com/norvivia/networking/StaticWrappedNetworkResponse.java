/*
 * Carries a Volley NetworkResponse together with the StaticImageLoader listener that made the
 * request; the loader's success callback reads both, using the listener when no batch is waiting.
 * Either part can be replaced through its setter after construction.
 */
package com.norvivia.networking;

import com.android.volley.NetworkResponse;

public class StaticWrappedNetworkResponse {
    private NetworkResponse networkResponse;
    private StaticImageLoader.ImageListener imageListener;
    public StaticWrappedNetworkResponse(NetworkResponse networkResponse, StaticImageLoader.ImageListener imageListener){
        this.networkResponse = networkResponse;
        this.imageListener = imageListener;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkResponse(NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }

    public StaticImageLoader.ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(StaticImageLoader.ImageListener imageListener) {
        this.imageListener = imageListener;
    }
}
