/*
 * Text request parameter that can go into a URL, a form body, or a multipart body as a UTF-8
 * string part.
 */
package com.norvivia.networking.impl;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class AndroidStringParam extends HttpParam {

    private String mKey;
    private CharSequence mValue;

    public AndroidStringParam(String key, CharSequence value) {
        // A null key or value is rejected at construction, so later encoding never meets null.
        if (key == null || value == null) {
            throw new IllegalArgumentException();
        }
        mKey = key;
        mValue = value;
    }

    public AndroidStringParam(String key, Number value) {
        // String.valueOf on a null Number yields the text "null", which passes the null check; the
        // number 42 becomes "42".
        this(key, String.valueOf(value));
    }

    public AndroidStringParam(String key, boolean value) {
        this(key, String.valueOf(value));
    }

    @Override
    public Part getPart(String charset) {
        return new StringPart(mKey, mValue.toString(), "UTF-8");
    }

    @Override
    protected String getValue() {
        return mValue.toString();
    }

    @Override
    protected String getKey() {
        return mKey;
    }
}
