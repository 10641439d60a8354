/*
 * Starts a Umeng update check and turns its status into UPDATE_* messages on the given handler.
 * When the update info has a non-empty path, it is stored under "client_download_url". The online
 * parameter "app_url" is written to the same key, so whichever write runs later wins. A null
 * handler skips everything.
 */
package cn.mellerex.renren.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 对友盟应用自动更新的一些拓展
 * 
 */
public class UpdateUtil {

	public static final int UPDATE_UNNEED = -1000;
	public static final int UPDATE_NEED = 1000;
	public static final int UPDATE_ERROR = -1001;

	/**
	 * 自动更新检测
	 * @param context  上下文
	 * @param handler  用于接收检测是否需要更新的回掉类
	 */
	public static void checkUpdate(final Context context, final Handler handler) {
		if (handler != null) {
			// 是否只有在wifi环境下才开启自动更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			// The listener is registered after update(context) is called.
			UmengUpdateAgent.update(context);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					if (updateInfo != null) {
						// curVer is only printed and stays 0 if this package's info is not found.
						int curVer = 0;
						try {
							curVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
						}
						System.out.println("curVer="+curVer+"最新url="+updateInfo.path);
						if(!Utils.isEmpty(updateInfo.path)){
							SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(context);
							spu.setString("client_download_url", updateInfo.path);
						}
					}
					// Status 0 sends UPDATE_NEED and 1 sends UPDATE_UNNEED; 2 and 3 both send
					// UPDATE_ERROR, and any other value sends nothing.
					switch (updateStatus) {
					case 0: // has update
						if (handler != null) {
							handler.sendEmptyMessage(UPDATE_NEED);
						}
						break;
					case 1: // has no update
						if (handler != null) {
							handler.sendEmptyMessage(UPDATE_UNNEED);
						}
						System.out.println("没有更新");
						break;
					case 2: // none wifi
						if (handler != null) {
							handler.sendEmptyMessage(UPDATE_ERROR);
						}
						break;
					case 3: // time out
						if (handler != null) {
							handler.sendEmptyMessage(UPDATE_ERROR);
						}
						break;

					}
				}
			});
			MobclickAgent.updateOnlineConfig(context);
			// A non-empty "app_url" overwrites client_download_url, which may have been set by the
			// listener.
			String appUrl = MobclickAgent.getConfigParams(context, "app_url");
			if(!Utils.isEmpty(appUrl)){
				System.out.println("在线参数appUrl="+appUrl);
				SharedPreferencesUtil.getInstance(context).setString("client_download_url", appUrl);
			}
		}
	}
}
