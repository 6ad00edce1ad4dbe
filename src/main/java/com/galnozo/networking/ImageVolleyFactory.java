/*
 * Pipeline factory that builds its animated factory on the first request and hands back that same
 * instance afterwards.
 */
package com.galnozo.networking;

import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.animated.factory.AnimatedFactoryProvider;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * Pipeline factory for the images that Volley fetches: gives the animated factory whose drawable
 * factory turns decoded GIFs into animations.
 */
public class ImageVolleyFactory extends ImagePipelineFactory {

    private final ImagePipelineConfig config;
    private AnimatedFactory animatedFactory;

    public ImageVolleyFactory(ImagePipelineConfig config) {
        super(config);
        // The config is kept because getAnimatedFactory passes its executor supplier on to the
        // animated factory.
        this.config = config;
    }

    public synchronized AnimatedFactory getAnimatedFactory() {
        // synchronized, so two threads asking at once still create only one animated factory.
        if (animatedFactory == null) {
            animatedFactory = AnimatedFactoryProvider.getAnimatedFactory(
                    getPlatformBitmapFactory(), config.getExecutorSupplier(), getBitmapCountingMemoryCache(), false);
        }
        return animatedFactory;
    }
}
