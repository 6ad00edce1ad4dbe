/*
 * Builds AnimatedDraweeControllers whose data sources are AnimatedDataSources backed by a single
 * AnimatedImageLoader. obtainController reuses the previous controller when it is already an
 * AnimatedDraweeController and otherwise asks the factory for a new one. Either way it
 * reinitializes the controller with a fresh id and data source supplier. getDataSourceForRequest
 * receives the Uri and cache level for each request. It attaches the subscriber set through
 * setSubscriber to each source it creates while one is set.
 */
package com.galnozo.networking.controller.animatedcontroller;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Preconditions;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.AnimatedImageLoader;

import java.util.Set;

public class AnimatedDraweeControllerBuilder extends AbstractDraweeControllerBuilder<AnimatedDraweeControllerBuilder, Uri, CloseableImage, CloseableImage> {

    private final AnimatedImageLoader mImageLoader;
    private final AnimatedDraweeControllerFactory mVolleyDraweeControllerFactory;
    private DataSubscriber<CloseableImage> mBaseDataSubscriber;


    public AnimatedDraweeControllerBuilder(Context context, AnimatedImageLoader imageLoader,
                                           AnimatedDraweeControllerFactory volleyDraweeControllerFactory,
                                           Set<ControllerListener> boundControllerListeners) {
        super(context, boundControllerListeners);
        mImageLoader = imageLoader;
        mVolleyDraweeControllerFactory = volleyDraweeControllerFactory;
    }

    @Override
    public AnimatedDraweeControllerBuilder setUri(Uri uri) {
        // Stores the Uri as the image request that later reaches getDataSourceForRequest.
        return super.setImageRequest(uri);
    }

    @Override
    public AnimatedDraweeControllerBuilder setUri(String uri) {
        // A null string fails here with a NullPointerException before parsing.
        Preconditions.checkNotNull(uri);
        return setImageRequest(Uri.parse(uri));
    }

    @Override
    protected AnimatedDraweeController obtainController() {
        DraweeController oldController = getOldController();
        final String controllerId = generateUniqueControllerId();
        final AnimatedDraweeController newController;
        // The old controller is reused only when it has this type; any other controller, or none,
        // makes the factory build a new one.
        if (oldController instanceof AnimatedDraweeController) {
            newController = (AnimatedDraweeController) oldController;
        } else {
            newController = mVolleyDraweeControllerFactory.newController();
        }
        newController.initialize(
                obtainDataSourceSupplier(newController, controllerId),
                controllerId,
                getCallerContext());
        return newController;
    }

    @Override
    protected DataSource<CloseableImage> getDataSourceForRequest(DraweeController controller, String controllerId, Uri uri, Object callerContext, CacheLevel cacheLevel) {
        LogUtil.imaged("getDataSourceForRequest");
        AnimatedDataSource animatedDataSource = new AnimatedDataSource(getContext(), mImageLoader, uri, cacheLevel);
        if (mBaseDataSubscriber != null) {
            // CallerThreadExecutor runs the subscriber's callbacks on the thread that delivers
            // them. Sources created before setSubscriber was called do not get the subscriber.
            animatedDataSource.subscribe(mBaseDataSubscriber, CallerThreadExecutor.getInstance());
        }
        return animatedDataSource;
    }

    public void setSubscriber(DataSubscriber<CloseableImage> baseDataSubscriber) {
        // Passing null stops the subscriber from being attached to sources created afterwards.
        mBaseDataSubscriber = baseDataSubscriber;
    }
}
