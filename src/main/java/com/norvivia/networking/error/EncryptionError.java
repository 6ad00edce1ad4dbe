/*
 * Marker VolleyError subtype, so listeners can tell this failure apart by its type.
 */
package com.norvivia.networking.error;

import com.android.volley.VolleyError;

public class EncryptionError extends VolleyError {

    public EncryptionError(Throwable cause) {
        super(cause);
    }

    public EncryptionError() {
        super();
    }
}
