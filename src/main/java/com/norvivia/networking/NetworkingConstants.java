/*
 * Shared names for the image cache's directory and its info entry.
 */
package com.norvivia.networking;

public class NetworkingConstants
{
    // Image Cache
    public static String IMAGE_CACHE_IMAGE_DIR = "image";
    public static String IMAGE_CACHE_INFO = "info";
}
