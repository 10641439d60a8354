// Stand-in for Umeng's MobclickAgent (analytics and online parameters): there is no Umeng server,
// so no online parameter is ever set and each one reads as empty.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    /**
     * Only logs here. Umeng's agent fetches the online parameters from its server.
     */
    public static void updateOnlineConfig(Context context) {
        Log.d("MobclickAgent", "updateOnlineConfig");
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
