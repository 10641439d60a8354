/*
 * Acts as the process-wide Application object that owns the shared Volley request queue, the
 * bitmap cache, a separate DiskLruCache for downloaded image bytes and the screen metrics. The
 * constructor chains a crash handler that dumps stack traces to external storage. onAfterInject
 * builds the queue and caches and starts both disk caches opening on background threads. The
 * instance monitor guards the download cache: getImageHttpCache and setupImageDiskCache wait on it
 * until createImageHttpCache opens the cache and calls notifyAll. The perform methods wrap an
 * action in a matching request type and enqueue it.
 */
package com.selritia.renrentong;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import cn.mellerex.renren.base.AppApplication;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.example.android.displayingbitmaps.util.DiskLruCache;
import com.example.android.displayingbitmaps.util.ImageCache;
import com.selritia.renrentong.callback.Action;
import com.selritia.renrentong.constant.Config;
import com.selritia.renrentong.request.FileActionRequest;
import com.selritia.renrentong.request.ImageActionRequest;
import com.selritia.renrentong.request.StringActionRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;

@EApplication
public class Application extends AppApplication {
	private RequestQueue requestQueue;
	private ImageCache imageBitmapCache;
	/**
	 * Stays null until the background open in createImageHttpCache finishes, so read it through
	 * getImageHttpCache rather than directly.
	 */
	private DiskLruCache imageHttpCache;
	private DisplayMetrics displayMetrics;

	/**
	 * The previous default handler is captured first so the dump chains to it instead of replacing
	 * it; PrintWriter(File) truncates, so Renrentong.txt at the external storage root holds only
	 * the latest crash.
	 */
	public Application() {
		// 添加全局异常捕捉
		final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						try {
							PrintWriter pw = new PrintWriter(new File(
									android.os.Environment.getExternalStorageDirectory(),
									"Renrentong.txt"));
							ex.printStackTrace(pw);
							pw.close();
						} catch (FileNotFoundException fnfe) {
						}

						// Reached even when the file could not be opened, so the earlier handler
						// still receives every uncaught exception.
						if (defaultUncaughtExceptionHandler != null)
							defaultUncaughtExceptionHandler
									.uncaughtException(thread, ex);
					}
				});
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install needs the base context that super.attachBaseContext sets, and must run
		// before any class from a secondary dex is loaded.
		MultiDex.install(this);
	}

	@AfterInject
	void onAfterInject() {
		displayMetrics = getResources().getDisplayMetrics();

		requestQueue = Utils.newRequestQueue(this);
		imageBitmapCache = Utils.newImageCache(this);

		// Both disk opens happen off this thread, so the caches exist here but their disk parts
		// may not be ready yet.
		initImageBitmapCache();
		createImageHttpCache();
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	@Background
	void initImageBitmapCache() {
		imageBitmapCache.initDiskCache();
	}

	@Background
	void createImageHttpCache() {
		synchronized (this) {
			try {
				// Uses the same directory name and size that ImageLoader's static block writes
				// into ImageFetcher.
				File file = ImageCache.getDiskCacheDir(this, "images");
				if (!file.exists())
					file.mkdirs();
				// App version 1 with one value per entry; DiskLruCache drops existing entries when
				// the app version passed here changes.
				imageHttpCache = DiskLruCache.open(file, 1, 1, Config.imageDiskCacheSize);
				notifyAll();
			} catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
		}
	}

	@Background
	void setupImageDiskCache(ImageLoader imageLoader) {
		synchronized (this) {
			try {
				// Waits on the instance monitor until createImageHttpCache has opened the cache;
				// @Background keeps this wait off createImageLoader's caller.
				if (imageHttpCache == null)
					wait();
				imageLoader.setImageDiskCache(imageHttpCache);
			} catch (InterruptedException ie) {
				throw new RuntimeException(ie);
			}
		}
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageCache getImageBitmapCache() {
		return imageBitmapCache;
	}

	/**
	 * Blocks the calling thread, on any thread, until the background open has completed.
	 */
	public DiskLruCache getImageHttpCache() {
		synchronized (this) {
			try {
				if (imageHttpCache == null)
					wait();
				return imageHttpCache;
			} catch (InterruptedException ie) {
				throw new RuntimeException(ie);
			}
		}
	}

	/**
	 * With no size given, loaders target the full screen width and height in pixels.
	 */
	public ImageLoader createImageLoader() {
		return createImageLoader(displayMetrics.widthPixels,
				displayMetrics.heightPixels);
	}

	public ImageLoader createImageLoader(int imageSize) {
		return createImageLoader(imageSize, imageSize);
	}

	public ImageLoader createImageLoader(int imageWidth, int imageHeight) {
		ImageLoader imageLoader = Utils.newImageLoader(this,
				imageWidth, imageHeight,
				imageBitmapCache);
		// The loader is returned before it has a disk cache; the cache is attached later on a
		// background thread.
		setupImageDiskCache(imageLoader);
		return imageLoader;
	}

	public void cancelAllRequests() {
		// The filter accepts every request, so all queued and in-flight requests are cancelled.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	public void cancelRequests(RequestQueue.RequestFilter filter) {
		requestQueue.cancelAll(filter);
	}

	public void cancelRequests(final Object tag) {
		requestQueue.cancelAll(tag);
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public Action<String> performStringAction(Action<String> action) {
		Request<String> request = new StringActionRequest(action);
		requestQueue.add(request);
		// Each perform method returns the same action it was given, so callers can keep a
		// reference to it.
		return action;
	}
	
	public Action<Bitmap> performImageAction(Action<Bitmap> action) {
		// Passes zero width, zero height and a null decode config unchanged to ImageActionRequest.
		performImageAction(0, 0, null, action);
		return action;
	}

	public Action<Bitmap> performImageAction(int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, Action<Bitmap> action) {
		Request<Bitmap> request = new ImageActionRequest(maxWidth, maxHeight,
				decodeConfig, action);
		requestQueue.add(request);
		return action;
	}

	public Action<File> performFileAction(File file, Action<File> action) {
		Request<File> request = new FileActionRequest(file, action);
		requestQueue.add(request);
		return action;
	}
}
