/*
 * Publishes itself through a static field in onCreate, so getInstance returns null before then,
 * creates the MyQQApi, and closes its database on termination.
 */
package org.zenbenia.myqq;

import android.app.Application;

public class MyQQApplication extends Application {

    private static MyQQApplication instance;
    private MyQQApi api;

    public static MyQQApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
        this.api = MyQQApi.getInstance();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        this.api.getDatabase().close();
    }

}
