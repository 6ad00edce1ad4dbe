/*
 * Shared keys, the JSON media type used for HTTP request bodies, and a locally produced result
 * code.
 */
package com.brabeto.cardoperation.constants;

import okhttp3.MediaType;

public class Constants {
    public final static String SP_SSL_PEER_EXCEPTION = "SP_SSL_PEER_EXCEPTION";
    public static final String SP_OCAP = "SP_OCAP";
    public final static String JSON_UTF_CONTENT_TYPE = "application/json; charset=utf-8";
    /**
     * Built once at class load and passed to RequestBody.create when the config request is sent.
     */
    public final static MediaType JSON_UTF = MediaType.parse(JSON_UTF_CONTENT_TYPE);
    /**
     * Mapped to WRITE_CARD_NETWORK_EXCEPTION in CardOperationMapping alongside the server result
     * codes.
     */
    public static final String WRITE_CARD_NETWORK_ERROR = "R1000";

}
