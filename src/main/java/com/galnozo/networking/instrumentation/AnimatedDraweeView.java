/*
 * Displays an image through a Fresco controller made by a builder from a process-wide supplier,
 * and reports load outcomes two ways. initialize must set the static supplier before any view is
 * constructed outside edit mode, and each view fetches its builder once at construction. Every
 * setImageURI overload ends in setImageURI(Uri, Object), which configures the builder, attaches a
 * data subscriber that forwards outcomes to an optional ImageBitmapResultCallback, adds a listener
 * that feeds this view's Instrumentation, and installs the built controller. initInstrumentation
 * passes a tag and reporter on to that Instrumentation.
 */
package com.galnozo.networking.instrumentation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.R;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.galnozo.networking.controller.animatedcontroller.AnimatedDraweeControllerBuilder;
import com.brabeto.utilities.util.LogUtil;

public class AnimatedDraweeView extends GenericDraweeView implements Instrumented{


    private Instrumentation mInstrumentation;

    /**
     * Shared by every instance and read only by constructors, so initialize and shutDown affect
     * only views built afterwards.
     */
    private static Supplier<? extends SimpleDraweeControllerBuilder> sAnimatedDraweeControllerBuilderSupplier;
    /**
     * Fetched once per view and reused by each setImageURI call, so URI, caller context and
     * subscriber are overwritten on the same builder each time; it stays null in edit mode.
     */
    private SimpleDraweeControllerBuilder mSimpleDraweeControllerBuilder;

    /**
     * Created in init(), which runs after init(context, attrs), so a URI set from XML attributes
     * is built while this is still null.
     */
    private ControllerListener<Object> mListener;

    public static void initialize(Supplier<? extends SimpleDraweeControllerBuilder> animatedDraweeControllerBuilderSupplier) {
        sAnimatedDraweeControllerBuilderSupplier = animatedDraweeControllerBuilderSupplier;
    }

    public static void shutDown() {
        // Later constructions outside edit mode then fail the checkNotNull in init(context,
        // attrs); existing views keep the builder they already hold.
        sAnimatedDraweeControllerBuilderSupplier = null;
    }

    public AnimatedDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        // Every constructor runs init(context, attrs) before init(), so the XML URI is applied
        // before the listener and Instrumentation exist.
        init(context, null);
        init();
    }

    public AnimatedDraweeView(Context context) {
        super(context);
        init(context, null);
        init();
    }

    public AnimatedDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        init();
    }

    public AnimatedDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        init();
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor the builder lookup and XML URI are skipped, leaving the builder
        // null.
        if (isInEditMode()) {
            return;
        }

        // Throws NullPointerException with this message when initialize has not run or shutDown
        // has cleared the supplier.
        Preconditions.checkNotNull(
                sAnimatedDraweeControllerBuilderSupplier,
                "SimpleDraweeView was not initialized!");
        mSimpleDraweeControllerBuilder = sAnimatedDraweeControllerBuilderSupplier.get();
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
                // Recycled in finally so the TypedArray is returned even if parsing or setImageURI
                // throws.
                gdhAttrs.recycle();
            }
        }
    }

    /**
     * The listener created here forwards submit, final image, failure and release to
     * Instrumentation; setImageURI attaches it to each controller it builds.
     */
    private void init(){
        Log.d("mImageContainer","mImageContainer InstrumentedDraweeView init");
        mInstrumentation = new Instrumentation(this);
        mListener = new BaseControllerListener<Object>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                mInstrumentation.onStart();
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    Object imageInfo,
                    Animatable animatable) {
                mInstrumentation.onSuccess();
            }


            @Override
            public void onFailure(String id, Throwable throwable) {
                mInstrumentation.onFailure();
            }

            @Override
            public void onRelease(String id) {
                mInstrumentation.onCancellation();
            }
        };
    }

    @Override
    public void initInstrumentation(String tag, PerfListener reporter) {
        mInstrumentation.init(tag, reporter);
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
     * Read by closeableDataSubscriber only when a result arrives, so a callback set after
     * setImageURI still gets later outcomes; while null, outcomes are only logged.
     */
    private ImageBitmapResultCallback mImageBitmapResultCallback;

    public void setImageURI(Uri uri, Object callerContext) {
        SimpleDraweeControllerBuilder controller = getControllerBuilder()
                .setUri(uri)
                .setCallerContext(callerContext);
        // Only the animated builder subclass gets the subscriber and auto-play; any other builder
        // gets just URI and caller context.
        if(controller instanceof AnimatedDraweeControllerBuilder){
            AnimatedDraweeControllerBuilder animatedDraweeControllerBuilder = (AnimatedDraweeControllerBuilder) controller;
            animatedDraweeControllerBuilder.setSubscriber(closeableDataSubscriber);
            animatedDraweeControllerBuilder.setAutoPlayAnimations(true);
        }

        DraweeController draweeController = controller.build();
        // The null check covers the XML-attribute path, where mListener does not exist yet, and
        // the type check skips controllers that take no listeners.
        if (mListener != null && draweeController instanceof AbstractDraweeController) {
            ((AbstractDraweeController) draweeController).addControllerListener(mListener);
        }
        setController(draweeController);
    }

    /**
     * A field initializer runs right after the superclass constructor and before init(context,
     * attrs), so this is ready when an XML URI is set.
     */
    private DataSubscriber<CloseableImage> closeableDataSubscriber = new DataSubscriber<CloseableImage>() {
        @Override
        public void onNewResult(DataSource<CloseableImage> dataSource) {

            // Only animated results that carry an image result reach the callback, and it receives
            // null rather than a bitmap; other result types are ignored.
            if (dataSource != null && dataSource.getResult() != null &&   dataSource.getResult() instanceof CloseableAnimatedImage){
                CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage) dataSource.getResult();
                if(closeableAnimatedImage.getImageResult() != null) {
                    if(mImageBitmapResultCallback != null){
                        mImageBitmapResultCallback.onNewResult(null);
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

            // Cancellation is reported to the callback as onFailure, so the callback cannot tell
            // the two apart.
            LogUtil.imaged("onCancellation");
            if(mImageBitmapResultCallback != null){
                mImageBitmapResultCallback.onFailure();
            }
        }

        @Override
        public void onProgressUpdate(DataSource<CloseableImage> dataSource) {
            LogUtil.imaged("onProgressUpdate");
        }
    };


    public void setImageBitmapResultCallback(ImageBitmapResultCallback imageBitmapResultCallback){
        mImageBitmapResultCallback = imageBitmapResultCallback;
    }
}
