// Stand-in for the JPush SDK's JPushInterface (a push service). There is no push server here:
// this stand-in never delivers a push by itself; a push arrives only as an intent someone sends.
// setAliasAndTags does only the client's own checks of the alias and tags and registers nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    private static final String TAG = "JPushInterface";
    /** Letters, digits, underscore, Chinese characters and @!#$&*+=.| make a valid alias or tag. */
    private static final Pattern VALID = Pattern.compile("[A-Za-z0-9_\\p{IsHan}@!#$&*+=.|]*");
    private static boolean debugMode;
    private static volatile boolean pushStopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only logs here, unlike the SDK, whose init starts its push service.
        log("init");
    }

    public static void resumePush(Context context) {
        pushStopped = false;
        log("resumePush");
    }

    public static void stopPush(Context context) {
        // Only sets the flag read by isPushStopped, unlike the SDK, which also stops its push
        // service.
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

    /** Answers on the main thread with 0, or the error code of the first rule the alias or tags break. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        log("setAliasAndTags " + alias + " " + tags);
        final int code = check(alias, tags);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, tags);
                }
            });
        }
    }

    // Limits as the app's AliasAndTagsErrors states them: 40 bytes each, 100 tags, 1K bytes in all (UTF-8).
    private static int check(String alias, Set<String> tags) {
        if (alias == null && tags == null) {
            return 6001;
        }
        int total = 0;
        if (alias != null) {
            if (!VALID.matcher(alias).matches()) {
                return 6003;
            }
            total = alias.getBytes(StandardCharsets.UTF_8).length;
            if (total > 40) {
                return 6004;
            }
        }
        if (tags != null) {
            if (tags.size() > 100) {
                return 6007;
            }
            for (String tag : tags) {
                if (!VALID.matcher(tag).matches()) {
                    return 6005;
                }
                int length = tag.getBytes(StandardCharsets.UTF_8).length;
                if (length > 40) {
                    return 6006;
                }
                total += length;
            }
        }
        return total > 1024 ? 6008 : 0;
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
