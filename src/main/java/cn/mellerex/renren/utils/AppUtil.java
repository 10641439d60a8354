/*
 * Static helpers: one checks through PackageManager whether a package is installed, and the other
 * queues an APK download with the system DownloadManager.
 */
package cn.mellerex.renren.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用程序相关操作工具类
 * 
 */
public class AppUtil {

	static SharedPreferencesUtil spu;
	
	/**
	 * 检测包是否安装。
	 * @param context  上下文
	 * @param packageName  包名
	 * @return 是否安装
	 */
	public static boolean checkIsInstall(Activity context,String packageName) {

        // An empty package name returns false without querying PackageManager, and
        // NameNotFoundException also leads to false.
        boolean isInstalled = false;
        if(!Utils.isEmpty(packageName)){
        	try {
				// The flags ask for activity and receiver info too, but only whether a PackageInfo
				// comes back matters.
				PackageInfo p = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
				if (p != null) {
					isInstalled = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        }
        return isInstalled;
	}
	
	/**
	 * 下载apk
	 * @param context  上下文
	 * @param apk_url  下载的url
	 */
	public static void downApk(Context context, String apk_url) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(apk_url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		// The download is hidden from the system downloads UI, and the id returned by enqueue is
		// discarded, so this method gives no way to track completion.
		request.setVisibleInDownloadsUi(false);
		downloadManager.enqueue(request);
	}
}
