/*
 * Receives a view's load outcome: a possibly null bitmap, or failure.
 */
package com.galnozo.networking.instrumentation;

import android.graphics.Bitmap;

public interface ImageBitmapResultCallback {

    void onNewResult(Bitmap imageResult);

    void onFailure();
}
