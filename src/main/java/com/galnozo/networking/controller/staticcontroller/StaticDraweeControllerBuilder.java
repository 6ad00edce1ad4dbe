/*
 * Fresco-style builder that makes StaticDraweeControllers fed by StaticDataSource.
 * obtainController reuses the previous controller when it is already a StaticDraweeController, and
 * otherwise asks the factory for a new one. It then initializes the controller with the base
 * class's data source supplier, which calls getDataSourceForRequest for each load. A subscriber
 * set through setSubscriber is attached to every data source created after that call. Both setUri
 * overloads end in setImageRequest.
 */
package com.galnozo.networking.controller.staticcontroller;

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
import com.norvivia.networking.StaticImageLoader;

import java.util.Set;

import javax.annotation.Nullable;

public class StaticDraweeControllerBuilder extends AbstractDraweeControllerBuilder<StaticDraweeControllerBuilder,Uri,CloseableImage,CloseableImage> {

    private final StaticImageLoader mImageLoader;
    private final StaticDraweeControllerFactory mVolleyDraweeControllerFactory;
    /**
     * Optional; stays null until setSubscriber is called.
     */
    private DataSubscriber<CloseableImage> mBaseDataSubscriber;
    public StaticDraweeControllerBuilder(
            Context context,
            StaticImageLoader imageLoader,
            StaticDraweeControllerFactory volleyDraweeControllerFactory,
            Set<ControllerListener> boundControllerListeners) {
        super(context, boundControllerListeners);
        mImageLoader = imageLoader;
        mVolleyDraweeControllerFactory = volleyDraweeControllerFactory;
    }
    @Override
    protected StaticDraweeController obtainController() {
        /* reuse the controller previously set on this builder if it is a StaticDraweeController */
        final DraweeController oldController = getOldController();
        // A new id is generated even when the old controller is reused.
        final String id = generateUniqueControllerId();
        final StaticDraweeController controller;
        if (oldController instanceof StaticDraweeController) {
            controller = (StaticDraweeController) oldController;
        } else {
            controller = mVolleyDraweeControllerFactory.newController();
        }
        // The supplier from the base class calls getDataSourceForRequest with this controller, id
        // and the current image request.
        controller.initialize(obtainDataSourceSupplier(controller, id), id, getCallerContext());
        return controller;
    }

    @Override
    protected DataSource<CloseableImage> getDataSourceForRequest(DraweeController controller, String controllerId, Uri uri, Object callerContext, CacheLevel cacheLevel) {
        LogUtil.imaged("getDataSourceForRequest");
        // The data source starts loading in its constructor, so it may already have finished
        // before the subscriber is attached below.
        StaticDataSource staticDataSource=new StaticDataSource(getContext(),  mImageLoader,  uri,  cacheLevel);
        if(mBaseDataSubscriber!=null) {
            // CallerThreadExecutor delivers callbacks on the thread that completes the source,
            // which for decoded images is the AsyncTask worker thread.
            staticDataSource.subscribe(mBaseDataSubscriber, CallerThreadExecutor.getInstance());
        }
        return staticDataSource;

    }
    public void setSubscriber(DataSubscriber<CloseableImage> baseDataSubscriber){
        mBaseDataSubscriber=baseDataSubscriber;
    }
    @Override
    public StaticDraweeControllerBuilder setUri(@Nullable Uri uri) {
        // A null Uri is accepted here.
        return setImageRequest(uri);
    }

    /**
     * Parses the given string and sets the resulting uri as the image request.
     *
     * @param uriString String representing the URI to set
     * @return same builder instance
     */
    @Override
    public StaticDraweeControllerBuilder setUri(@Nullable String uriString) {
        // Unlike the Uri overload, a null string throws NullPointerException.
        Preconditions.checkNotNull(uriString);
        return setImageRequest(Uri.parse(uriString));
    }
}
