/*
 * Request parameter that wraps a File for multipart uploads. It has no text form, so writing it
 * into a URL or form-encoded body throws UnsupportedOperationException.
 */
package com.norvivia.networking.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;

public class AndroidFileParam extends HttpParam {

    private String mKey;
    private File mValue;

    public AndroidFileParam(String key, File value) {
        mKey = key;
        mValue = value;
    }

    @Override
    public Part getPart(String charset) {
        try {
            // FilePart opens the file here and throws FileNotFoundException if the file is missing
            // or unreadable. In that case null is returned, so code that builds multipart bodies
            // must expect a null part.
            return new FilePart(mKey, mValue);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void writeToNormalRequest(StringBuilder builder, String charset) throws UnsupportedEncodingException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getValue() {
        return null;
    }

    @Override
    public String getKey() {
        return mKey;
    }
}
