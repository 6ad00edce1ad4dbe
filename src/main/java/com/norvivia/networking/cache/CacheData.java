/*
 * Process-wide holder, created once at class load. init builds both ImageByteCaches and the
 * pipeline config, and every getter returns null until it has run.
 */
package com.norvivia.networking.cache;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

/**
 * The image caches of the process (animated and static, each in its own folder under the app's
 * cache dir) and the pipeline config the animated drawables are built with. init must run first.
 */
public class CacheData {

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, given to each cache separately, so the two memory levels
     * together can hold up to 8 MiB.
     */
    private static final int MEMORY_BYTES = 4 * 1024 * 1024;
    private static final CacheData INSTANCE = new CacheData();

    private ImagePipelineConfig imagePipelineConfig;
    private ImageByteCache staticImageCache;
    private ImageByteCache animatedImageCache;

    public static CacheData getInstance() {
        return INSTANCE;
    }

    /**
     * Folder names are resolved under context.getCacheDir(). A second call replaces both caches
     * and drops what they held in memory, while files already written stay on disk.
     */
    public void init(Context context, String animatedFolder, String staticFolder) {
        File cacheDir = context.getCacheDir();
        animatedImageCache = new ImageByteCache(new File(cacheDir, animatedFolder), MEMORY_BYTES);
        staticImageCache = new ImageByteCache(new File(cacheDir, staticFolder), MEMORY_BYTES);
        // Built with the builder's defaults for this context.
        imagePipelineConfig = ImagePipelineConfig.newBuilder(context).build();
    }

    public ImagePipelineConfig getImagePipelineConfig() {
        return imagePipelineConfig;
    }

    public ImageByteCache getStaticImageCache() {
        return staticImageCache;
    }

    public ImageByteCache getAnimatedImageCache() {
        return animatedImageCache;
    }
}
