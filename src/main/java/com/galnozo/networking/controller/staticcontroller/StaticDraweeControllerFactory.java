/*
 * Holds the four dependencies every StaticDraweeController needs and builds a fresh controller
 * from them on each newController call. Nothing is created in the constructor. The factory keeps
 * no reference to the controllers it returns, so their lifetime is the caller's.
 */
package com.galnozo.networking.controller.staticcontroller;

import android.content.res.Resources;

import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.fresco.animation.factory.ExperimentalBitmapAnimationDrawableFactory;

import java.util.concurrent.Executor;

/**
 * Makes StaticDraweeControllers that share the same resources, releaser, drawable factory and
 * UI executor.
 */
public class StaticDraweeControllerFactory {

    private final Resources resources;
    private final DeferredReleaser deferredReleaser;
    private final ExperimentalBitmapAnimationDrawableFactory animatedDrawableFactory;
    private final Executor uiThreadExecutor;

    public StaticDraweeControllerFactory(Resources resources, DeferredReleaser deferredReleaser,
            ExperimentalBitmapAnimationDrawableFactory animatedDrawableFactory, Executor uiThreadExecutor) {
        this.resources = resources;
        this.deferredReleaser = deferredReleaser;
        this.animatedDrawableFactory = animatedDrawableFactory;
        this.uiThreadExecutor = uiThreadExecutor;
    }

    public StaticDraweeController newController() {
        // Each call returns a new controller, and all of them share these same four objects, the
        // animated drawable factory included.
        return new StaticDraweeController(resources, deferredReleaser, animatedDrawableFactory, uiThreadExecutor);
    }
}
