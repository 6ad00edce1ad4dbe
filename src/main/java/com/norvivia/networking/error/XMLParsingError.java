/*
 * VolleyError subtype with only an optional cause; callers match on its type.
 */
package com.norvivia.networking.error;

import com.android.volley.VolleyError;

public class XMLParsingError extends VolleyError {

    public XMLParsingError(Throwable cause) {
        super(cause);
    }

    public XMLParsingError() {
        super();
    }
}
