/*
 * An ImageCache whose reusable-bitmap lookup always returns null, so it never offers a bitmap for
 * reuse.
 */
package com.selritia.renrentong;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.android.displayingbitmaps.util.ImageCache;

public class NonreusableImageCache extends ImageCache {

	public NonreusableImageCache(ImageCacheParams cacheParams) {
		super(cacheParams);
	}
	
	@Override
	protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		return null;
	}
}
