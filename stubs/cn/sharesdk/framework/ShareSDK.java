// Stand-in for ShareSDK's ShareSDK (social sharing): there is no sharing service, nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    public static void initSDK(Context context) {
        Log.d("ShareSDK", "initSDK");
    }
}
