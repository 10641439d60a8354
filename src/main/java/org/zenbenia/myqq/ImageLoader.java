/*
 * Extends the bitmap fetcher so images already saved locally through MyQQApi are decoded from disk
 * before any download, and lets callers install memory and disk caches from outside. The
 * superclass keeps those caches, its disk cache lock and its cache settings in private fields, so
 * every hook here reaches them by reflection on the exact declared field names. Any mismatch in
 * those names becomes a RuntimeException.
 */
package org.zenbenia.myqq;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.android.displayingbitmaps.util.DiskLruCache;
import com.example.android.displayingbitmaps.util.ImageCache;
import com.example.android.displayingbitmaps.util.ImageFetcher;
import com.example.android.displayingbitmaps.util.ImageWorker;

import java.io.File;
import java.lang.reflect.Field;

public class ImageLoader extends ImageFetcher {

    static {
        // Runs once when the class loads, before any loader exists, and rewrites the superclass's
        // static cache folder and size to images and 100 MiB for every fetcher in the process; a
        // failure here surfaces as ExceptionInInitializerError.
        try {
            Field dirField = ImageFetcher.class.getDeclaredField("HTTP_CACHE_DIR");
            dirField.setAccessible(true);
            dirField.set(null, Config.imageDiskCacheName);
            Field sizeField = ImageFetcher.class.getDeclaredField("HTTP_CACHE_SIZE");
            sizeField.setAccessible(true);
            sizeField.setInt(null, Config.imageDiskCacheSize);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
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
        // The key is turned into text and looked up as a .jpg file; a hit is decoded downsampled
        // to this loader's width and height, and only a miss goes to the superclass download path.
        File imageFile = MyQQApi.getInstance().searchImageFile(String.valueOf(data), Config.cachedImageExtension);
        if (imageFile != null) {
            return decodeSampledBitmapFromFile(imageFile.getAbsolutePath(),
                    mImageWidth, mImageHeight, getImageCache());
        } else {
            return super.processBitmap(data);
        }
    }

    public void setImageMemCache(ImageCache value) {
        try {
            Field field = ImageWorker.class.getDeclaredField("mImageCache");
            field.setAccessible(true);
            field.set(this, value);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    public void setImageDiskCache(com.example.android.displayingbitmaps.util.DiskLruCache value) {
        // Under the superclass's own disk cache lock, the cache is set and the starting flag
        // cleared together, then notifyAll wakes any thread waiting on that lock so it sees both
        // changes.
        Object mHttpDiskCacheLock = getHttpDiskCacheLock();
        synchronized (mHttpDiskCacheLock) {
            setHttpDiskCache(value);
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
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private void setHttpDiskCache(DiskLruCache value) {
        try {
            Field field = ImageFetcher.class.getDeclaredField("mHttpDiskCache");
            field.setAccessible(true);
            field.set(this, value);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private void setHttpDiskCacheStarting(boolean value) {
        try {
            Field field = ImageFetcher.class.getDeclaredField("mHttpDiskCacheStarting");
            field.setAccessible(true);
            field.setBoolean(this, value);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

}
