/*
 * Bare VolleyError subtype whose class alone marks the failure for listeners.
 */
package com.norvivia.networking.error;

import com.android.volley.VolleyError;

public class SSLPeerError extends VolleyError {

    public SSLPeerError(Throwable cause) {
        super(cause);
    }

    public SSLPeerError() {
        super();
    }
}
