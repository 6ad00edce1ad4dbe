/*
 * Two-level lookup of image bytes on the shared CacheData static image cache. Reads try memory
 * first, then disk, and a disk hit is copied into memory so the next read is served from there.
 * Removal clears both levels, and storing goes through a single addBitmapToCache call.
 */
package com.norvivia.networking.cache;

import com.brabeto.utilities.util.LogUtil;
import com.norvivia.networking.StaticImageLoader;

public class StaticImageCacheImpl implements StaticImageLoader.ImageCache {

	@Override
	public byte[] getBitmap(String url) {
		
		LogUtil.imaged("imageCache getBitmap 11 "+url);
	
		byte[] bitmap =  CacheData.getInstance().getStaticImageCache().getBitmapFromMemCache(url);
		

		// A null or zero-length array from memory counts as a miss, so empty entries fall through
		// to the disk lookup.
		if (bitmap == null || bitmap.length==0) {
			LogUtil.imaged("imageCache getBitmap 33 "+url);
			bitmap = CacheData.getInstance().getStaticImageCache().getBitmapFromDiskCache(url);
			
			if (bitmap != null && bitmap.length!=0) {
				LogUtil.imaged("imageCache getBitmap 44 "+url+" "+bitmap.length);
				CacheData.getInstance().getStaticImageCache().addImageToMemoryCache(url, bitmap);

				return bitmap;
			} else {
				LogUtil.imaged("imageCache getBitmap 55 "+url);
				return null;
			}
		}else{
			LogUtil.imaged("imageCache getBitmap 22 "+url+" "+bitmap.length);
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, byte[] bitmap) {
		LogUtil.imaged("imageCache putBitmap"+url);
		CacheData.getInstance().getStaticImageCache().addBitmapToCache(url, bitmap);
	}

	@Override
	public void removeBitmap(String url) {
		CacheData.getInstance().getStaticImageCache().removeBitmapFromMemCache(url);
		CacheData.getInstance().getStaticImageCache().removeBitmapFromDiskCache(url);
	}
}
