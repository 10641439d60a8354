// Stand-in for afinal's FinalBitmap (net.tsz.afinal): loads an image URL into an ImageView on a
// background thread over HttpURLConnection, keeps the file in the disk cache folder and the
// bitmap in memory, and shows the loading / failure bitmap meanwhile / on failure.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.example.android.displayingbitmaps.util.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private final Context context;
    private String diskCachePath;
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "FinalBitmap");
        thread.setDaemon(true);
        return thread;
    });
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8 / 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        // Each call builds a new instance with its own memory cache and thread pool, while
        // afinal's create hands back one shared instance.
        return new FinalBitmap(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public FinalBitmap configDiskCachePath(String path) {
        diskCachePath = path;
        return this;
    }

    public void display(final ImageView imageView, final String uri, Bitmap loadingBitmap, final Bitmap loadfailBitmap) {
        if (uri == null || uri.length() == 0) {
            pending.remove(imageView);
            imageView.setImageBitmap(loadfailBitmap);
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            pending.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        pending.put(imageView, uri);
        imageView.setImageBitmap(loadingBitmap);
        executor.execute(() -> {
            final Bitmap bitmap = uri.equals(pending.get(imageView)) ? load(uri) : null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (uri.equals(pending.get(imageView))) {
                    pending.remove(imageView);
                    if (bitmap != null) {
                        memoryCache.put(uri, bitmap);
                    }
                    imageView.setImageBitmap(bitmap != null ? bitmap : loadfailBitmap);
                }
            });
        });
    }

    private Bitmap load(String uri) {
        File dir = diskCachePath != null ? new File(diskCachePath) : ImageCache.getDiskCacheDir(context, "afinalCache");
        File file = new File(dir, ImageCache.hashKeyForDisk(uri));
        if (!file.isFile()) {
            dir.mkdirs();
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = new URL(uri).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e("FinalBitmap", "load " + uri, e);
                part.delete();
                return null;
            }
            part.renameTo(file);
        }
        // The file is decoded at full size, while afinal decodes it sampled down to the width and
        // height in its display config.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
