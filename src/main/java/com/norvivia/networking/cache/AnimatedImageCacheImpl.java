/*
 * Adapts AnimatedImageLoader's ImageCache to CacheData's animated ImageByteCache, which is looked
 * up afresh on every call.
 */
package com.norvivia.networking.cache;

import com.norvivia.networking.AnimatedImageLoader;

/**
 * The animated images' two-level cache (memory, then disk) behind AnimatedImageLoader.
 */
public class AnimatedImageCacheImpl implements AnimatedImageLoader.ImageCache {

    @Override
    public byte[] getBitmap(String key) {
        // CacheData.init must have run, since the cache is null before it. A miss on both levels
        // returns null.
        return CacheData.getInstance().getAnimatedImageCache().getBitmap(key);
    }

    @Override
    public void putBitmap(String key, byte[] gifBytes) {
        CacheData.getInstance().getAnimatedImageCache().addBitmapToCache(key, gifBytes);
    }
}
