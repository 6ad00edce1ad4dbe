/*
 * Converts bytes to and from Android Base64 text; encoding emits one unbroken line, decoding uses
 * default flags.
 */
package com.brabeto.cardoperation.util;

import android.util.Base64;

public class B64coder {

    public static String encode(byte[] obj) {
        byte buffer[] = Base64.encode(obj,Base64.NO_WRAP);
        return new String(buffer);
    }

    public static byte[] decode(String obj) {
        byte data[] = Base64.decode(obj,Base64.DEFAULT);
        return data;
    }

}
