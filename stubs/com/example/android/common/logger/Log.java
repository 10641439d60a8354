// Stand-in for the Android samples' common logger (com.example.android.common.logger.Log):
// writes through android.util.Log.
package com.example.android.common.logger;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
