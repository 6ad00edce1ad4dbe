/*
 * Builds a new StaticDraweeControllerBuilder on each get() call. The context, image loader,
 * listener set and one StaticDraweeControllerFactory are fixed in the constructor and shared by
 * every builder it returns. The factory gets the app resources, the shared DeferredReleaser, the
 * animated drawable factory from the ImageVolleyFactory, and the UI-thread immediate executor.
 */
package com.galnozo.networking.controller.staticcontroller;

import android.content.Context;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.animation.factory.ExperimentalBitmapAnimationDrawableFactory;
import com.galnozo.networking.ImageVolleyFactory;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.StaticImageLoader;

import java.util.Set;

public class StaticDraweeControllerBuilderSupplier implements Supplier<StaticDraweeControllerBuilder> {
    private final Context mContext;
    private final StaticImageLoader mImageLoader;
    private final StaticDraweeControllerFactory mStaticDraweeControllerFactory;
    /**
     * Null when the three-argument constructor is used.
     */
    private final Set<ControllerListener> mBoundControllerListeners;

    public StaticDraweeControllerBuilderSupplier(Context context,ImageVolleyFactory factory, StaticImageLoader imageLoader ) {
        this(context,factory, imageLoader, null);
    }

    public StaticDraweeControllerBuilderSupplier(Context context, ImageVolleyFactory factory, StaticImageLoader imageLoader, Set<ControllerListener> boundControllerListeners) {
        mContext = context;
        mImageLoader = imageLoader;
        // The cast throws ClassCastException at construction if the factory returns another
        // drawable factory type.
        mStaticDraweeControllerFactory =
                new StaticDraweeControllerFactory(
                        context.getResources(),
                        DeferredReleaser.getInstance(),
                        (ExperimentalBitmapAnimationDrawableFactory) factory.getAnimatedFactory().getAnimatedDrawableFactory(context),
                        UiThreadImmediateExecutorService.getInstance());
        mBoundControllerListeners = boundControllerListeners;
    }

    @Override
    public StaticDraweeControllerBuilder get() {
        LogUtil.d("StaticDraweeControllerBuilder get");
        // Each caller gets its own builder, while the controller factory is shared by all of them.
        return new StaticDraweeControllerBuilder(
                mContext, mImageLoader,
                mStaticDraweeControllerFactory,
                mBoundControllerListeners);
    }
}
