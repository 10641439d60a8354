// Stand-in for ImageCache of Android's "DisplayingBitmaps" sample
// (com.example.android.displayingbitmaps.util): a memory LruCache of bitmaps, an optional disk
// cache of compressed bitmaps, and the bitmaps evicted from memory offered for reuse when decoding.
package com.example.android.displayingbitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImageCache {
    private static final String TAG = "ImageCache";
    private static final int DISK_CACHE_INDEX = 0;

    private final ImageCacheParams mCacheParams;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final Set<SoftReference<Bitmap>> mReusableBitmaps = new HashSet<SoftReference<Bitmap>>();
    private final Object mDiskCacheLock = new Object();
    private DiskLruCache mDiskLruCache;
    private boolean mDiskCacheStarting = true;

    public ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (oldValue.isMutable()) {
                    synchronized (mReusableBitmaps) {
                        mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue));
                    }
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /** Opens the disk cache when enabled; call off the UI thread. */
    public void initDiskCache() {
        synchronized (mDiskCacheLock) {
            if (mCacheParams.diskCacheEnabled && mDiskLruCache == null) {
                try {
                    mCacheParams.diskCacheDir.mkdirs();
                    // The cache opens whatever free space the folder has; the sample's ImageCache
                    // skips the disk cache when the folder's usable space is not above
                    // diskCacheSize.
                    mDiskLruCache = DiskLruCache.open(mCacheParams.diskCacheDir, 1, 1, mCacheParams.diskCacheSize);
                } catch (IOException e) {
                    Log.e(TAG, "initDiskCache", e);
                }
            }
            mDiskCacheStarting = false;
            mDiskCacheLock.notifyAll();
        }
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        // A null data or bitmap makes LruCache.put throw NullPointerException here, while the
        // sample's addBitmapToCache returns without caching anything.
        mMemoryCache.put(data, bitmap);
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache == null) {
                return;
            }
            try {
                String key = hashKeyForDisk(data);
                Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    snapshot.close();
                    return;
                }
                Editor editor = mDiskLruCache.edit(key);
                if (editor != null) {
                    OutputStream out = editor.newOutputStream(DISK_CACHE_INDEX);
                    bitmap.compress(mCacheParams.compressFormat, mCacheParams.compressQuality, out);
                    out.close();
                    editor.commit();
                }
            } catch (IOException e) {
                Log.e(TAG, "addBitmapToCache", e);
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return mMemoryCache.get(data);
    }

    /** Waits for the disk cache to open; call off the UI thread. */
    public Bitmap getBitmapFromDiskCache(String data) {
        String key = hashKeyForDisk(data);
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (mDiskLruCache == null) {
                return null;
            }
            try {
                Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot == null) {
                    return null;
                }
                snapshot.close();
            } catch (IOException e) {
                Log.e(TAG, "getBitmapFromDiskCache", e);
                return null;
            }
            File file = new File(mDiskLruCache.getDirectory(), key + "." + DISK_CACHE_INDEX);
            return ImageResizer.decodeSampledBitmapFromFile(file.getPath(), Integer.MAX_VALUE, Integer.MAX_VALUE, this);
        }
    }

    /** A mutable bitmap evicted from memory that the decode described by options can write into, or null. */
    protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        int width = options.outWidth / options.inSampleSize;
        int height = options.outHeight / options.inSampleSize;
        synchronized (mReusableBitmaps) {
            for (Iterator<SoftReference<Bitmap>> it = mReusableBitmaps.iterator(); it.hasNext(); ) {
                Bitmap candidate = it.next().get();
                if (candidate == null || !candidate.isMutable()) {
                    it.remove();
                } else if (candidate.getWidth() == width && candidate.getHeight() == height) {
                    it.remove();
                    return candidate;
                }
            }
        }
        return null;
    }

    /** uniqueName under the external cache folder when storage is mounted, else under the internal one. */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return new File(base != null ? base : context.getCacheDir(), uniqueName);
    }

    /** The lower-case hex MD5 of key, usable as a file name. */
    public static String hashKeyForDisk(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    public static class ImageCacheParams {
        public int memCacheSize = 5 * 1024;
        public int diskCacheSize = 10 * 1024 * 1024;
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int compressQuality = 70;
        public boolean diskCacheEnabled = true;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = getDiskCacheDir(context, diskCacheDirectoryName);
        }

        /** Memory cache size in KB as this share of the heap the VM may use. */
        public void setMemCacheSizePercent(float percent) {
            // No range check is made on percent, unlike the sample, which throws
            // IllegalArgumentException below 0.01 or above 0.8.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
