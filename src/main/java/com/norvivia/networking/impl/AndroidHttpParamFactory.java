/*
 * Chooses the HttpParam subclass from the static type of the value. Text, numbers and booleans
 * become string params, and byte arrays and files become multipart-only params.
 */
package com.norvivia.networking.impl;

import java.io.File;

import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;

public class AndroidHttpParamFactory {

    public static HttpParam createHttpParam(String key, CharSequence value) {
        return new AndroidStringParam(key, value);
    }

    public static HttpParam createHttpParam(String key, Number value) {
        return new AndroidStringParam(key, value);
    }

    public static HttpParam createHttpParam(String key, boolean value) {
        return new AndroidStringParam(key, value);
    }

    public static HttpParam createHttpParam(String key, byte[] value) {
        // The key doubles as the file name of the byte-array part source.
        return new AndroidByteArrayParam(key, new ByteArrayPartSource(key, value));
    }

    public static HttpParam createHttpParam(String key, File value) {
        return new AndroidFileParam(key, value);
    }
}
