// Stand-in for the JPush SDK's cn.jpush.android.util.AndroidUtil.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtil {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
