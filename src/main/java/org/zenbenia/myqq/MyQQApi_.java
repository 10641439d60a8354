/*
 * Subclass of MyQQApi that wires its fields and moves selected calls onto other threads.
 * getInstance_ builds one shared instance on the application context, fills notificationManager,
 * context and auth, then calls onAfterInject so that hook sees them set. runOnUiThread is
 * re-posted to the main looper, while the cache, properties, time-offset and file-copy methods
 * each hand the parent's body to BackgroundExecutor and return at once; Throwables raised there go
 * to the default uncaught-exception handler.
 */
package org.zenbenia.myqq;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyQQApi_
        extends MyQQApi
{

    private Context context_;
    /**
     * Created on the first getInstance_ call; later calls return it and ignore their context
     * argument.
     */
    private static MyQQApi_ instance_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private MyQQApi_(Context context) {
        context_ = context;
    }

    public static MyQQApi_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null while the instance is built and restored afterwards, so
            // setup does not register with whatever notifier is active at the time.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, so the shared instance does
            // not hold an activity.
            instance_ = new MyQQApi_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        notificationManager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        context = context_;
        auth = Auth_.getInstance_(context_);
        // Called last, after every field above is assigned.
        onAfterInject();
    }

    @Override
    void runOnUiThread(final Runnable callback) {
        // Always posted, so the parent's runOnUiThread body runs on the main thread after the
        // current message, even when called from it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyQQApi_.super.runOnUiThread(callback);
            }
        });
    }

    @Override
    void initImageBitmapCache() {
        // Returns before the work starts, so callers cannot expect the cache to be ready when this
        // returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyQQApi_.super.initImageBitmapCache();
                } catch (final Throwable e) {
                    // The error goes to the default handler on the worker thread, not back to the
                    // caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void createImageHttpCache() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyQQApi_.super.createImageHttpCache();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void initProperties() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyQQApi_.super.initProperties();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void storeProperties() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyQQApi_.super.storeProperties();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setupImageDiskCache(final ImageLoader imageLoader) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyQQApi_.super.setupImageDiskCache(imageLoader);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void awaitServerTimeOffset(final Dialog progress) {
        // The dialog is passed through to the parent's body, which runs off the calling thread;
        // this method returns before that body finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyQQApi_.super.awaitServerTimeOffset(progress);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void copyFile(final File in, final File out, final Runnable callback) {
        // callback is handed to the parent's copy, which runs in the background; nothing here
        // waits for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyQQApi_.super.copyFile(in, out, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
