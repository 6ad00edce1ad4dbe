/*
 * Builds a request queue on the given stack through Volley.newRequestQueue, so every request it
 * carries goes out over that AndroidHurlStack's connections.
 */
package com.norvivia.networking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Request queues that send through an AndroidHurlStack.
 */
public class AndroidVolley {

    public static RequestQueue newRequestQueue(Context context, AndroidHurlStack stack) {
        return Volley.newRequestQueue(context, stack);
    }
}
