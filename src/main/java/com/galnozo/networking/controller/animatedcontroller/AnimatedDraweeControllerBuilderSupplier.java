/*
 * Builds a new AnimatedDraweeControllerBuilder on each get() call. The context, image loader,
 * listener set and one AnimatedDraweeControllerFactory are fixed in the constructor and shared by
 * every builder it returns. The factory gets the app resources, the shared DeferredReleaser, the
 * animated drawable factory taken from the given ImageVolleyFactory, and the UI-thread immediate
 * executor.
 */
package com.galnozo.networking.controller.animatedcontroller;

import android.content.Context;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.animation.factory.ExperimentalBitmapAnimationDrawableFactory;
import com.galnozo.networking.ImageVolleyFactory;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.AnimatedImageLoader;

import java.util.Set;

public class AnimatedDraweeControllerBuilderSupplier implements Supplier<AnimatedDraweeControllerBuilder> {
    private final Context mContext;
    private final AnimatedImageLoader mImageLoader;
    private final AnimatedDraweeControllerFactory mAnimatedDraweeControllerFactory;
    /**
     * Listeners attached to every builder made here; null when the short constructor is used.
     */
    private final Set<ControllerListener> mBoundControllerListeners;

    /**
     * Passes a null listener set on to the full constructor.
     */
    public AnimatedDraweeControllerBuilderSupplier(Context context, ImageVolleyFactory factory, AnimatedImageLoader loader ) {
        this(context,factory, loader, null);
    }

    public AnimatedDraweeControllerBuilderSupplier(Context context, ImageVolleyFactory factory, AnimatedImageLoader imageLoader, Set<ControllerListener> boundControllerListeners) {
        mContext = context;
        mImageLoader = imageLoader;
        // The cast throws ClassCastException at construction if the drawable factory from
        // ImageVolleyFactory is not an ExperimentalBitmapAnimationDrawableFactory.
        mAnimatedDraweeControllerFactory =
                new AnimatedDraweeControllerFactory(
                        context.getResources(),
                        DeferredReleaser.getInstance(),
                        (ExperimentalBitmapAnimationDrawableFactory) factory.getAnimatedFactory().getAnimatedDrawableFactory(context),
                        UiThreadImmediateExecutorService.getInstance());
        mBoundControllerListeners = boundControllerListeners;
    }

    @Override
    public AnimatedDraweeControllerBuilder get() {
        LogUtil.d("AnimatedDraweeControllerBuilder get");
        // Each call returns a separate builder, so per-request builder state is never shared,
        // while all builders reuse the single controller factory.
        return new AnimatedDraweeControllerBuilder(
                mContext, mImageLoader,
                mAnimatedDraweeControllerFactory,
                mBoundControllerListeners);
    }
}
