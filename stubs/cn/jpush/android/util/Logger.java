// Stand-in for the JPush SDK's cn.jpush.android.util.Logger, in the no-argument form the code
// calls; with no message given there is nothing to write.
package cn.jpush.android.util;

public class Logger {
    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void error() {
    }
}
