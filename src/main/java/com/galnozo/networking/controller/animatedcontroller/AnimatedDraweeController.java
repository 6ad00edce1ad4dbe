/*
 * Drawee controller that turns CloseableImages into drawables. Static bitmaps become
 * BitmapDrawables, wrapped for rotation when needed, and other images go to the animation drawable
 * factory. The data source comes from a supplier stored by initialize, which the builder calls
 * each time it hands out the controller. getDataSource asks that supplier again on every call.
 * Images are closed in releaseImage.
 */
package com.galnozo.networking.controller.animatedcontroller;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.common.internal.Objects;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.OrientedDrawable;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.fresco.animation.factory.ExperimentalBitmapAnimationDrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import java.util.concurrent.Executor;

public class AnimatedDraweeController extends AbstractDraweeController<CloseableImage, CloseableImage> {
    private Supplier<DataSource<CloseableImage>> mDataSourceSupplier;
    private final Resources mResources;
    private ExperimentalBitmapAnimationDrawableFactory mAnimatedDrawableFactory;

    public AnimatedDraweeController(Resources resources, DeferredReleaser deferredReleaser, ExperimentalBitmapAnimationDrawableFactory animatedDrawableFactory, Executor uiThreadExecutor) {
        // The two null arguments stand for the id and caller context; initialize supplies the real
        // ones.
        super(deferredReleaser, uiThreadExecutor, null, null);
        mResources = resources;
        mAnimatedDrawableFactory = animatedDrawableFactory;
    }

    /**
     * Must run before getDataSource is used, because that method dereferences mDataSourceSupplier.
     * Calling it again on a reused controller replaces the id and supplier.
     */
    public void initialize(Supplier<DataSource<CloseableImage>> dataSourceSupplier, String id, Object callerContext) {
        super.initialize(id, callerContext);
        this.init(dataSourceSupplier);
    }

    private void init(Supplier<DataSource<CloseableImage>> dataSourceSupplier) {
        this.mDataSourceSupplier = dataSourceSupplier;
    }

    protected Resources getResources() {
        return this.mResources;
    }

    protected DataSource<CloseableImage> getDataSource() {
        return this.mDataSourceSupplier.get();
    }

    protected Drawable createDrawable(CloseableImage closeableImage) {
        if (closeableImage instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.mResources, closeableStaticBitmap.getUnderlyingBitmap());
            // Angles 0 and -1 leave the bitmap as it is. Any other angle, such as 90, wraps it in
            // an OrientedDrawable with that rotation.
            return closeableStaticBitmap.getRotationAngle() != 0 && closeableStaticBitmap.getRotationAngle() != -1?new OrientedDrawable(bitmapDrawable, closeableStaticBitmap.getRotationAngle()):bitmapDrawable;
        } else {
            // Without a factory, any image that is not a static bitmap yields a null drawable.
            return this.mAnimatedDrawableFactory != null?this.mAnimatedDrawableFactory.createDrawable(closeableImage):null;
        }
    }

    /**
     * Nothing is released here; the CloseableImage is closed in releaseImage.
     */
    protected void releaseDrawable(Drawable drawable) {
    }

    protected void releaseImage(CloseableImage image) {
        // The controller closes each image it is handed back here.
        image.close();
    }

    protected CloseableImage getImageInfo(CloseableImage result) {
        return result;
    }

    protected int getImageHash(CloseableImage image) {
        // A null image hashes to 0.
        return image != null?image.hashCode():0;
    }

    public String toString() {
        return Objects.toStringHelper(this).add("super", super.toString()).add("dataSourceSupplier", this.mDataSourceSupplier).toString();
    }

    @Override
    public boolean isSameImageRequest(DraweeController other) {
        // Always false, so no other controller is ever reported as requesting the same image.
        return false;
    }
}
