// Stand-in for Baidu Mobstat's StatService (usage analytics): no statistics are sent anywhere,
// each call is only written to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.d(TAG, "onEventStart " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.d(TAG, "onEventEnd " + eventId + " " + label);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onResume(Fragment fragment) {
        Log.d(TAG, "onResume " + fragment.getClass().getName());
    }

    public static void onPause(Fragment fragment) {
        Log.d(TAG, "onPause " + fragment.getClass().getName());
    }
}
