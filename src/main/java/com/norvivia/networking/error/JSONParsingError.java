/*
 * VolleyError subtype that adds no state; listeners tell this failure apart only by its class.
 */
package com.norvivia.networking.error;

import com.android.volley.VolleyError;

public class JSONParsingError extends VolleyError {

    public JSONParsingError(Throwable cause) {
        super(cause);
    }

    public JSONParsingError() {
        super();
    }
}
