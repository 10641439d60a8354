// Stand-in for ImageFetcher of Android's "DisplayingBitmaps" sample
// (com.example.android.displayingbitmaps.util): downloads an image URL over HTTP
// (HttpURLConnection, so the JVM's proxy settings apply) into an HTTP disk cache, then decodes it
// scaled to the fetcher's size. The HTTP disk cache is handed in by the app; threads wait for it.
package com.example.android.displayingbitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher extends ImageResizer {
    private static final String TAG = "ImageFetcher";
    private static String HTTP_CACHE_DIR = "http";
    private static int HTTP_CACHE_SIZE = 10 * 1024 * 1024;
    private static final int DISK_CACHE_INDEX = 0;

    private final Context mContext;
    private DiskLruCache mHttpDiskCache;
    private boolean mHttpDiskCacheStarting = true;
    private final Object mHttpDiskCacheLock = new Object();

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ImageFetcher(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /** data is a URL: fetched once into the HTTP disk cache, then decoded from there. */
    @Override
    protected Bitmap processBitmap(Object data) {
        String key = ImageCache.hashKeyForDisk(String.valueOf(data));
        File file = null;
        synchronized (mHttpDiskCacheLock) {
            while (mHttpDiskCacheStarting) {
                try {
                    mHttpDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            try {
                // The HTTP cache is opened here on first use, whereas in the sample a null HTTP
                // cache means no download and a null bitmap.
                if (mHttpDiskCache == null) {
                    File dir = ImageCache.getDiskCacheDir(mContext, HTTP_CACHE_DIR);
                    dir.mkdirs();
                    mHttpDiskCache = DiskLruCache.open(dir, 1, 1, HTTP_CACHE_SIZE);
                }
                Snapshot snapshot = mHttpDiskCache.get(key);
                if (snapshot == null) {
                    Editor editor = mHttpDiskCache.edit(key);
                    if (editor != null) {
                        if (downloadUrlToStream(String.valueOf(data), editor.newOutputStream(DISK_CACHE_INDEX))) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                    snapshot = mHttpDiskCache.get(key);
                }
                if (snapshot != null) {
                    snapshot.close();
                    file = new File(mHttpDiskCache.getDirectory(), key + "." + DISK_CACHE_INDEX);
                }
            } catch (IOException e) {
                Log.e(TAG, "processBitmap " + data, e);
            }
        }
        return file == null ? null : decodeSampledBitmapFromFile(file.getPath(), mImageWidth, mImageHeight, getImageCache());
    }

    private boolean downloadUrlToStream(String urlString, OutputStream out) {
        HttpURLConnection connection = null;
        try {
            // Any URL whose connection is not an HttpURLConnection lands in the ClassCastException
            // catch and counts as a failed download; the sample catches only IOException, so that
            // exception propagates.
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return true;
        } catch (IOException | ClassCastException e) {
            Log.e(TAG, "download " + urlString, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
