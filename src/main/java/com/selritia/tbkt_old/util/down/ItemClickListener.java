/*
 * Opens the app behind a menu entry, or gets it installed when it is missing or older than the
 * entry requires. doEvent first checks the installed version, which also sets hasNewVersion, and
 * installApk reads that flag to choose between offering an update through DownLoadService and
 * copying an APK bundled in the "apk" assets folder. When no bundled copy is found, installApk
 * falls back to that same download. Every launch, including the video and PDF viewers, is posted
 * to the handler as message 999, which closes the progress dialog before starting the intent.
 */
package com.selritia.tbkt_old.util.down;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.widget.videoBaidu.VideoPlayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 菜单点击界面启动事件类
 */
public class ItemClickListener {

	private Activity activity;
	private boolean hasNewVersion = false;

	/**
	 * compPkg and compCLS name the component to launch, versionCode is the lowest accepted
	 * installed version, and appId keys the download in DownLoadService.
	 */
	public static class Menu {
		public String appId;
		public String appName;
		public String compPkg;
		public String compCLS;
		public String downloadUrl;
		public int versionCode;

	}

	public ItemClickListener(Activity activity) {
		this.activity = activity;
	}

	public void doEvent(Menu menu, Bundle data) {
		if (isHavePackageInfo(menu.compPkg, menu.versionCode)) {
			startActivity(menu, data);
		} else {
			installApk(menu);
		}
	}

	/**
	 * Returns true only when the package is installed at versionCode or newer. An older install
	 * sets hasNewVersion and returns false. A missing package throws, is logged, and returns
	 * false.
	 */
	private boolean isHavePackageInfo(String compPkg, int versionCode) {
		boolean isInstalled = false;
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(compPkg, 3);
			if (packageInfo != null) {
				if (packageInfo.versionCode < versionCode) {
					hasNewVersion = true;
				} else {
					isInstalled = true;
				}
			}
		} catch (Exception e) {
			Log.e("ItemClickListener", e.getMessage(), e);
		}
		return isInstalled;
	}

	private void startActivity(Menu menu, Bundle data) {
		Intent intent = new Intent();

		// Nothing is launched unless data is present and both package and class names are
		// non-empty.
		if (data != null) {
			String compPkg = menu.compPkg;
			String compCLS = menu.compCLS;

			if (!compPkg.equals("") && !compCLS.equals("")) {
				startCTB(menu, data);
			}
		}
	}

	private void startCTB(Menu menu, Bundle data) {
		Intent intent = new Intent();
		intent.putExtra("platformKey", data.getString("platformKey"));
		intent.putExtra("requestToken", data.getString("requestToken"));
		intent.putExtra("appKey", data.getString("appKey"));
		intent.setComponent(new ComponentName(menu.compPkg, menu.compCLS));
		handler.sendMessage(handler.obtainMessage(999, intent));
	}

	/**
	 * Handler() binds to the Looper of the constructing thread, so this listener must be built on
	 * a thread with a Looper, such as the UI thread. Launch failures are logged rather than
	 * thrown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				try {
					Util.dismissDialogProgress();
					Intent intent = (Intent) msg.obj;
					activity.startActivity(intent);
				} catch (Exception e) {
					Log.e("ItemClickListener", e.getMessage(), e);
				}
			}
		}
	};

	public void startVideoplaybdu(final String filePath) {

		Intent intent = new Intent(activity, VideoPlayActivity.class);
		intent.putExtra("VideoPath", filePath);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		handler.sendMessage(handler.obtainMessage(999, intent));

	}

	public void startPDF(File file) {
		Intent intent = new Intent(activity, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(file.getAbsolutePath()));
		handler.sendMessage(handler.obtainMessage(999, intent));
	}

	private void installApk(final Menu menu) {
		if (hasNewVersion)// 本地有安装,同时又新版本需要更新
		{
			// The service set is keyed by appId as a string. If that id is already present, a
			// download is running and only a toast is shown.
			if (!DownLoadService.serviceSet.contains(menu.appId + "")) {
				Util.showDialogUpData(activity, "该应用有新的版本请更新", "更新提示:",
						new Runnable() {
							@Override
							public void run() {
								installByUrl(menu);
							}
						}, null);
			} else {
				Util.showToast(activity, "正在下载,请稍等");
			}
		} else {
			// This dialog is closed by the handler when the installer is launched, or on the UI
			// thread before falling back to a download.
			Util.showDialogProgress(activity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String fileName = "";

					try {
						AssetManager assetManager = activity.getAssets();
						fileName = "apk";
						String[] fileNames = assetManager.list(fileName);// 获取所有打包文件名字

						FileOutputStream outputStream = activity
								.openFileOutput(menu.appName,
										1);// 根据文档名创建输出流

						byte[] buf = new byte[1024];// 开辟字节数组
						int len;
						boolean existSoft = false;

						// Only the first asset whose name equals appName is copied. The output
						// file is opened beforehand, so it is created even when nothing matches.
						for (String name : fileNames) {// 枚举文件列表查找指定文档
							Log.i("name", name);
							if (name.equals(menu.appName)) {
								existSoft = true;
								InputStream inputStream = assetManager
										.open(fileName + "/" + name);
								while ((len = inputStream.read(buf)) != -1)
									outputStream.write(buf, 0, len);
								outputStream.flush();
								inputStream.close();
								break;
							}
						}
						outputStream.close();

						// With no bundled APK, the exception sends control to the download
						// fallback in the catch block.
						if (!existSoft) {
							throw new Exception("文件不存在");
						}

						// 安装从资源中拷贝出的安装包
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						// This is the same file openFileOutput wrote to, in the app's private
						// files folder.
						File installFile = new File(activity.getFilesDir()
								.getPath() + "/" + menu.appName);

						String type = "application/vnd.android.package-archive";
						intent.setDataAndType(Uri.fromFile(installFile), type);
						handler.sendMessage(handler.obtainMessage(999, intent));
					} catch (Exception e) {
						e.printStackTrace();
						// The catch block runs on the background thread, so the dialog and service
						// start are posted to the UI thread.
						Util.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Util.dismissDialogProgress();
								installByUrl(menu);
							}
						});
					}

				}
			}).start();

		}

	}

	private void installByUrl(final Menu menu) {

		// DownLoadService reads these three extras by these exact keys.
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("appName", menu.appName);
		intent.putExtra("downLoadUrl", menu.downloadUrl);
		intent.putExtra("serviceId", menu.appId);
		activity.startService(intent);
	}
}
