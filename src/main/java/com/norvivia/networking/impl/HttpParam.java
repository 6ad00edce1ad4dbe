/*
 * Base type for request parameters; each one can render itself as a multipart Part or append
 * itself to a URL-encoded query or body.
 */
package com.norvivia.networking.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.methods.multipart.Part;

public abstract class HttpParam {

	public abstract Part getPart(String charset) throws UnsupportedEncodingException;
	protected abstract String getValue();
	protected abstract String getKey();
	
    /**
     * Writes this parameter as a URL-encoded "key=value&amp;" pair.
     */
    public void writeToNormalRequest(StringBuilder builder, String charset) throws UnsupportedEncodingException {
        builder.append(URLEncoder.encode(getKey(), charset));
        builder.append('=');
        // Each pair ends in '&'. With UTF-8, key "q" and value "a b" append "q=a+b&".
        builder.append(URLEncoder.encode(getValue(), charset));
        builder.append('&');
    }
}
