/*
 * Extends ImageFetcher so that an image already stored on the device is decoded from its local
 * file before any download is attempted. ImageFetcher keeps its cache settings and disk-cache
 * state private, so this class reaches them by reflection. A static block sets the HTTP cache
 * directory name and size. setImageDiskCache installs a DiskLruCache opened elsewhere, such as
 * Application's, under ImageFetcher's own lock.
 */
package com.selritia.renrentong;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.android.displayingbitmaps.util.DiskLruCache;
import com.example.android.displayingbitmaps.util.ImageCache;
import com.example.android.displayingbitmaps.util.ImageFetcher;
import com.example.android.displayingbitmaps.util.ImageWorker;
import com.selritia.renrentong.constant.Config;

import java.io.File;
import java.lang.reflect.Field;

public class ImageLoader extends ImageFetcher {
	static {
		try {
			Field field = ImageFetcher.class.getDeclaredField("HTTP_CACHE_DIR");
			field.setAccessible(true);
			field.set(null, "images");
			
			field = ImageFetcher.class.getDeclaredField("HTTP_CACHE_SIZE");
			field.setAccessible(true);
			field.setInt(null, Config.imageDiskCacheSize);
		} catch (IllegalAccessException | NoSuchFieldException iae) {
			throw new RuntimeException(iae);
		}
	}

	public ImageLoader(Context context, int imageSize) {
		super(context, imageSize);
	}

	public ImageLoader(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		Application application = Application_.getInstance();
		File file = Utils
				.searchImageFile(application, String.valueOf(data));
		if (file != null)
			return decodeSampledBitmapFromFile(file.getAbsolutePath(),
					mImageWidth, mImageHeight, getImageCache());

		return super.processBitmap(data);
	}

	/**
	 * Replaces ImageWorker's private cache reference directly, bypassing any setup ImageWorker
	 * would do for its cache.
	 */
	public void setImageMemCache(ImageCache imageMemCache) {
		try {
			Field field = ImageWorker.class.getDeclaredField("mImageCache");
			field.setAccessible(true);
			field.set(this, imageMemCache);
		} catch (IllegalAccessException | NoSuchFieldException iae) {
			throw new RuntimeException(iae);
		}
	}

	/**
	 * Under ImageFetcher's lock, the cache is installed before the starting flag is cleared and
	 * notifyAll is called, so woken threads see the new cache once they resume.
	 */
	public void setImageDiskCache(DiskLruCache imageDiskCache) {
		final Object mHttpDiskCacheLock = getHttpDiskCacheLock();
		synchronized (mHttpDiskCacheLock) {
			setHttpDiskCache(imageDiskCache);
			setHttpDiskCacheStarting(false);
			mHttpDiskCacheLock.notifyAll();
		}
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}
	
	private Object getHttpDiskCacheLock() {
		try {
			Field field = ImageFetcher.class.getDeclaredField("mHttpDiskCacheLock");
			field.setAccessible(true);
			return field.get(this);
		} catch (IllegalAccessException | NoSuchFieldException iae) {
			throw new RuntimeException(iae);
		}
	}

	private void setHttpDiskCache(
			DiskLruCache httpDiskCache) {
		try {
			Field field = ImageFetcher.class.getDeclaredField("mHttpDiskCache");
			field.setAccessible(true);
			field.set(this, httpDiskCache);
		} catch (IllegalAccessException | NoSuchFieldException iae) {
			throw new RuntimeException(iae);
		}
	}

	private void setHttpDiskCacheStarting(boolean httpDiskCacheStarting) {
		try {
			Field field = ImageFetcher.class.getDeclaredField("mHttpDiskCacheStarting");
			field.setAccessible(true);
			field.setBoolean(this, httpDiskCacheStarting);
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}
}
