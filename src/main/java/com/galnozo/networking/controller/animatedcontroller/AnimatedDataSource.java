/*
 * Supplies a decoded GIF as a CloseableImage to the drawee pipeline. Its bytes come from the
 * network through AnimatedImageLoader, from the app's assets, or from a local file, chosen by
 * substrings of the request URI. The constructor does all the work: it parses the URI into URL and
 * headers, may fail at once when only cached images may be served, and then starts one reader.
 * Successful reads end in createGif, which sets the result, and errors they catch end in
 * setFailure. A URI that matches no branch starts no read.
 */
package com.galnozo.networking.controller.animatedcontroller;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.android.volley.VolleyError;
import com.facebook.animated.gif.GifImage;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.galnozo.networking.UriHelper;
import com.galnozo.networking.UrlStore;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.AnimatedImageLoader;
import com.norvivia.networking.cache.CacheData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class AnimatedDataSource extends AbstractDataSource<CloseableImage> {

    private AnimatedImageLoader.ImageContainer mImageContainer;

    private Context mContext;

    public AnimatedDataSource(Context context, AnimatedImageLoader imageLoader, Uri uri, AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        Log.d("mImageContainer", "mImageContainer datasource" + imageLoader);
        mContext = context;
        final String result = uri.toString();
        final UrlStore urlStore = UriHelper.parse(result);
        // Unless a full fetch is requested, only URLs the loader already has cached are served.
        // Otherwise the source fails immediately and mImageContainer stays null, so close has
        // nothing to cancel.
        if (cacheLevel != AbstractDraweeControllerBuilder.CacheLevel.FULL_FETCH && !imageLoader.isCached(urlStore.getUrl())) {
            mImageContainer = null;
            setFailure(new NullPointerException("Image not found in bitmap-cache."));
            return;
        }

        // The raw URI, headers included, is tested, and "http" is checked first, so a URI
        // containing both "http" and "file" goes to the server.
        if (result.contains("http")) {
            readFromServer(imageLoader, urlStore);
        } else if (result.contains("file")) {
            if (result.contains("android_asset")) {
                readFromAsset(result);
            } else {
                readFromFile(result);
            }
        }
    }

    /**
     * The container returned by get is kept so close can cancel the request. A response whose
     * bitmap data is null sets neither a result nor a failure.
     */
    private void readFromServer(AnimatedImageLoader imageLoader, final UrlStore urlStore) {
        mImageContainer = imageLoader.get(urlStore.getUrl(), urlStore.getHeader(), new AnimatedImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("mImageContainer", "mImageContainer download fail");
                // The failure passed on is the VolleyError's cause, not the error itself.
                setFailure(error.getCause());
            }

            @Override
            public void onResponse(AnimatedImageLoader.ImageContainer response, boolean isImmediate) {
                Log.d("mImageContainer", "mImageContainer download success");
                try {
                    if (response.getBitmapData() != null) {
                        createGif(response.getBitmapData());
                    }
                } catch (Exception e) {
                    // When decoding the downloaded bytes throws, the entry is removed from both
                    // the disk and memory caches under the same cache key. A later request then
                    // fetches again instead of reusing the same bytes.
                    CacheData.getInstance().getAnimatedImageCache().removeBitmapFromDiskCache(AnimatedImageLoader.getCacheKey(urlStore.getUrl()));
                    CacheData.getInstance().getAnimatedImageCache().removeBitmapFromMemCache(AnimatedImageLoader.getCacheKey(urlStore.getUrl()));
                    setFailure(e);
                }
            }
        });
    }

    private void readFromAsset(String result) {
        AssetManager assetManager = mContext.getAssets();
        try {
            // After splitting on the asset prefix, url[1] holds the text after the prefix, which
            // is opened relative to the assets root.
            String[] url = result.split("file:///android_asset/");
            LogUtil.d("splitString=" + url[0]);
            InputStream input;
            input = new BufferedInputStream(assetManager.open(url[1]));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            LogUtil.d("readFromAsset");
            int value;
            // Copies one byte at a time. The BufferedInputStream keeps each read from going
            // straight to the asset stream.
            while ((value = input.read()) != -1) {
                output.write(value);
            }
            createGif(output.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            setFailure(e);
        }
    }

    private void readFromFile(String result) {
        // The URI goes through UriHelper.parse before its path is taken, so "|key,value" segments
        // are not part of the file path.
        File file = new File(Uri.parse(UriHelper.parse(result).getUrl()).getPath());
        try {
            createGif(IOUtils.toByteArray(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setFailure(e);
        } catch (IOException e) {
            e.printStackTrace();
            setFailure(e);
        }
    }

    private void createGif(byte[] byteArr) {
        AnimatedImageResult result = AnimatedImageResult.newBuilder(GifImage.create(byteArr)).build();
        CloseableImage mCloseableImage = new CloseableAnimatedImage(result);
        // Passing true marks this as the final result, so the source finishes after one image.
        setResult(mCloseableImage, true);
    }

    /**
     * Cancels a pending download before the base close runs.
     */
    @Override
    public boolean close() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        return super.close();
    }
}
