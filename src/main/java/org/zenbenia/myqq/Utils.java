/*
 * Static helpers for the chat client: building push alias and tag strings and reading the id back
 * out of them, turning parameter maps into form or multipart HTTP bodies, building a Volley
 * request queue that runs on an Apache HttpClient, setting up image caches and loaders, and
 * formatting times, durations and notification text. It also covers sizing image views and
 * locating cached image and voice files. Each method stands alone; they share no state beyond
 * Config values and the library caches they point at.
 */
package org.zenbenia.myqq;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.example.android.displayingbitmaps.util.ImageCache;
import com.example.android.displayingbitmaps.util.ImageFetcher;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.zenbenia.myqq.request.HttpEntityInterface;

public final class Utils {

    /**
     * The alias is the platform key and user id joined by an underscore, e.g. "abc" and "42"
     * give "abc_42".
     */
    public static String newAlias(String platformKey, String userId) {
        return platformKey + '_' + userId;
    }

    /**
     * Joins the four parts with underscores, e.g. "abc", 1, "group", "7" gives "abc_1_group_7".
     */
    public static String newTag(String platformKey, int userType, String scopeType, String scopeId) {
        return new StringBuilder().append(platformKey)
                                  .append('_')
                                  .append(userType)
                                  .append('_')
                                  .append(scopeType)
                                  .append('_')
                                  .append(scopeId)
                                  .toString();
    }

    /**
     * Takes the text after the last underscore, so "abc_42" gives "42" and "abc_1_group_7" gives
     * "7". A string with no underscore gives null.
     */
    public static String getIdFromAliasOrTag(String aliasOrTag) {
        String result = null;
        int index = aliasOrTag.lastIndexOf("_");
        if (index != -1) {
            result = aliasOrTag.substring(index + 1);
        }
        return result;
    }

    public static File getSelectedImageFile(Context context, Uri imageUri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Asks the content resolver only for the DATA column, which holds the file path of the
        // picked image.
        Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
        // Only the first row is read; the cursor must be non-null and hold at least one row.
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String imagePath = cursor.getString(columnIndex);
        cursor.close();
        return new File(imagePath);
    }
    /**
     * Each map entry becomes one pair per non-null element, and an array value repeats its key,
     * e.g. {"ids": [1, 2]} gives ids=1 and ids=2. Null values and null elements are skipped, and
     * every element is sent as its toString().
     */
    public static List<NameValuePair> convertParams(Map<String, Object> params) {
        List<NameValuePair> result = new ArrayList<>();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                // Array values must be object arrays, since a primitive array such as int[] does
                // not pass the cast to Object[].
                Object[] values = value.getClass().isArray() ? (Object[]) value : new Object[] { value };
                int j = 0, length0 = values.length;
                while (j < length0) {
                    if (values[j] != null) {
                        result.add(new BasicNameValuePair(name, values[j].toString()));
                    }
                    ++j;
                }
            }
        }
        return result;
    }

    /**
     * Expands arrays and skips nulls the same way as convertParams, but builds a multipart body.
     */
    public static HttpEntity newMultipartEntity(Map<String, Object> params) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                Object[] values = value.getClass().isArray() ? (Object[]) value : new Object[] { value };
                int j = 0, length0 = values.length;
                while (j < length0) {
                    if (values[j] != null) {
                        // File elements become binary parts; every other element becomes a UTF-8
                        // text/plain part holding its toString().
                        if (values[j] instanceof File) {
                            builder.addBinaryBody(name, (File) values[j]);
                        } else {
                            builder.addTextBody(name, values[j].toString(), ContentType.create("text/plain", "UTF-8"));
                        }
                    }
                    ++j;
                }
            }
        }
        return builder.build();
    }

    /**
     * Chooses multipart as soon as any value is a File or a File[]; a File held inside some other
     * array type does not count. Otherwise the body is a UTF-8 URL-encoded form.
     */
    public static HttpEntity newHttpEntity(Map<String, Object> params) {
        try {
            boolean multipartRequill = false;
            for (Object value : params.values()) {
                if (value instanceof File || value instanceof File[]) {
                    multipartRequill = true;
                    break;
                }
            }
            return multipartRequill ? newMultipartEntity(params)
                                    : new UrlEncodedFormEntity(convertParams(params), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked so callers need not declare it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a Volley queue whose network layer is an Apache HttpClient. The connection timeout
     * comes from Config here, while the read timeout is set per request from Volley's own timeout.
     */
    public static RequestQueue newRequestQueue(Context context) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, Config.httpConnectionTimeout);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // A thread-safe connection manager is needed because the Config.threadPoolSize network
        // threads all share this one client.
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        final AbstractHttpClient httpClient = new DefaultHttpClient(connectionManager, httpParams);
        // Retries up to Config.httpExceptionRetries times on I/O errors; the false flag stops
        // retrying a request whose body was already fully sent.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(Config.httpExceptionRetries, false) {});
        // Routes follow the JVM's ProxySelector (http.proxyHost/http.proxyPort).
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, null));

        // Only GET and POST are mapped to Apache requests.
        HttpStack httpStack = new HttpStack() {
            @Override
            public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
                HttpUriRequest httpRequest = null;
                switch (request.getMethod()) {
                    case Request.Method.GET:
                        httpRequest = new HttpGet(request.getUrl());
                        break;
                    case Request.Method.POST:
                        httpRequest = new HttpPost(request.getUrl());
                        // A POST request must implement HttpEntityInterface, which supplies the
                        // body; any other type fails this cast.
                        HttpEntityInterface httpEntity = (HttpEntityInterface) request;
                        ((HttpPost) httpRequest).setEntity(httpEntity.getHttpEntity());
                        break;
                }

                // Additional headers go in after the request's own, so on a shared name the
                // additional value wins.
                Map<String, String> headers = new HashMap<>();
                headers.putAll(request.getHeaders());
                headers.putAll(additionalHeaders);
                Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    httpRequest.setHeader(entry.getKey(), entry.getValue());
                }

                // Sets the socket read timeout on this request alone from Volley's per-request
                // timeout.
                HttpConnectionParams.setSoTimeout(httpRequest.getParams(), request.getTimeoutMs());
                return httpClient.execute(httpRequest);
            }
        };

        // Responses are cached on disk under the app cache directory in "volley", capped at
        // Config.volleyCacheSize.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley"), Config.volleyCacheSize),
                                                     new BasicNetwork(httpStack),
                                                     Config.threadPoolSize);
        // The queue is returned already running, so callers only add requests to it.
        requestQueue.start();
        return requestQueue;
    }

    /**
     * Builds a memory-only cache named "images", sized as a percentage of available memory from
     * Config.
     */
    public static ImageCache newImageCache(Context context) {
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context, "images");
        params.setMemCacheSizePercent(Config.imageMemCacheSizePercent);
        params.compressFormat = Config.imageCompressFormat;
        params.compressQuality = Config.cachedImageCompressQuality;
        params.diskCacheEnabled = false;
        return new NonreusableImageCache(params);
    }

    /**
     * Hands the given cache to the loader, so several loaders can share one memory cache.
     */
    public static ImageLoader newImageLoader(Context context, int maxImageWidth, int maxImageHeight, ImageCache imageCache) {
        ImageLoader imageLoader = new ImageLoader(context, maxImageWidth, maxImageHeight);
        imageLoader.setImageMemCache(imageCache);
        return imageLoader;
    }

    public static ProgressDialog newProgressDialog(Context context, String title, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return progressDialog;
    }

    public static File newPropertiesFile() {
        try {
            // The file sits at the root of external storage; createNewFile makes it only when it
            // is missing and its result is ignored, so an existing file is returned as it stands.
            File file = new File(Environment.getExternalStorageDirectory(),
                                 "MyQQ.properties");
            file.createNewFile();
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tests the send time against boundaries from newest to oldest and uses the first that fits:
     * today shows only the time, then "yesterday" and "day before yesterday" prefixes, then the
     * weekday, then the day of the month, then month and day, and else the full date. A time two
     * days back at 9:05 gives "前天 9:05". A send time in the future also counts as today.
     */
    public static String newRelativeTime(Date sendTime) {
        Date now = new Date();
        String pattern;
        // Truncating to DAY_OF_MONTH gives midnight at the start of the day, so anything from that
        // moment on counts as today.
        if (!sendTime.before(DateUtils.truncate(now, Calendar.DAY_OF_MONTH))) {
            pattern = "H:mm";
        } else if (!sendTime.before(DateUtils.truncate(DateUtils.addDays(now, -1), Calendar.DAY_OF_MONTH))) {
            pattern = "昨天 H:mm";
        } else if (!sendTime.before(DateUtils.truncate(DateUtils.addDays(now, -2), Calendar.DAY_OF_MONTH))) {
            pattern = "前天 H:mm";
        } else if (!sendTime.before(DateUtils.ceiling(DateUtils.addWeeks(now, -1), Calendar.DAY_OF_MONTH))) {
            pattern = "E H:mm";
        } else if (!sendTime.before(DateUtils.truncate(now, Calendar.MONTH))) {
            pattern = "d日 H:mm";
        } else if (!sendTime.before(DateUtils.truncate(now, Calendar.YEAR))) {
            pattern = "M月d日 H:mm";
        } else {
            pattern = "yyyy年M月d日 H:mm";
        }
        // The Chinese locale makes the "E" pattern print Chinese weekday names.
        return new SimpleDateFormat(pattern, Locale.CHINESE).format(sendTime);
    }

    /**
     * Minutes carry a single quote and seconds a double quote, and the minute part is left out
     * when zero: 125 gives 2'5" and 45 gives 45". Seconds are not zero-padded.
     */
    public static String newTimeLength(long second) {
        long minute = second / 60;
        return String.format("%s%d\"",
                             minute != 0 ? minute + "'" : "",
                             second % 60);
    }
    /**
     * Messages whose text starts with the image or voice marker become the "[图片]" (image) or
     * "[声音]" (voice) placeholder; other text is returned unchanged.
     */
    public static String newNotificationContent(String content) {
        if (content.startsWith("#msg_image:")) {
            content = "[图片]";
        } else if (content.startsWith("#msg_voice:")) {
            content = "[声音]";
        }
        return content;
    }

    public static String newNotificationContent(String userName, String content) {
        // Produces "name: text", with media messages replaced by their placeholder.
        return String.format("%s: %s", userName, newNotificationContent(content));
    }

    public static int convertPixels(int dips) {
        // Scales density-independent pixels by the display density and rounds, e.g. 10 at density
        // 1.5 gives 15.
        return Math.round(dips * MyQQApi.getInstance().getDisplayMetrics().density);
    }

    /**
     * Fits the outer size inside the inner box while keeping its aspect ratio, and never makes it
     * larger than the outer size. For outer 800x400 and inner 200x200, 800*200 > 400*200, so the
     * width becomes 200 and the height round(80000 / 800) = 100.
     */
    public static void setImageLayoutParams(ViewGroup.LayoutParams layoutParams, int outerImageWidth, int outerImageHeight, int innerImageWidth, int innerImageHeight) {
        int innerImageWidth0;
        int innerImageHeight0;
        float proportionalOfWidth = outerImageWidth * innerImageHeight;
        float proportionalOfHeight = outerImageHeight * innerImageWidth;
        // Comparing the cross products compares aspect ratios without dividing: the left side is
        // larger when the outer size is wider in proportion than the box, so width is the limiting
        // side.
        if (proportionalOfWidth > proportionalOfHeight) {
            if (outerImageWidth > innerImageWidth) {
                innerImageWidth0 = innerImageWidth;
                innerImageHeight0 = Math.round(proportionalOfHeight / outerImageWidth);
            } else {
                // The outer size already fits inside the box, so it is kept as is.
                innerImageWidth0 = outerImageWidth;
                innerImageHeight0 = outerImageHeight;
            }
        } else {
            if (outerImageHeight > innerImageHeight) {
                innerImageWidth0 = Math.round(proportionalOfWidth / outerImageHeight);
                innerImageHeight0 = innerImageHeight;
            } else {
                innerImageWidth0 = outerImageWidth;
                innerImageHeight0 = outerImageHeight;
            }
        }
        layoutParams.width = innerImageWidth0;
        layoutParams.height = innerImageHeight0;
    }

    public static File getCachedImageFile(Context context, String imageUrl) {
        try {
            // The disk cache index is a private static field of ImageFetcher, so it is read by
            // reflection with a null target.
            Field field = ImageFetcher.class.getDeclaredField("DISK_CACHE_INDEX");
            field.setAccessible(true);
            // The name is the URL's disk hash key, a dot and that index, inside the "images" disk
            // cache directory.
            return new File(ImageCache.getDiskCacheDir(context,
                                                       "images"),
                            String.format("%s.%d",
                                          ImageCache.hashKeyForDisk(imageUrl),
                                          field.getInt(null)));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static File getViewingImageFile(Context context, String imageUrl, String imageFormat) {
        // The format is appended directly, so it must include its own dot, e.g. ".jpg".
        return new File(ImageCache.getDiskCacheDir(context,
                                                   "images"),
                        ImageCache.hashKeyForDisk(imageUrl) + imageFormat);
    }

    public static File getCachedVoiceFile(Context context, String voiceUrl, String voiceFormat) {
        // Named like viewing images but kept in the separate "voices" directory.
        return new File(ImageCache.getDiskCacheDir(context,
                                                   "voices"),
                        ImageCache.hashKeyForDisk(voiceUrl) + voiceFormat);
    }

}
