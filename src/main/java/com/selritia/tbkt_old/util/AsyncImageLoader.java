/*
 * Loads bitmaps into ImageViews by trying a memory cache first, then a local file, then a download
 * on a shared thread pool, and posts results back through a Handler on the calling thread. Public
 * overloads fill a LoaderImageOptions and go through load(image, url, options), which resolves the
 * default size and placeholder before the six-argument load runs the lookup chain. Cached bitmaps
 * are keyed by URL plus target width and height, so one URL at two sizes is cached twice. The
 * ImageViewProgress variant adds download progress and a failed-URL set that blocks repeat
 * downloads until a tap retries, and clear() resets both that set and the cache.
 */
package com.selritia.tbkt_old.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.selritia.common.util.cache.LruCache;
import com.selritia.common.util.image.ImageUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.widget.ImageViewProgress;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	/**
	 * Five worker threads serve every load, and any further downloads wait in the pool's queue
	 * until a thread is free.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);
	private static final BitmapCache bitmapCache = new BitmapCache();
	/**
	 * These are read once when the class is first used, so MyApplication must already be
	 * initialized; they are the fallback target sizes.
	 */
	public static final int screenWidth = MyApplication.getInstance().getScreenWidth();
	public static final int screenHeight = MyApplication.getInstance().getScreenHeight();
	
	/**
	 * Besides being the placeholder, this resource id is also the tag key that records which URL a
	 * view last asked for.
	 */
	private static final int default_icon = R.drawable.asyncimage_default_bg;
	/**
	 * Only the ImageViewProgress path adds to this set; a retry tap removes one URL and clear()
	 * empties it.
	 */
	private static final HashSet<String> errorUrlSet = new HashSet<String>(); 

	/**
	 * A width or height of 0 means not set, and load(image, url, options) replaces it with the
	 * screen size unless isSuitableImage is on.
	 */
	public static class LoaderImageOptions{
		/**
		 * 是否自适应视图
		 */
		public boolean isSuitableImage;
		/**
		 * 是否需要圆角效果
		 */
		public boolean isRoundCorner;
		/**
		 * 视图宽
		 */
		public int width;
		/**
		 * 视图高
		 */
		public int height;
		/**
		 * 默认图片
		 */
		public int defaultPhoto;
	}
	
	/**
	 * The target is the view's current laid-out size; before layout that size is 0x0, and the 0x0
	 * then becomes part of the cache key.
	 */
	public static void loadDrawableSuitableImage(ImageView image, String imageUrl, boolean isRoundCorner) {
		LoaderImageOptions options = new LoaderImageOptions();
		options.isRoundCorner = isRoundCorner;
		options.isSuitableImage = true;
		load(image, imageUrl, options);
	}
	
	public static void loadDrawable(ImageView image, String imageUrl) {
		load(image, imageUrl, new LoaderImageOptions());
	}
	
	public static void loadDrawable(ImageView image, String imageUrl, boolean isRoundCorner) {
		LoaderImageOptions options = new LoaderImageOptions();
		options.isRoundCorner = isRoundCorner;
		load(image, imageUrl, options);
	}
	
	/**
	 * Example: height 200 leaves width at 0, so load resolves the width to screenWidth and the
	 * cache key becomes url_<screenWidth>_200.
	 */
	public static void loadDrawable(ImageView image, String imageUrl, int height) {
		LoaderImageOptions options = new LoaderImageOptions();
		options.height = height;
		load(image, imageUrl, options);
	}
	
	public static void loadDrawable(ImageView image, String imageUrl, int width, int height) {
		LoaderImageOptions options = new LoaderImageOptions();
		options.width = width;
		options.height = height;
		load(image, imageUrl, options);
	}

	public static void load(ImageView image, String imageUrl, int height, boolean isRoundCorner) {
		LoaderImageOptions options = new LoaderImageOptions();
		options.height = height;
		options.isRoundCorner = isRoundCorner;
		load(image, imageUrl, options);
	}
	
	public static void load(ImageView image, String imageUrl, int width, int height, boolean isRoundCorner) {

		LoaderImageOptions options = new LoaderImageOptions();
		options.width = width;
		options.height = height;
		options.isRoundCorner = isRoundCorner;
		load(image, imageUrl, options);	
	}

	/**
	 * Fills defaults directly into the passed options; a null image makes the whole call do
	 * nothing.
	 */
	private static void load(ImageView image, String imageUrl, final LoaderImageOptions options) {
		if (image != null) {
			if(options.isSuitableImage){
				options.width = image.getWidth();
				options.height = image.getHeight();
			} else {
				if (options.width == 0)
					options.width = screenWidth;
				if (options.height == 0)
					options.height = screenHeight;
			}
			// None of the public overloads set defaultPhoto, so for them the placeholder is always
			// default_icon.
			if(options.defaultPhoto == 0){
				options.defaultPhoto = default_icon;
			}
			load(image, imageUrl, options.width, options.height, options.isRoundCorner, options.defaultPhoto);
		}
	}
	
	private static void load(final ImageView image, final String imageUrl, final int width, final int height,
			final boolean isRoundCorner, final int defaultImagePhoto) {
		Bitmap bitmap = null;
		try {
			if (image != null) {
				// The view is tagged with the URL before any async work, so a later request on a
				// reused view replaces the tag and older download results are dropped in
				// handleMessage.
				image.setTag(default_icon, imageUrl);
				// A hit needs the same resolved size as the earlier put, for example url_720_1280.
				bitmap = bitmapCache.get(imageUrl,width,height);
				if (bitmap != null) {
					setImageBitmapRoundCorner(image, bitmap,isRoundCorner);
				} else {//先从本地文件丛加载
					bitmap = Util.getBitmapFromLocal(imageUrl,width,height);
					if (bitmap != null) {
						bitmapCache.put(imageUrl,width,height, bitmap);
						setImageBitmapRoundCorner(image, bitmap,isRoundCorner);
					} else {//再从网络下载加载
						// The placeholder stays visible while the download runs, and it remains if
						// the download fails.
						image.setImageResource(defaultImagePhoto);
						// 图片加载完必须return给Handler,需要的操作放Runnable当中
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message message) {
								// The bitmap is applied only if the view still carries this URL,
								// so a view rebound to another URL ignores the old result.
								if (message.what == 1 && TextUtils.equals(imageUrl, (String) image.getTag(default_icon))) {
									setImageBitmap(image, message,isRoundCorner);
								}
							}
						};

						pool.execute(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = null;
								try {
									//如果是http路径开始下载
									Log.i("AAA","mmmmmm:"+Util.isHttpUrl(imageUrl));
									// A non-http URL, already tried as a local file above, is
									// abandoned here through the catch.
									if(!Util.isHttpUrl(imageUrl))
										throw new Exception();
									//path
									String path = Util.getpath(imageUrl);
									//下载图片
									URLConnectionDownloader.download(imageUrl,path);
									//生成bitmap
									bitmap = Util.getBitmapFromLocal(imageUrl,width,height);
									//发送消息
									handler.sendMessage(handler.obtainMessage(1,bitmap));
									//将图片添加到cache里面
									bitmapCache.put(imageUrl,width,height, bitmap);
								} catch (Exception e1) {
									// Recycles whatever bitmap was made before the failure, and
									// the view keeps its placeholder.
									Util.imageRecycled(bitmap);
								}
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// A synchronous failure shows the reload image instead of the placeholder.
			Util.imageRecycled(bitmap);
			if (image != null)
				image.setImageResource(R.drawable.asyncimage_reload_bg);
		}
	}

	/**
	 * Width is always the screen width, so keys are url_<screenWidth>_<height>; clickable attaches
	 * a click handler carrying the URL once a bitmap is shown.
	 */
	public static void load(final ImageViewProgress image, final String imageUrl,final int height, final boolean clickable) {
		Bitmap bitmap = null;
		try {
			final int width = screenWidth;
			// An empty URL goes straight to the outer catch, which shows ic_launcher.
			if (TextUtils.isEmpty(imageUrl)) {
				throw new Exception();
			}
			bitmap = bitmapCache.get(imageUrl,width,height);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				if(clickable) image.setClickListener(imageUrl);
			} else {//先从本地文件加载
				bitmap = Util.getBitmapFromLocal(imageUrl,width,height);
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
					if(clickable) image.setClickListener(imageUrl);
					bitmapCache.put(imageUrl,width,height,bitmap);
				} else {//再从网络下载加载
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message message) {
							try {
								// Message codes from the worker and the downloader are: 0 for a
								// progress value in obj (turned into a Float through its string
								// form), 1 for download started, 2 for a bitmap ready in obj, and
								// 3 for failure.
								if (message.what == 0) {
									image.setProgress(Float.valueOf(String.valueOf(message.obj)));
								} else if (message.what == 1) {
									image.init();
								} else if (message.what == 2) {
									image.setPorterDuffMode(false);
									image.setLoading(false);
									Util.setGone(image);
									Util.setVisible(image);
									setImageBitmap(image, message,false);
									if(clickable) image.setClickListener(imageUrl);
								} else if (message.what == 3) {
									// The failure is remembered, so later calls for this URL skip
									// the download and come straight to this state.
									errorUrlSet.add(imageUrl);
									image.setPorterDuffMode(false);
									image.setLoading(false);
									image.setImageResource(R.drawable.asyncimage_nodata_bg);
									// A tap forgets the failure and restarts the whole load with
									// the same arguments.
									image.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											errorUrlSet.remove(imageUrl);
											load(image, imageUrl, height, clickable);
										}
									});
								}
							} catch (Exception e) {
							}
						}
					};

					// A URL that failed before fails again at once through message 3, without
					// using the pool.
					if(errorUrlSet.contains(imageUrl)){
						handler.sendEmptyMessage(3);
					} else {
						pool.execute(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = null;
								try {
									handler.sendEmptyMessage(1);
									URLConnectionDownloader.downloadShowProgress(handler, imageUrl);
									bitmap = Util.getBitmapFromLocal(imageUrl,width,height);
									// A null decode counts as a failure, so the user gets the
									// nodata image and the retry tap.
									if(bitmap == null)
										throw new Exception();
									// The handler gets the bitmap before it is cached.
									handler.sendMessage(handler.obtainMessage(2, bitmap));
									bitmapCache.put(imageUrl,width,height,bitmap);
								} catch (Exception e) {
									handler.sendEmptyMessage(3);
									Util.imageRecycled(bitmap);
								}
							}
						});
					}
				}
			}
		} catch (Exception e) {
			Util.imageRecycled(bitmap);
			if (image != null)
				image.setImageResource(R.drawable.ic_launcher);
		}
	}
	
	/**
	 * Empties the failed-URL set and evicts every cached bitmap.
	 */
	public static void clear() {
		errorUrlSet.clear();
		bitmapCache.clear();
	}
	
	/**
	 * The key must be the full composite key, such as url_720_1280, not the bare URL.
	 */
	public static void clear(String key){
		bitmapCache.clear(key);
	}

	private static void setImageBitmap(ImageView iv, Message message,boolean isRoundCorner) {
		// The fade runs only when the view is visible.
		if (iv.getVisibility() == View.VISIBLE) {
			Util.doAnimationFade(iv);
		}
		setImageBitmapRoundCorner(iv, (Bitmap) message.obj,isRoundCorner);
	}

	private static void setImageBitmapRoundCorner(ImageView iv, Bitmap bitmap,boolean isRoundCorner) {
		if(iv != null && bitmap != null){
			if(isRoundCorner){
				// Draws a copy with corner radius 16; the cache keeps the unrounded bitmap, so
				// rounding is redone on every display.
				iv.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 16.0F));
			} else {
				iv.setImageBitmap(bitmap);
			}
		}
	}
	
	public static class BitmapCache{
		
		int maxMemory = (int) Runtime.getRuntime().maxMemory();//系统到这个APP的内存最大值
		/**
		 * Example: a maxMemory of 256 MB gives a capacity of 32 MB.
		 */
		int mCacheSize = maxMemory / 8;//分配这个APP其中的8分之一内存
	 
		private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each entry weighs its pixel bytes: a 720x1280 ARGB_8888 bitmap has 2880 row
				// bytes, so it counts as 2880*1280 = 3,686,400.
				return bitmap == null ? 0 : (bitmap.getRowBytes() * bitmap.getHeight());
			}
		};
		
		public void put(String url, Bitmap bitmap){
			try {
				// The first bitmap stored under a key wins, later puts for that key are ignored,
				// and cache exceptions are swallowed.
				if(mMemoryCache.get(url) == null){
					mMemoryCache.put(url, bitmap);
				}
			} catch (Exception e) {
			}
		}
		
		public void put(String url,int width,int height, Bitmap bitmap){
			// A null url or bitmap is skipped without notice; the url_width_height key format must
			// match the get overloads.
			if(url != null && bitmap != null)
				put(url+"_"+width+"_"+height,bitmap);
		}
		
		public Bitmap get(String url){
			try {
				if(mMemoryCache != null){
					Bitmap bitmap = mMemoryCache.get(url);
					if(bitmap != null){
						return bitmap;
					} else {
						mMemoryCache.remove(url);
					}
				}
			} catch (Exception e) {
			}
			// Any exception also ends here, and callers treat the null as a cache miss.
			return null;
		}
		
		public Bitmap get(String url,int height){
			// Width is fixed at 0 here, so this finds only entries that were stored with width 0.
			return get(url+"_0_"+height);
		}
		
		public Bitmap get(String url,int width,int height){
			return get(url+"_"+width+"_"+height);
		}
		
		public void clear() {
			mMemoryCache.evictAll();
		}
		
		public void clear(String key){
			mMemoryCache.remove(key);
		}
	}

	public static BitmapCache getBitmapCache() {
		return bitmapCache;
	}

}
