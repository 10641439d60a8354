// Stand-in for the JPush SDK's JPushInterface (a push service). There is no push server here:
// this stand-in never delivers a push by itself; a push arrives only as an intent someone sends.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static volatile boolean pushStopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        log("init");
    }

    public static void resumePush(Context context) {
        pushStopped = false;
        log("resumePush");
    }

    public static void stopPush(Context context) {
        pushStopped = true;
        log("stopPush");
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    /** Registers nothing anywhere; answers success (0) on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        log("setAliasAndTags " + alias + " " + tags);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
