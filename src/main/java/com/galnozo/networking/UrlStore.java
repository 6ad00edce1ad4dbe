/*
 * Plain holder pairing one URL with its header map. Both stay null until set, and the map is kept
 * as given.
 */
package com.galnozo.networking;

import java.util.Map;

/**
 * An image URL and the request headers that travel with it (UriHelper).
 */
public class UrlStore {

    private String url;
    private Map<String, String> header;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
