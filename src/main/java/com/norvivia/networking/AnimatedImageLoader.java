/*
 * Loads image bytes over Volley with a byte-array cache in front, merges simultaneous requests for
 * the same URL, and delivers results on the main thread. A call to get first checks the cache
 * under a key built from the URL. On a miss it hands the caller an empty container at once, then
 * either joins an in-flight request for that key or queues a conditional GET. When the network
 * answers, the bytes are cached, the batch moves from the in-flight map to the batched-response
 * map, and one delayed main-thread runnable passes the result or error to each waiting container.
 */
package com.norvivia.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.cache.CacheStorageHelper;
import com.norvivia.networking.request.AnimatedImageRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AnimatedImageLoader
{
    /**
     * Queue that runs the requests built by makeImageRequest; the loader only adds to it.
     */
    private final RequestQueue mRequestQueue;
    /**
     * Store for raw image bytes keyed by getCacheKey output; get and isCached treat any non-null
     * array as a hit, even an empty one, so getBitmap must return null on a miss.
     */
    public interface ImageCache
    {
        byte[] getBitmap(String key);
        void putBitmap(String key, byte[] gifBytes);
    }
    /**
     * Milliseconds batchResponse waits before delivering; responses arriving inside that window
     * share one runnable.
     */
    private int mBatchResponseDelayMs = 100;
    /**
     * Handle given to callers for one image load, holding the bytes once known; containers served
     * from the cache carry a null key and listener, which marks them as not tied to any request.
     */
    public class ImageContainer
    {
        /**
         * Null until the batched runnable copies the response bytes in, which is why it is not
         * final.
         */
        private byte[] mBitmapData;

        private final ImageListener mListener;
        private final String mCacheKey;
        private final String mRequestUrl;

        public ImageContainer(byte[] bitmapData, String requestUrl, String cacheKey, ImageListener listener)
        {
            mBitmapData = bitmapData;
            mRequestUrl = requestUrl;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        /**
         * Detaches this container from its request: while still in flight, the network request is
         * cancelled only when this was the last waiting container; after the response is batched
         * but not yet delivered, the container is dropped so the runnable skips it. Example: two
         * views load the same URL and one cancels, so the request keeps running for the other.
         */
        public void cancelRequest()
        {
            // Cache hits have no listener and were never registered in either map, so there is
            // nothing to detach.
            if (mListener == null)
            {
                return;
            }

            BatchedImageRequest request = mInFlightRequests.get(mCacheKey);
            if (request != null)
            {
                boolean canceled = request.removeContainerAndCancelIfNecessary(this);
                if (canceled)
                {
                    mInFlightRequests.remove(mCacheKey);
                }
            }
            else
            {
                request = mBatchedResponses.get(mCacheKey);
                if (request != null)
                {
                    request.removeContainerAndCancelIfNecessary(this);
                    // Removing the emptied entry means the pending runnable no longer visits a
                    // batch with nobody waiting.
                    if (request.mContainers.size() == 0)
                    {
                        mBatchedResponses.remove(mCacheKey);
                    }
                }
            }
        }

        public byte[] getBitmapData()
        {
            return this.mBitmapData;
        }

        public String getRequestUrl()
        {
            return mRequestUrl;
        }
    }

    /**
     * Prefixes the URL with the fixed marker #S, so img/a.gif becomes #Simg/a.gif; the
     * StringBuilder capacity is only a hint, as the result is two characters longer than the URL.
     */
    public static String getCacheKey(String url)
    {
        return new StringBuilder(url.length())
                .append("#S").append(url).toString();
    }
    /**
     * Result callback: onResponse may fire first with isImmediate true and no bytes, then again
     * with false once the network batch is delivered; failures arrive through the inherited
     * onErrorResponse.
     */
    public interface ImageListener extends Response.ErrorListener
    {
        void onResponse(ImageContainer response, boolean isImmediate);
    }
    private final ImageCache mCache;
    /**
     * Bound to the main looper so batched deliveries run on the UI thread wherever the Volley
     * responses arrive.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cache key to the request now on the network, letting a second get for the same URL join
     * instead of issuing another download; a concurrent map because response callbacks and
     * main-thread calls both touch it.
     */
    private final Map<String, BatchedImageRequest> mInFlightRequests =
            new ConcurrentHashMap<String, BatchedImageRequest>();
    /**
     * The delivery runnable currently posted, or null when none is pending; batchResponse uses it
     * to keep at most one posted at a time.
     */
    private Runnable mRunnable;
    /**
     * Answered requests waiting for the posted runnable, which clears the map after delivering.
     */
    private final Map<String, BatchedImageRequest> mBatchedResponses =
            new ConcurrentHashMap<String, BatchedImageRequest>();
    /**
     * Used only to look up the stored Last-Modified value when building request headers.
     */
    private Context mContext;
    public AnimatedImageLoader(Context context,RequestQueue queue, ImageCache imageCache)
    {
        mRequestQueue = queue;
        mCache = imageCache;
        mContext = context;
    }

    /**
     * Builds a listener that shows results in the given view: decoded bytes when present, else the
     * default resource, and the error resource on failure; a resource id of 0 leaves the view
     * unchanged for that case.
     */
    public static ImageListener getImageListener(final ImageView view,
            final int defaultImageResId, final int errorImageResId)
    {
        return new ImageListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (errorImageResId != 0)
                {
                    view.setImageResource(errorImageResId);
                }
            }
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate)
            {
                if (response.getBitmapData() != null)
                {
                    // If the bytes cannot be decoded, decodeByteArray returns null and
                    // setImageBitmap clears the view.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(response.getBitmapData(), 0, response.getBitmapData().length);
                    view.setImageBitmap(bitmap);
                }
                else if (defaultImageResId != 0)
                {
                        view.setImageResource(defaultImageResId);
                }
            }
        };
    }
    /**
     * True when the cache returns any non-null array for the URL's key; freshness is not checked
     * and no request is made.
     */
    public boolean isCached(String requestUrl)
    {
        throwIfNotOnMainThread();

        String cacheKey = getCacheKey(requestUrl);
        if(mCache.getBitmap(cacheKey)!=null){
                return true;
        }
        return false;
    }

    /**
     * Returns at once in every case. Example for an uncached URL requested twice: the first call
     * emits an empty immediate response, queues a GET and records it in flight; the second emits
     * its own empty response and joins that batch, so one download later feeds both containers.
     */
    public ImageContainer get(String requestUrl, Map<String, String> header, ImageListener imageListener)
    {
        throwIfNotOnMainThread();

        String cacheKey = getCacheKey(requestUrl);
        LogUtil.imaged("animatedRequestUrl= "+requestUrl);
        byte[] cachedBitmap = mCache.getBitmap(cacheKey);
        if (cachedBitmap!=null){
            LogUtil.imaged("animatedRequestUrl= cached "+requestUrl );

            // Null key and listener keep this container out of batching and cancelRequest; the
            // listener is told synchronously with isImmediate true.
            ImageContainer imageContainer = new ImageContainer(cachedBitmap,requestUrl,null,null);
            imageListener.onResponse(imageContainer, true);
            return imageContainer;
        }
        LogUtil.imaged("animatedRequestUrl= not cached "+requestUrl);
        ImageContainer imageContainer = new ImageContainer(null,requestUrl,cacheKey,imageListener);
        // The immediate empty response lets the listener show its placeholder before any network
        // work.
        imageListener.onResponse(imageContainer, true);

        // Joining the existing request avoids a duplicate download; the new container gets the
        // same bytes or error when that batch is delivered.
        BatchedImageRequest request = mInFlightRequests.get(cacheKey);
        if (request != null)
        {
            request.addContainer(imageContainer);
            return imageContainer;
        }
        Request<?> newRequest = makeImageRequest(Request.Method.GET,requestUrl,header,cacheKey, imageListener);
        mRequestQueue.add(newRequest);
        // This entry is what onGetImageSuccess and onGetImageError look up; without it the
        // response would be cached but no container told.
        mInFlightRequests.put(cacheKey,new BatchedImageRequest(newRequest,imageContainer));

        return imageContainer;
    }
    /**
     * Builds the GET as an anonymous subclass that adds headers; success passes the wrapped
     * NetworkResponse to onGetImageSuccess and failure goes to onGetImageError, both keyed by
     * cacheKey. Volley's own response cache is switched off, leaving caching to mCache and the
     * stored Last-Modified value.
     */
    protected Request makeImageRequest(int method,String requestUrl,Map<String, String> header, final String cacheKey,final ImageListener listener)
    {
        LogUtil.imaged("imageCache makeImageRequest");
        AnimatedImageRequest animatedImageRequest = new AnimatedImageRequest(method,requestUrl,
                new Response.Listener<AnimatedWrappedNetworkResponse>(){
                    @Override
                    public void onResponse(AnimatedWrappedNetworkResponse response)
                    {
                        LogUtil.imaged("imageCache onResponse"+requestUrl+" "+cacheKey);
                        if(response != null) {
                            onGetImageSuccess(cacheKey, response.getNetworkResponse());
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        LogUtil.imaged("imageCache onErrorResponse");
                        onGetImageError(cacheKey,error);
                    }
                }
                ){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
                CacheStorageHelper.ImageStore cacheStorageMap = CacheStorageHelper.getCacheSaveTime(mContext,cacheKey);
                if(cacheStorageMap!=null){
                    if (!TextUtils.isEmpty(cacheStorageMap.getLastModifyTime())){
                        headers.put("If-Modified-Since",cacheStorageMap.getLastModifyTime());
                    }
                }
                if (header!=null){
                    headers.putAll(header);
                }
                return headers;
            }
        };
        animatedImageRequest.setShouldCache(false);
        animatedImageRequest.setImageListener(listener);
        return animatedImageRequest;
    }
    /**
     * Only runnables posted after this call use the new delay; one already scheduled keeps its
     * original delay.
     */
    public void setBatchedResponseDelay(int newBatchedResponseDelayMs)
    {
        mBatchResponseDelayMs = newBatchedResponseDelayMs;
    }

    /**
     * Bytes are stored before delivery so a later get hits the cache, and removing the in-flight
     * entry means a new get for the key is served from the cache instead of joining this batch.
     */
    protected void onGetImageSuccess(String cacheKey, NetworkResponse networkResponse)
    {
        mCache.putBitmap(cacheKey, networkResponse.data);


        BatchedImageRequest request = mInFlightRequests.remove(cacheKey);

        if (request != null)
        {
            request.mResponseBitmapData = networkResponse.data;
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Removing the in-flight entry lets a later get retry, and the error is batched for every
     * container waiting on that key.
     */
    protected void onGetImageError(String cacheKey, VolleyError error)
    {
        BatchedImageRequest request = mInFlightRequests.remove(cacheKey);

        if (request != null)
        {
            request.setError(error);
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Queues this result and, if no delivery is pending, posts one runnable after
     * mBatchResponseDelayMs. Example with the default 100 ms: responses for other keys landing 10,
     * 40 and 90 ms after the first are all delivered by that first runnable; one landing at 120 ms
     * starts a new one.
     */
    private void batchResponse(String cacheKey, BatchedImageRequest request)
    {
        mBatchedResponses.put(cacheKey, request);
        if (mRunnable == null)
        {
            mRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Each container gets the batch's shared bytes with isImmediate false, or the
                    // shared error.
                    for (BatchedImageRequest bir : mBatchedResponses.values())
                    {
                        for (ImageContainer container : bir.mContainers)
                        {
                            // Containers without a listener are never meant for network delivery.
                            if (container.mListener == null)
                            {
                                continue;
                            }
                            if (bir.getError() == null)
                            {
                                container.mBitmapData = bir.mResponseBitmapData;

                                container.mListener.onResponse(container, false);
                            }
                            else
                            {
                                container.mListener.onErrorResponse(bir.getError());
                            }
                        }
                    }
                    // Clearing after the loop and then resetting mRunnable lets the next response
                    // schedule a fresh delivery.
                    mBatchedResponses.clear();
                    mRunnable = null;
                }
            };
            // Post the runnable.
            mHandler.postDelayed(mRunnable, mBatchResponseDelayMs);
        }
    }
    /**
     * Guards get and isCached so callers run on the main looper's thread, where the batched
     * runnable also runs.
     */
    private void throwIfNotOnMainThread()
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }
    /**
     * Groups every container waiting on one network request with the shared outcome: the bytes on
     * success or the error on failure.
     */
    private class BatchedImageRequest
    {
        private final Request<?> mRequest;
        private byte[] mResponseBitmapData;
        private VolleyError mError;
        /**
         * A concurrent queue, whose weakly consistent iteration lets cancellation remove
         * containers while the delivery loop walks it.
         */
        private final ConcurrentLinkedQueue<ImageContainer> mContainers =
                new ConcurrentLinkedQueue<ImageContainer>();

        public BatchedImageRequest(Request<?> request, ImageContainer container)
        {
            mRequest = request;
            mContainers.add(container);
        }

        public void setError(VolleyError error)
        {
            mError = error;
        }

        public VolleyError getError()
        {
            return mError;
        }

        public void addContainer(ImageContainer container)
        {
            mContainers.add(container);
        }
        /**
         * Returns true only when the removal left the batch empty, in which case the underlying
         * request has been cancelled.
         */
        public boolean removeContainerAndCancelIfNecessary(ImageContainer container)
        {
            mContainers.remove(container);
            if (mContainers.size() == 0)
            {
                mRequest.cancel();
                return true;
            }
            return false;
        }
    }

}
