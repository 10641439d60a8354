/*
 * Fixed tuning values for networking, caches, the thread pool and image storage, read as static
 * constants.
 */
package com.selritia.renrentong.constant;

import android.graphics.Bitmap;

public final class Config {
    public static final String httpEncoding = "UTF-8";

    public static final int httpConnectionTimeout = 15000;
    public static final int httpExceptionRetries = 3;

    public static final int httpSocketTimeout = 20000;
    public static final int httpTimeoutRetries = 2;
    public static final float httpBackoffMultiplier = 1.5f;

    public static final String volleyCacheName = "volley";
    /**
     * 10 * 1024 * 1024 = 10,485,760; the image disk cache below is ten times that, 104,857,600.
     */
    public static final int volleyCacheSize = 10 * 1024 * 1024;

    public static final int threadPoolSize = 5;

    public static final String imageDiskCacheName = "images";
    public static final int imageDiskCacheSize = 100 * 1024 * 1024;
    /**
     * PNG is lossless, so Bitmap.compress ignores the quality of 100 given below.
     */
    public static final Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.PNG;
    public static final int cachedImageCompressQuality = 100;
    /**
     * 0.125 is one eighth.
     */
    public static final float imageMemCacheSizePercent = 0.125f;
}
