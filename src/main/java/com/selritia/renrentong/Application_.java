/*
 * Extends the app's Application to publish the running instance for static lookup and to move
 * three image-cache setup methods onto AndroidAnnotations' BackgroundExecutor. Each override
 * queues a task that calls the superclass method, so it returns before that work runs and callers
 * cannot assume the cache is ready.
 */
package com.selritia.renrentong;

import org.androidannotations.api.BackgroundExecutor;

public final class Application_
    extends Application
{

    /**
     * Null until onCreate runs; getInstance returns whatever is stored here.
     */
    private static Application INSTANCE_;

    public static Application getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Stored before init_ and super.onCreate so getInstance already works inside onAfterInject
        // and the parent's onCreate.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        onAfterInject();
    }

    @Override
    public void initImageBitmapCache() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Application_.super reaches the parent body; calling the method plainly would
                    // queue the task again.
                    Application_.super.initImageBitmapCache();
                } catch (final Throwable e) {
                    // Failures on the worker thread go to the default uncaught-exception handler
                    // instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void createImageHttpCache() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    Application_.super.createImageHttpCache();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setupImageDiskCache(final ImageLoader imageLoader) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // imageLoader is final so the anonymous task can capture it for the later
                    // call.
                    Application_.super.setupImageDiskCache(imageLoader);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
