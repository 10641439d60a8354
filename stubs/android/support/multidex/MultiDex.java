// Stand-in for the support multidex library's MultiDex. install(Context) has nothing to do on this
// runtime: the runtimes this app runs on (Android 5+ ART, the JVM under Robolectric) load every
// dex file / class of the app by themselves.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
