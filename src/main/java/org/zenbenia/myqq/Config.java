/*
 * Gathers constants for networking, image and voice handling, caching and storage names;
 * ImageLoader and DBHelper read some of them from here.
 */
package org.zenbenia.myqq;

import android.graphics.Bitmap;
import android.media.MediaRecorder;

public final class Config {

    public static final String httpEncoding = "UTF-8";
    /**
     * Timeouts are in milliseconds: 15 * 1000 is 15 seconds to connect, and the next line gives 10
     * seconds for socket reads.
     */
    public static final int httpConnectionTimeout = 15 * 1000;
    public static final int httpSocketTimeout = 10 * 1000;
    public static final int httpTimeoutRetries = 2;
    public static final int httpExceptionRetries = 3;
    public static final float httpBackoffMultiplier = 1.5f;
    public static final int threadPoolSize = 5;
    public static final int sentImageCompressQuality = 70;
    public static final int cachedImageCompressQuality = 100;
    public static final int maxSentImageWidth = 1500;
    public static final int maxSentImageHeight = 1500;
    /**
     * A fraction of memory: 0.125 is one eighth.
     */
    public static final float imageMemCacheSizePercent = 0.125f;
    public static final String imageDiskCacheName = "images";
    /**
     * 100 MiB: 1024 * 1024 * 100 is 104,857,600 bytes.
     */
    public static final int imageDiskCacheSize = 1024 * 1024 * 100;
    public static final Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Recorder format and encoder are both AMR narrowband, matching the .amr extension below.
     */
    public static final int voiceOutputFormat = MediaRecorder.OutputFormat.AMR_NB;
    public static final int voiceAudioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
    public static final String cachedImageExtension = ".jpg";
    public static final String cachedVoiceExtension = ".amr";
    public static final String voiceDiskCacheName = "voices";
    /**
     * 10 MiB, that is 10,485,760 bytes.
     */
    public static final int volleyCacheSize = 1024 * 1024 * 10;
    public static final String volleyCacheName = "volley";
    public static final int showSendTimeMinutesInterval = 3;
    public static final String propertiesName = "MyQQ.properties";
    public static final String databaseName = "MyQQ.db";

}
