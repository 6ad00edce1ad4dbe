/*
 * Request parameter that holds raw content from a PartSource and can be used only in multipart
 * bodies. getPart wraps it as a file part, while URL or form encoding throws
 * UnsupportedOperationException. AndroidRequest's body encoder catches that exception, so such
 * params are left out of the body.
 */
package com.norvivia.networking.impl;

import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;

public class AndroidByteArrayParam extends HttpParam {

    private String mKey;
    private PartSource mValue;
    private String mMimeType;

    public AndroidByteArrayParam(String key, PartSource value) {
        mKey = key;
        mValue = value;
        // When no type is given, the part is sent as generic binary, application/octet-stream.
        mMimeType = "application/octet-stream";
    }

    public AndroidByteArrayParam(String key, PartSource value, String mimeType) {
        mKey = key;
        mValue = value;
        mMimeType = mimeType;
    }

    @Override
    public Part getPart(String charset) {
        return new FilePart(mKey, mValue, mMimeType, "UTF-8");
    }

    @Override
    public void writeToNormalRequest(StringBuilder builder, String charset) throws UnsupportedEncodingException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getValue() {
        // This param has no text value, because writeToNormalRequest throws before any value would
        // be URL-encoded.
        return null;
    }

    @Override
    public String getKey() {
        return mKey;
    }
}
