/*
 * Provides the singleton subclass that sets Environment's injected fields and carries out its
 * thread annotations. Methods marked @UiThread are posted to a main-looper Handler, and those
 * marked @Background run on BackgroundExecutor with their exceptions forwarded to the default
 * uncaught handler. getInstance_ builds the instance on the first call and assigns persistent and
 * application before onAfterInject, because loadStore reads the preferences.
 */
package com.selritia.renrentong;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.selritia.renrentong.callback.Task;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Environment_
        extends Environment
{

    private static Environment_ instance_;
    private Context context_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread created
     * the instance.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private Environment_(Context context) {
        context_ = context;
    }

    public static Environment_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is cleared for the duration of initialisation and then
            // restored, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, so the singleton never holds on to an Activity that
            // was passed in.
            instance_ = new Environment_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Both assignments must come before onAfterInject, which calls loadStore on persistent.
        persistent = new Persistent_(context_);
        application = Application_.getInstance();
        onAfterInject();
    }

    @Override
    public void setImageBitmap(final ImageView imageView, final Bitmap bitmap) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                Environment_.super.setImageBitmap(imageView, bitmap);
            }
        });
    }

    @Override
    public void cancelTasks(final Collection<? extends Task> tasks) {
        // On the main thread, cancellation finishes before this returns; from any other thread it
        // is only queued.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.cancelTasks(tasks);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    Environment_.super.cancelTasks(tasks);
                }
            });
        }
    }

    @Override
    public void loadImageFromAssets(final String file, final ImageView imageView) {
        // Empty id, zero delay and empty serial let the task run as soon as the executor can, with
        // no ordering against other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    Environment_.super.loadImageFromAssets(file, imageView);
                } catch (Throwable e) {
                    // Routes the failure to the process default handler, which Application sets to
                    // write a crash dump and then chain on.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void waitForTasks(final Collection<? extends Task> tasks, final CountDownLatch countDown, final Task task) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    Environment_.super.waitForTasks(tasks, countDown, task);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
