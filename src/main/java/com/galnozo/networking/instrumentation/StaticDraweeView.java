/*
 * Displays a still image through a Fresco controller made by a builder from a process-wide
 * supplier, and hands the decoded bitmap to an optional ImageBitmapResultCallback. initialize must
 * set the supplier before views are constructed outside edit mode, and each view fetches its
 * builder once at construction. All setImageURI overloads end in setImageURI(Uri, Object), which
 * attaches a data subscriber when the builder is the static subclass and installs the built
 * controller. Unlike AnimatedDraweeView it adds no controller listener and keeps no
 * Instrumentation.
 */
package com.galnozo.networking.instrumentation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.galnozo.networking.controller.staticcontroller.StaticDraweeControllerBuilder;
import com.brabeto.utilities.util.LogUtil;

public class StaticDraweeView extends GenericDraweeView implements Instrumented{



    /**
     * Shared by all instances and read only in init(context, attrs), so replacing or clearing it
     * affects only views constructed afterwards.
     */
    private static Supplier<? extends SimpleDraweeControllerBuilder> sStaticDraweeControllerBuilderSupplier;
    /**
     * Fetched once per view and reused, so each setImageURI call overwrites URI, caller context
     * and subscriber on the same builder; it stays null in edit mode.
     */
    private SimpleDraweeControllerBuilder mSimpleDraweeControllerBuilder;

    public static void initialize(Supplier<? extends SimpleDraweeControllerBuilder> staticDraweeControllerBuilderSupplier) {
        sStaticDraweeControllerBuilderSupplier = staticDraweeControllerBuilderSupplier;
    }

    public static void shutDown() {
        sStaticDraweeControllerBuilderSupplier = null;
    }

    public StaticDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context, null);
        init();
    }

    public StaticDraweeView(Context context) {
        super(context);
        init(context, null);
        init();
    }

    public StaticDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        init();
    }

    public StaticDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        init();
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor the builder lookup and XML URI are skipped.
        if (isInEditMode()) {
            return;
        }

        // Throws NullPointerException with this message if initialize has not run or shutDown
        // cleared the supplier.
        Preconditions.checkNotNull(
                sStaticDraweeControllerBuilderSupplier,
                "SimpleDraweeView was not initialized!");
        mSimpleDraweeControllerBuilder = sStaticDraweeControllerBuilderSupplier.get();
        if (attrs != null) {
            TypedArray gdhAttrs =
                    context.obtainStyledAttributes(attrs, R.styleable.SimpleDraweeView);
            try {
                if (gdhAttrs.hasValue(R.styleable.SimpleDraweeView_actualImageUri)) {
                    //그리고 이미지를 설정한다.
                    this.setImageURI(
                            Uri.parse(gdhAttrs.getString(R.styleable.SimpleDraweeView_actualImageUri)),
                            null);
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even when parsing or
                // setImageURI throws.
                gdhAttrs.recycle();
            }
        }
    }

    /**
     * 执行绘制
     *
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }


    private void init() {
    }

    @Override
    public void initInstrumentation(String tag, PerfListener reporter) {
    }

    //GenericDraweeView의 setController를 위한 작업이다.
    protected SimpleDraweeControllerBuilder getControllerBuilder() {
        return mSimpleDraweeControllerBuilder;
    }


    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString, null);
    }

    public void setImageURI(String uriString, Object callerContext) {
        setImageURI((uriString != null ? Uri.parse(uriString) : null), callerContext);
    }

    /**
     * Read by the subscriber only when a result arrives, so it may be set before or after
     * setImageURI; while null, outcomes are only logged.
     */
    private ImageBitmapResultCallback mImageBitmapResultCallback;

    public void setImageURI(Uri uri, Object callerContext) {
        SimpleDraweeControllerBuilder controller = getControllerBuilder()
                .setUri(uri)
                .setCallerContext(callerContext);
        // Only the static builder subclass receives the subscriber; other builders get just URI
        // and caller context.
        if(controller instanceof StaticDraweeControllerBuilder){
            StaticDraweeControllerBuilder staticDraweeControllerBuilder = (StaticDraweeControllerBuilder) controller;
            staticDraweeControllerBuilder.setSubscriber(closeableDataSubscriber);
            staticDraweeControllerBuilder.setAutoPlayAnimations(true);

        }
        // No controller listener is added here, so the subscriber is this view's only report of
        // load outcomes.
        setController(controller.build());
    }

    public void setImageBitmapResultCallback(ImageBitmapResultCallback imageBitmapResultCallback){
        mImageBitmapResultCallback = imageBitmapResultCallback;
    }

    /**
     * A field initializer runs right after the superclass constructor and before init(context,
     * attrs), so this exists when an XML URI is set.
     */
    private DataSubscriber<CloseableImage> closeableDataSubscriber = new DataSubscriber<CloseableImage>() {
        @Override
        public void onNewResult(DataSource<CloseableImage> dataSource) {

            // Only CloseableBitmap results whose underlying bitmap is non-null reach the callback;
            // other result types are dropped silently.
            if (dataSource != null && dataSource.getResult() != null &&   dataSource.getResult() instanceof CloseableBitmap){
                CloseableBitmap closeableBitmap = (CloseableBitmap) dataSource.getResult();
                if(closeableBitmap!= null) {
                    if (((CloseableBitmap) dataSource.getResult()).getUnderlyingBitmap() != null) {
                        if(mImageBitmapResultCallback != null){
                            mImageBitmapResultCallback.onNewResult(closeableBitmap.getUnderlyingBitmap());
                        }
                    }

                }
            }
        }

        @Override
        public void onFailure(DataSource<CloseableImage> dataSource) {

            LogUtil.imaged("onFailure");
            if(mImageBitmapResultCallback != null){
                mImageBitmapResultCallback.onFailure();
            }
        }

        @Override
        public void onCancellation(DataSource<CloseableImage> dataSource) {

            // Cancellation is reported to the callback as onFailure, so the callback cannot
            // distinguish it from a failed load.
            LogUtil.imaged("onCancellation");
            if(mImageBitmapResultCallback != null){
                mImageBitmapResultCallback.onFailure();
            }
        }

        @Override
        public void onProgressUpdate(DataSource<CloseableImage> dataSource) {
            // Progress is only logged, since the callback has no progress method.
            LogUtil.imaged("onProgressUpdate");
        }
    };


    @Override
    public DraweeController getController() {
        return super.getController();
    }
}
