/*
 * Drawee controller that turns CloseableImage results into drawables. The builder calls initialize
 * with a data source supplier. Each time the base class needs data, getDataSource takes a new
 * source from that supplier. Static bitmaps become BitmapDrawables, wrapped in an OrientedDrawable
 * when rotated, and other image types go to the animated drawable factory when one was given. The
 * release hooks are empty, and isSameImageRequest returns false for every controller.
 */
package com.galnozo.networking.controller.staticcontroller;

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

import javax.annotation.Nullable;

public class StaticDraweeController extends AbstractDraweeController<CloseableImage, CloseableImage> {

    private final Resources mResources;
    private Supplier<DataSource<CloseableImage>> mDataSourceSupplier;
    /**
     * May be null, in which case non-static images produce no drawable.
     */
    private ExperimentalBitmapAnimationDrawableFactory mAnimatedDrawableFactory;

    public StaticDraweeController(
            Resources resources,
            DeferredReleaser deferredReleaser,
            ExperimentalBitmapAnimationDrawableFactory animatedDrawableFactory,
            Executor uiThreadExecutor) {
        // The last two base arguments, left null here, are supplied per request through
        // initialize.
        super(deferredReleaser, uiThreadExecutor, null, null);
        mResources = resources;
        mAnimatedDrawableFactory = animatedDrawableFactory;
    }

    public void initialize(
            Supplier<DataSource<CloseableImage>> dataSourceSupplier,
            String id,
            Object callerContext) {
        // Base state is reset first, then the supplier is stored; getDataSource depends on this
        // supplier, so initialize must run before any load.
        super.initialize(id, callerContext);
        init(dataSourceSupplier);
    }

    private void init(
            Supplier<DataSource<CloseableImage>> dataSourceSupplier) {
        mDataSourceSupplier = dataSourceSupplier;
    }

    protected Resources getResources() {
        return mResources;
    }

    @Override
    protected DataSource<CloseableImage> getDataSource() {
        // Each call produces a fresh data source; until initialize has run, the supplier is null.
        return mDataSourceSupplier.get();
    }

    @Override
    protected Drawable createDrawable(CloseableImage image) {
        if (image instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(
                    mResources,
                    closeableStaticBitmap.getUnderlyingBitmap());
            // 0 means no rotation, -1 means the angle is unknown
            if (closeableStaticBitmap.getRotationAngle() == 0 ||
                    closeableStaticBitmap.getRotationAngle() == -1) {
                return bitmapDrawable;
            } else {
                // For example, an angle of 90 wraps the bitmap so it draws rotated by 90 degrees.
                return new OrientedDrawable(bitmapDrawable, closeableStaticBitmap.getRotationAngle());
            }
        }else {
            // Without an animated factory, non-static images fall through and return null.
            if (mAnimatedDrawableFactory != null) {
                return mAnimatedDrawableFactory.createDrawable(image);
            }
        }
        return null;
    }

    @Override
    protected int getImageHash(@Nullable CloseableImage image) {
        // A null image hashes to 0.
        return image != null ? image.hashCode() : 0;
    }

    @Nullable
    @Override
    protected CloseableImage getImageInfo(@Nullable CloseableImage image) {
        // The image itself serves as the info object handed to controller listeners.
        return image;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("super", super.toString())
                .add("dataSourceSupplier", mDataSourceSupplier)
                .toString();
    }

    @Override
    public boolean isSameImageRequest(@Nullable DraweeController newController) {
        // Returns false even for the same controller, so a request is never treated as a repeat of
        // an earlier one.
        return false;
    }

    @Override
    protected void releaseDrawable(@Nullable Drawable drawable) {

    }

    @Override
    protected void releaseImage(@Nullable CloseableImage image) {

    }
}
