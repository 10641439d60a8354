// Stand-in for ImageWorker of Android's "DisplayingBitmaps" sample
// (com.example.android.displayingbitmaps.util): loads images into ImageViews off the UI thread,
// through the memory and disk cache, and shows each on the main thread if the view still wants it.
package com.example.android.displayingbitmaps.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageWorker {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "ImageWorker");
        thread.setDaemon(true);
        return thread;
    });
    /** The request each view waits for last; an older request's result is dropped. */
    private static final Map<ImageView, Object> PENDING = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());

    /**
     * Never assigned in this class, so no cache is used; the sample sets it through addImageCache.
     */
    private ImageCache mImageCache;

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    public void loadImage(final Object data, final ImageView imageView) {
        if (data == null) {
            return;
        }
        final String key = String.valueOf(data);
        Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
        if (cached != null) {
            PENDING.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        final Object request = new Object();
        PENDING.put(imageView, request);
        imageView.setImageDrawable(null);
        EXECUTOR.execute(() -> {
            if (PENDING.get(imageView) != request) {
                return;
            }
            Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromDiskCache(key) : null;
            if (bitmap == null) {
                bitmap = processBitmap(data);
                if (bitmap != null && mImageCache != null) {
                    mImageCache.addBitmapToCache(key, bitmap);
                }
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (PENDING.get(imageView) == request) {
                    PENDING.remove(imageView);
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            });
        });
    }

    /** Makes the bitmap for data; runs on a background thread. */
    protected abstract Bitmap processBitmap(Object data);
}
