/*
 * Packs request headers into a URI by appending one "|key,value" segment per map entry after the
 * URL, and parse splits such a string back into a UrlStore holding the leading URL and a header
 * map.
 */
package com.galnozo.networking;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UriHelper {

    public static Uri build(String str, Map<String, String> header) {
        for (Map.Entry<String, String> entry : header.entrySet()) {
            str += "|" + entry.getKey() + "," + entry.getValue();
        }
        return Uri.parse(str);
    }

    public static UrlStore parse(String url) {
        String[] array = url.split("\\|");
        UrlStore urlStore = new UrlStore();
        urlStore.setUrl(array[0]);
        Map<String, String> temp = new HashMap<>();
        // With no "|" segment, setHeader is never called. For example, "a|k,v" gives URL "a" and
        // header {k=v}.
        if (array.length > 1) {
            for (int i = 1; i < array.length; i++) {
                String[] tempArray = array[i].split(",");
                temp.put(tempArray[0], tempArray[1]);
            }
            urlStore.setHeader(temp);
        }
        return urlStore;
    }


}
