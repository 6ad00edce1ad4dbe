/*
 * Loads one static image for the drawee pipeline and starts work in its constructor. The URI
 * string picks the source: a network fetch through the StaticImageLoader, an Android asset, or a
 * local file. Every successful read passes the bytes to createImage, which decodes them on an
 * AsyncTask and sets the decoded bitmap as the final result. Read errors become failures. close()
 * cancels a pending network request before the base close runs.
 */
package com.galnozo.networking.controller.staticcontroller;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.galnozo.networking.UriHelper;
import com.galnozo.networking.UrlStore;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.StaticImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class StaticDataSource extends AbstractDataSource<CloseableImage> {
    /**
     * Set only by the network path; close() uses it to cancel the request.
     */
    private StaticImageLoader.ImageContainer mImageContainer;
    private Context mContext;
    public StaticDataSource(Context context, final StaticImageLoader imageLoader, Uri uri, AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        Log.d("mImageContainer","mImageContainer datasource"+imageLoader);
        mContext=context;
        String uriStr=uri.toString();
        UrlStore urls= UriHelper.parse(uriStr);
        // Loading runs only when a full fetch is allowed or the URL is already in the loader's
        // cache. A lower cache level with a cache miss fails at once, so a cache-only request
        // never starts a download.
        if(cacheLevel== AbstractDraweeControllerBuilder.CacheLevel.FULL_FETCH ||
                imageLoader.isCached(urls.getUrl())){
            if(uriStr.contains("http")){
                readFromServer(imageLoader,urls);
            }else if(uriStr.contains("file")){
                if(uriStr.contains("android_asset")){
                    readFromAsset(uriStr);
                }else{
                    readFromFile(uriStr);
                }
            }
        }else{
            mImageContainer=null;
            setFailure(new NullPointerException("Image not found in bitmap-cache."));
        }

    }
    private void readFromServer(final StaticImageLoader imageLoader,UrlStore urls){
        // The returned container is kept so close() can cancel the request while it is in flight.
        mImageContainer= imageLoader.get(urls.getUrl(),urls.getHeader(), new StaticImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.imaged("mImageContainer download fail");
                setFailure(error.getCause());
            }

            @Override
            public void onResponse(StaticImageLoader.ImageContainer response, boolean isImmediate) {
                LogUtil.imaged("mImageContainer download success");
                // A response with null bitmap data is ignored, so the source stays pending until a
                // later response or an error arrives.
                if(response.getBitmapData()!=null) {
                    createImage(response.getBitmapData());
                }
            }
        });
    }
    private void readFromAsset(String url){
        AssetManager am=mContext.getAssets();
        ByteArrayOutputStream baos = null;
        try {
            String[] splitString=url.split("file:///android_asset/");
            LogUtil.d("splitString="+splitString[0]);
            BufferedInputStream bis = new BufferedInputStream(am.open(splitString[1]));
            baos = new ByteArrayOutputStream();
            int current = 0;
            LogUtil.d("readFromAsset");
            // Copies one byte at a time until read() returns -1 at end of stream.
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }
            createImage(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            setFailure(e);
        }

    }
    private void readFromFile(String url){

        File file = new File(Uri.parse(url).getPath());

        try {
            byte[] bytearray = IOUtils.toByteArray(new FileInputStream(file));
            createImage(bytearray);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setFailure(e);
        } catch (IOException e) {
            e.printStackTrace();
            setFailure(e);
        }
    }
    private void createImage(byte[] data){
        // Decoding runs off the calling thread; the null argument is unused because the bytes are
        // passed through the constructor.
        new ImageAsyncTask(data).execute((Object) null);
    }


    @Override
    public boolean close() {
        // Null for asset and file sources and for cache misses, so only network loads are
        // cancelled.
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        return super.close();
    }
    private class ImageAsyncTask extends AsyncTask{

        byte[] data;
        public ImageAsyncTask(byte[] data){
            this.data=data;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // Empty input publishes a null final result instead of a failure.
            if(data.length!=0) {
                // decodeByteArray returns null for bytes it cannot decode, and
                // CloseableReference.of then returns null, so the else branch below publishes
                // null. The releaser is empty, so closing the reference never recycles the bitmap.
                CloseableReference<Bitmap> closeableReference = CloseableReference.of(BitmapFactory.decodeByteArray(data, 0, data.length), new ResourceReleaser<Bitmap>() {
                    @Override
                    public void release(Bitmap value) {

                    }
                });
                if (closeableReference != null) {
                    // A rotation angle of 0 means the controller shows the bitmap unrotated. The
                    // true flag marks this result as the last one.
                    setResult(new CloseableStaticBitmap(closeableReference, ImmutableQualityInfo.FULL_QUALITY, 0), true);
                } else {
                    setResult(null, true);
                }
            }else{
                setResult(null, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }
}
