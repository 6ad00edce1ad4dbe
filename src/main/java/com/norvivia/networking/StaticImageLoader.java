/*
 * Loads still images over Volley and revalidates them with the server, keeping a byte-array cache
 * plus a stored save time and Last-Modified value per key. Each get builds a fresh container and
 * reports it empty at once, then serves cached bytes directly if they were saved under thirty
 * minutes ago; otherwise it queues a conditional GET and records it in flight. A 304 reply reuses
 * the cached bytes, any other success stores the new bytes and time and hands them out through a
 * delayed main-thread batch, and errors fall back to cached bytes unless the server said 404. Here
 * the cache key is the URL itself and batched deliveries are flagged immediate.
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
import com.norvivia.networking.request.StaticImageRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StaticImageLoader {
    /**
     * Queue that runs every request built by makeImageRequest.
     */
    private final RequestQueue mRequestQueue;
    /**
     * Byte store keyed by the URL itself; removeBitmap lets a 404 drop a stored image.
     */
    public interface ImageCache
    {
        byte[] getBitmap(String key);
        void putBitmap(String key, byte[] gifBytes);
        void removeBitmap(String key);
    }
    /**
     * Delay in milliseconds before batched results are delivered; responses landing inside it
     * share one runnable.
     */
    private int mBatchResponseDelayMs = 100;
    /**
     * Handle for one load; cache-served containers have a null key and listener, so cancelRequest
     * and batched delivery leave them alone.
     */
    public class ImageContainer
    {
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
         * Cancels according to where the load stands: while in flight, the network request stops
         * only when the last container leaves; once batched, the container is removed so the
         * pending runnable skips it, and an emptied batch entry is dropped.
         */
        public void cancelRequest()
        {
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
     * onResponse may be called several times for one load: first empty, then with cached or
     * downloaded bytes, all flagged immediate in this loader.
     */
    public interface ImageListener extends Response.ErrorListener
    {
        void onResponse(ImageContainer response, boolean isImmediate);
    }
    private final ImageCache mCache;
    /**
     * Main-looper handler, so batched deliveries reach listeners on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests now on the network, keyed by cache key and looked up by cancelRequest and the
     * response handlers.
     */
    private final Map<String, BatchedImageRequest> mInFlightRequests =
            new ConcurrentHashMap<String, BatchedImageRequest>();
    /**
     * Pending delivery runnable, or null; at most one is posted at a time.
     */
    private Runnable mRunnable;
    /**
     * Results waiting for the posted runnable, which clears this map after delivering.
     */
    private final Map<String, BatchedImageRequest> mBatchedResponses =
            new ConcurrentHashMap<String, BatchedImageRequest>();
    /**
     * Needed by CacheStorageHelper to read, save and remove per-key save times.
     */
    private Context mContext;
    public StaticImageLoader(Context context, RequestQueue queue, ImageCache imageCache)
    {
        mRequestQueue = queue;
        mCache = imageCache;
        mContext = context;
    }

    /**
     * Listener that shows decoded bytes, else the default resource, and the error resource on
     * failure; an id of 0 leaves the view as it is.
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
     * Only a key lookup: a hit here says nothing about the thirty-minute freshness that
     * makeNewRequest also checks.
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
     * Passes checkInFlight as false, so an in-flight request for the same URL is not joined and
     * the path goes straight to the cache check or a new GET.
     */
    public ImageContainer get(String requestUrl, Map<String, String> header, ImageListener imageListener)
    {
        throwIfNotOnMainThread();

        String cacheKey = getCacheKey(requestUrl);
        return makeNewRequest(requestUrl,header,cacheKey, imageListener,false);
    }
    /**
     * Gives the listener an empty immediate response, optionally joins an in-flight request, then
     * either serves fresh cached bytes or queues a conditional GET. The returned container is the
     * cache-served one on a fresh hit, otherwise the one registered for network delivery.
     */
    private ImageContainer makeNewRequest(String requestUrl,Map<String, String> header, String cacheKey,ImageListener imageListener,boolean checkInFlight)
    {

        ImageContainer imageContainer = new ImageContainer(null,requestUrl,cacheKey,imageListener);
        imageListener.onResponse(imageContainer, true);

        // Joining an existing batch happens only when asked; every call in this class passes
        // false.
        if(checkInFlight){
            BatchedImageRequest request = mInFlightRequests.get(cacheKey);
            LogUtil.imaged("isAlreadyOnFlight");
            if (request != null)
            {
                request.addContainer(imageContainer);
                return imageContainer;
            }
        }

        // isCached is handed the key, which matches because the key equals the URL.
        if(isCached(cacheKey)){
            CacheStorageHelper.ImageStore cacheStorageMap = CacheStorageHelper.getCacheSaveTime(this.mContext,cacheKey);
            // The freshness window is 30*60*1000 = 1,800,000 ms. Example: bytes saved 10 minutes
            // ago are returned with no request; bytes saved 40 minutes ago, or with no stored save
            // time, fall through to a conditional GET.
            if(cacheStorageMap!=null && (System.currentTimeMillis() - cacheStorageMap.getSaveTime()) < 30*60*1000){
                byte[] cachedBitmap = mCache.getBitmap(cacheKey);
                LogUtil.imaged("imageCache cachedBitmap ??"+cachedBitmap);
                // An empty or missing array counts as a miss even though a save time exists.
                if(cachedBitmap!= null && cachedBitmap.length != 0) {
                    ImageContainer cachedImageContainer = new ImageContainer(cachedBitmap,requestUrl,null,null);
                    imageListener.onResponse(cachedImageContainer, true);
                    return cachedImageContainer;
                }else{
                    LogUtil.imaged("imageCache cachedBitmap redownload image??");
                    // Removing the save time also removes the stored Last-Modified value, so the
                    // next request carries no If-Modified-Since and the server has to send the
                    // full image instead of a 304.
                    CacheStorageHelper.removeCacheSaveTime(this.mContext, cacheKey);
                    makeNewRequest(requestUrl,header,cacheKey,imageListener,false);
                }
            }
        }

        // Reached on a stale, missing or unreadable cache entry; the container built at the top of
        // the method is the one registered for delivery.
        Request<?> newRequest = makeImageRequest(Request.Method.GET,requestUrl,header,cacheKey, imageListener);
        mRequestQueue.add(newRequest);
        mInFlightRequests.put(cacheKey,new BatchedImageRequest(newRequest,imageContainer));

        return imageContainer;
    }
    /**
     * Builds the GET as an anonymous subclass that adds headers. Success forwards the wrapped
     * response and its listener to onGetImageSuccess; only StaticWrappedVolleyError failures reach
     * onGetImageError, since they carry the listener the fallback path needs. Volley's own cache
     * is off because freshness is handled through mCache and CacheStorageHelper.
     */
    protected Request makeImageRequest(int method,String requestUrl,Map<String, String> header, final String cacheKey,final ImageListener listener)
    {
        LogUtil.imaged("imageCache makeImageRequest");
        StaticImageRequest staticImageRequest = new StaticImageRequest(method,requestUrl,
                new Response.Listener<StaticWrappedNetworkResponse>(){
                    @Override
                    public void onResponse(StaticWrappedNetworkResponse response)
                    {
                        LogUtil.imaged("imageCache onResponse");
                        if(response != null) {
                            onGetImageSuccess(requestUrl,
                                    header,
                                    cacheKey,
                                    response.getNetworkResponse(),
                                    response.getImageListener());
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // networkResponse can be null when there was no HTTP reply, so reading
                        // statusCode can throw; the catch stops a logging failure from ending the
                        // handling below.
                        try {
                            LogUtil.imaged("imageCache onErrorResponse" + error);
                            LogUtil.imaged("imageCache onErrorResponse" + error.networkResponse);
                            LogUtil.imaged("imageCache onErrorResponse" + error.networkResponse.statusCode);
                        }catch (Exception e){

                        }
                        if (error instanceof StaticWrappedVolleyError){
                            StaticWrappedVolleyError wrappedVolleyError = (StaticWrappedVolleyError) error;
                            onGetImageError(requestUrl,cacheKey,wrappedVolleyError,wrappedVolleyError.getImageListener());
                        }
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
        staticImageRequest.setShouldCache(false);
        staticImageRequest.setImageListener(listener);
        return staticImageRequest;
    }
    /**
     * Only runnables posted after this call use the new delay.
     */
    public void setBatchedResponseDelay(int newBatchedResponseDelayMs)
    {
        mBatchResponseDelayMs = newBatchedResponseDelayMs;
    }

    /**
     * Handles both a full reply and a 304 Not Modified reply, using the listener carried by the
     * wrapped response.
     */
    protected void onGetImageSuccess(String requestUrl,
                                     Map<String, String> header,
                                     String cacheKey,
                                     NetworkResponse networkResponse,
                                     ImageListener listener)
    {
        LogUtil.imaged("imageCache onGetImageSuccess");
        // 304 means the stored bytes are still current, so they go straight to the listener in a
        // new cache-served container.
        if (networkResponse.statusCode == 304){
            LogUtil.imaged("imageCache onGetImageSuccess notModified");
            byte[] cachedBitmap = mCache.getBitmap(cacheKey);
            LogUtil.imaged("imageCache cachedBitmap ??"+cachedBitmap);
            if(cachedBitmap!= null && cachedBitmap.length != 0) {
                listener.onResponse(new ImageContainer(cachedBitmap, requestUrl, null, null), true);
                return;
            }else{
                LogUtil.imaged("imageCache cachedBitmap redownload image??");
                // With no usable bytes, clearing the save time drops If-Modified-Since from the
                // next request so the server must send the full image.
                CacheStorageHelper.removeCacheSaveTime(this.mContext, cacheKey);
                makeNewRequest(requestUrl,header,cacheKey,listener,false);
            }
        }else {
            LogUtil.imaged("imageCache onGetImageSuccess modified");
            // Stores the reply's Date header, looked up under the lowercase name date, together
            // with the current time, which restarts the thirty-minute window in makeNewRequest.
            CacheStorageHelper.saveCacheSaveTime(this.mContext, cacheKey, networkResponse.headers.get("Date".toLowerCase()), System.currentTimeMillis());
            //put into cache
                if (networkResponse.data.length != 0){
                    // An empty body is not stored, so the cache keeps whatever it held before for
                    // this key.
                    mCache.putBitmap(cacheKey, networkResponse.data);
                }
                //remove from inFlight request
                BatchedImageRequest request = mInFlightRequests.remove(cacheKey);
                // With a batch in flight, its containers get the bytes together after the delay;
                // otherwise the listener carried by the response gets them directly.
                if (request != null) {
                    request.mResponseBitmapData = networkResponse.data;
                    batchResponse(cacheKey, request);
                } else {
                    listener.onResponse(new ImageContainer(networkResponse.data,requestUrl,null,null),true);
                }

        }

    }

    /**
     * A 404 drops the stored bytes and reports the error to waiting containers. Any other failure
     * shows cached bytes when usable ones exist and reports the error only when nothing is stored.
     * Example: a timeout on an image cached an hour ago still shows the old image.
     */
    protected void onGetImageError(String requestUrl,String cacheKey, VolleyError error,ImageListener listener)
    {
        if (error!= null && error.networkResponse != null &&
                error.networkResponse.statusCode == 404){
            // requestUrl works as the cache key because getCacheKey returns the URL unchanged.
            mCache.removeBitmap(requestUrl);
            postBatchResponse(requestUrl,cacheKey,error);
        }else{
            byte[] cachedBitmap = mCache.getBitmap(cacheKey);
            if(cachedBitmap!= null && cachedBitmap.length != 0){
                LogUtil.imaged("requestUrl fail cached="+requestUrl);
                listener.onResponse(new ImageContainer(cachedBitmap,requestUrl,null,null),true);
            }else{
                postBatchResponse(requestUrl,cacheKey,error);
            }
        }

    }

    /**
     * Removes the in-flight entry and batches the error for its containers; a key with no entry is
     * ignored.
     */
    private void postBatchResponse(String requestUrl, String cacheKey, VolleyError error) {
        LogUtil.imaged("requestUrl fail not cached="+requestUrl);
        BatchedImageRequest request = mInFlightRequests.remove(cacheKey);

        if (request != null)
        {
            request.setError(error);
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Queues the result and posts one delivery runnable if none is pending; results for other keys
     * that arrive before it runs are delivered in the same pass.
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
                    for (BatchedImageRequest bir : mBatchedResponses.values())
                    {
                        for (ImageContainer container : bir.mContainers)
                        {
                            if (container.mListener == null)
                            {
                                continue;
                            }
                            if (bir.getError() == null)
                            {
                                container.mBitmapData = bir.mResponseBitmapData;

                                // Delivered with isImmediate true, whereas the animated loader's
                                // batched responses pass false.
                                container.mListener.onResponse(container, true);
                            }
                            else
                            {
                                container.mListener.onErrorResponse(bir.getError());
                            }
                        }
                    }
                    // Clearing the map and then nulling mRunnable lets the next result post a new
                    // delivery.
                    mBatchedResponses.clear();
                    mRunnable = null;
                }
            };
            // Post the runnable.
            mHandler.postDelayed(mRunnable, mBatchResponseDelayMs);
        }
    }
    /**
     * Throws IllegalStateException for any caller not on the main looper's thread.
     */
    private void throwIfNotOnMainThread()
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }
    /**
     * All containers waiting on one network request, with the shared bytes or error.
     */
    private class BatchedImageRequest
    {
        private final Request<?> mRequest;
        private byte[] mResponseBitmapData;
        private VolleyError mError;
        /**
         * Weakly consistent iteration lets cancellation remove containers while delivery loops
         * over the queue.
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
         * True only when the batch is left empty, after the request has been cancelled.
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

    /**
     * Returns the URL unchanged, so keys here equal URLs (img/a.gif stays img/a.gif), unlike the
     * animated loader's #S-prefixed keys.
     */
    private static String getCacheKey(String url)
    {
        return new StringBuilder(url.length()).append(url).toString();
    }
}
