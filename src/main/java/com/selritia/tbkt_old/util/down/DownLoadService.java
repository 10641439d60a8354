/*
 * Downloads an APK over HTTP in a started service, shows its progress in a notification and opens
 * the package installer when it finishes. onStartCommand reads a name, URL, id and icon flag from
 * the intent, ignores ids already in the static serviceSet, and starts one AsyncTask per accepted
 * request. The task opens a temporary output file, either on external storage (when mounted with
 * more than 8 MB free) or in the app's files directory, and streams the response into it on a
 * worker thread, publishing progress about once a second. It then renames the file to name +
 * ".apk". onPostExecute installs it, drops the id from serviceSet and stops the service once the
 * set is empty.
 */
package com.selritia.tbkt_old.util.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;
import android.widget.RemoteViews;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashSet;

public class DownLoadService extends Service {

	private static final String TAG = "AAA";

	/**
	 * 保存正在下载的服务ID集合
	 */
	public static HashSet<Integer> serviceSet = new HashSet<Integer>();
	/**
	 * 百分比格式化
	 */
	private DecimalFormat decFormat = new DecimalFormat("0.0%");
	/**
	 * Root of external storage with a trailing separator; the task appends appName for the
	 * temporary file and appName + ".apk" for the finished file.
	 */
	private String sdDir = Environment.getExternalStorageDirectory().getPath()
			+ File.separator;
	private String dataDir = MyApplication.getInstance().getFilesDir()
			.getPath() + File.separator;
	/**
	 * Field shared by every start of the service; onStartCommand overwrites it from the flag, and
	 * onPreNotification reads it once when the notification is built.
	 */
	private int iconId = R.drawable.notify_download_icon;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			Log.i(TAG, "Intent\u4f20\u9012\u4e3anull");
			// A null intent starts no download and only returns the default start mode.
			return super.onStartCommand(intent, flags, startId);
		}

		String appName = intent.getStringExtra("appName");
		String downLoadUrl = intent.getStringExtra("downLoadUrl");
		// Requests without a serviceId all fall back to 99999, so the duplicate check treats them
		// as one download.
		int serviceId = intent.getIntExtra("serviceId", 99999);
		int flag = intent.getIntExtra("flag", 0);

		// An unknown flag leaves iconId at whatever the previous start or the field initialiser
		// set.
		switch (flag) {
		case 0:
			// 同步学
			iconId = R.drawable.tongbuxue;
			break;
		case 1:
			// 名师讲
			iconId = R.drawable.mingshijiang;
			break;
		case 2:
			// 天天练
			iconId = R.drawable.tiantianlian;
			break;
		case 3:
			// 问作业

			iconId = R.drawable.wenzuoye;
			break;
		}

		// When appName is null, the concatenation puts the text "null" in the toast.
		if (appName == null || downLoadUrl == null) {
			Util.showToast(this.getApplicationContext(), appName + "\u5e94\u7528\u4e0b\u8f7d\u5931\u8d25");
			return super.onStartCommand(intent, flags, startId);
		}
		// 判断是否是重复下载
		if (serviceSet.size() != 0 && serviceSet.contains(serviceId)) {
			Log.i(TAG, "\u91cd\u590d\u4e0b\u8f7d");
			return super.onStartCommand(intent, flags, startId);
		} else {
			// 存放下载service
			serviceSet.add(serviceId);
		}
		// Cuts from the last ".apk" onward: "demo.apk" becomes "demo", and "a.apk.bak" becomes
		// "a". The task writes to the bare name and renames the file to name + ".apk" afterwards.
		if (appName.contains(".apk")) {
			appName = appName.substring(0, appName.lastIndexOf(".apk"));
		}
		DownloadHelperAsyncTask downloadHelper = new DownloadHelperAsyncTask(
				appName, downLoadUrl, serviceId);
		// execute() runs onPreExecute on this main thread before it returns, so the notification
		// and output file exist before the background work begins.
		downloadHelper.execute();
		return super.onStartCommand(intent, flags, startId);
	}

	/* 公用静态方法区 */

	@SuppressWarnings("static-access")
	public static void clearDownLoadNotice() {
		// Only cancels the notification for each id in serviceSet; the set itself is left
		// unchanged.
		if (serviceSet.size() > 0) {
			Util.showToast(MyApplication.getInstance(), "\u53d6\u6d88\u6240\u6709\u7684\u4e0b\u8f7d\u4efb\u52a1\uff01");
		}
		NotificationManager updateNotificationManager = (NotificationManager) MyApplication
				.getInstance().getSystemService(
						MyApplication.getInstance().NOTIFICATION_SERVICE);
		for (Integer integer : serviceSet) {
			updateNotificationManager.cancel(integer.intValue());
		}
	}

	/* 私有方法区 */

	/**
	 * 判断SD卡是否存在
	 */
	private boolean isExistSDCard() {
		// True only when storage is mounted and has more than 8 MB available.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)
				&& isSDCardUsable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断SD卡可用空间是否大于8MB
	 * 
	 * @return
	 */
	private static boolean isSDCardUsable() {
		boolean ret = false;
		try {
			StatFs stats = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// The cast makes the multiplication run in long, so large volumes don't overflow int.
			// With 4096-byte blocks, more than 2048 free blocks are needed to pass the
			// 8388608-byte limit.
			if ((long) stats.getBlockSize() * stats.getAvailableBlocks() > (1024 * 1024 * 8)) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			// Any failure here leaves ret false, which sends the download to internal storage.
			Log.e(TAG, e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * 异步下载AsyncTask
	 * 
	 */
	private class DownloadHelperAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		/**
		 * Opened in onPreExecute, written in downloadUpdateFile, then flushed, closed and nulled
		 * in that method's finally block.
		 */
		public FileOutputStream fileOutputStream = null;
		private String appName;
		private String downLoadUrl;
		private String tempDownloadPath;// 临时下载文件的路径
		private String downloadPath;// 下载完成之后的文件路径

		private NotificationManager notificationManager = null;
		private Notification notification = null;
		private Intent updateIntent = null;
		private PendingIntent updatePendingIntent = null;
		private RemoteViews remoteViews;

		private int notification_id;
		private int downloadSize = 0;
		private long currentSize = 0;// 当前已下载的
		/**
		 * Taken from Content-Length, which HttpURLConnection reports as -1 when it is unknown. It
		 * serves as the progress bar maximum and the percentage denominator.
		 */
		private int appSize;// 下載文件的總大小

		public DownloadHelperAsyncTask(String appName, String downLoadUrl,
				int serviceId) {
			this.appName = appName;
			this.downLoadUrl = downLoadUrl;
			this.notification_id = serviceId;
		}

		/**
		 * 开始执行之后显示的内容
		 */
		@Override
		protected void onPreExecute() {
			try {
				onPreNotification();
				// A File for appName at the external root has the same path as sdDir + appName, so
				// the later rename from tempDownloadPath finds the file just opened.
				if (isExistSDCard()) {
					// SD卡可获取下载
					File file = new File(
							Environment.getExternalStorageDirectory(), appName);
					Log.i(TAG, "file:" + file.getAbsolutePath());
					fileOutputStream = new FileOutputStream(file);
					tempDownloadPath = sdDir + appName;
					downloadPath = sdDir + appName + ".apk";
				} else {
					// 本地获取下载
					fileOutputStream = MyApplication.getInstance()
							.openFileOutput(appName, MODE_WORLD_READABLE);
					tempDownloadPath = dataDir + appName;
					downloadPath = dataDir + appName + ".apk";
				}
				Log.i(TAG, "tempDownloadPath:" + tempDownloadPath);
				Log.i(TAG, "downloadPath:" + downloadPath);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		/**
		 * 下载apk
		 */
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// A positive size means the rename succeeded or an existing complete file was
				// found. Otherwise null is returned and onPostExecute skips installing.
				long size = downloadUpdateFile(downLoadUrl);
				if (size > 0) {
					// 下载完成后把系统通知取消，同时把service移除
					notificationManager.cancel(notification_id);
					serviceSet.remove(notification_id);

					return downloadPath;
				}
			} catch (Exception e) {
				// on the main thread: a toast needs a looper
				Util.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Util.showToast(DownLoadService.this.getApplicationContext(),
								"\u7531\u4e8e\u7f51\u7edc\u5f02\u5e38,\u4e0b\u8f7d\u5931\u8d25");
					}
				});
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		/**
		 * 执行过程中修改通知
		 * 
		 * @param params
		 */
		@Override
		protected void onProgressUpdate(Integer... params) {
			onUpdateNotification(params);
		}

		/**
		 * 下载完成之后执行的方法
		 */
		@Override
		protected void onPostExecute(String path) {
			// Runs on the main thread after doInBackground. stopSelf is called only when no other
			// download id remains in serviceSet.
			if (path != null) {
				installApk(path);
			}
			if (serviceSet.contains(notification_id)) {
				notificationManager.cancel(notification_id);
				serviceSet.remove(notification_id);
			}
			if (serviceSet.size() == 0) {
				DownLoadService.this.stopSelf();
				Log.i(TAG, "\u4efb\u52a1\u4e0b\u8f7d\u7ed3\u675f,\u5219\u505c\u6b62\u670d\u52a1");
			}
		}

		// 显示通知
		private void onPreNotification() {
			notificationManager = (NotificationManager) DownLoadService.this
					.getSystemService(Service.NOTIFICATION_SERVICE);
			// FLAG_NO_CLEAR below keeps the user from swiping the notification away while the
			// download runs.
			notification = new Notification(iconId, "\u6b63\u5728\u4e0b\u8f7d \uff1a",
					System.currentTimeMillis());
			remoteViews = new RemoteViews(getPackageName(),
					R.layout.notify_download_layout);
			remoteViews.setImageViewResource(R.id.img_icon, iconId);
			// The initial maximum of 100 with progress 0 is replaced on the first update by
			// appSize as the maximum and the byte count as progress.
			remoteViews.setProgressBar(R.id.pbar, 100, 0, false);
			remoteViews.setTextViewText(R.id.txt_progress, "\u6b63\u5728\u4e0b\u8f7d \uff1a \u8fdb\u5ea6\uff1a0%");
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.contentView = remoteViews;

			Intent updateIntent = new Intent();
			updatePendingIntent = PendingIntent.getActivity(
					DownLoadService.this, 0, updateIntent, 0);
			notification.contentIntent = updatePendingIntent;
			notificationManager.notify(notification_id, notification);
		}

		// 更新通知
		private void onUpdateNotification(Integer... params) {
			int progress = params[0];
			// Example: 524288 bytes of 1048576 gives 0.5, which decFormat renders as "50.0%".
			String noticeSms = decFormat.format((float) progress / appSize);

			remoteViews.setProgressBar(R.id.pbar, appSize, progress, false);
			remoteViews.setTextViewText(R.id.txt_progress, "\u6b63\u5728\u4e0b\u8f7d \uff1a"
					+ noticeSms);
			notification.contentView = remoteViews;
			// Once the published count equals the total, the notification becomes auto-cancel with
			// the default sound, is cancelled and then posted again below.
			if (params[0] == appSize) {
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				notificationManager.cancel(notification_id);
			}
			notification.contentIntent = updatePendingIntent;
			notificationManager.notify(notification_id, notification);
		}

		/**
		 * 下载文件
		 * 
		 * @return
		 * @throws Exception
		 */
		private long downloadUpdateFile(String downloadUrl) throws Exception {
			long file_size = 0;
			int downloadCount = 0;
			HttpURLConnection httpConnection = null;
			InputStream is = null;

			try {
				URL url = new URL(downloadUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent",
						"PacificHttpClient");
				// Asks the server to resume from byte currentSize only when that value is
				// positive.
				if (currentSize > 0) {
					httpConnection.setRequestProperty("RANGE", "bytes="
							+ currentSize + "-");
				}
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);
				appSize = httpConnection.getContentLength();

				// When a finished ".apk" of exactly appSize bytes already exists, appSize is
				// returned without reading the body. downloadPath then points at that existing
				// file.
				if (isDownLoadBefore()) {
					// 已经下载过，直接返回文件大小
					file_size = appSize;
					return file_size;
				} else {
					// Only 404 is rejected explicitly here; for other error codes, getInputStream
					// throws.
					if (httpConnection.getResponseCode() == 404) {
						throw new Exception("fail!");
					}
					is = httpConnection.getInputStream();
					byte[] buffer = new byte[4096];
					int readsize = 0;
					long oldTime = System.currentTimeMillis();
					while ((readsize = is.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, readsize);
						downloadCount += readsize;/* 时时获取下载到的大小 */

						long nowTiem = System.currentTimeMillis();
						long progressTime = nowTiem - oldTime;
						// Progress is published at most once per second since the last publish,
						// which limits how often the notification is rebuilt.
						if (progressTime > 1000) {
							oldTime = nowTiem;
							publishProgress(downloadCount);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Log.i(TAG, "\u4e0b\u8f7d\u51fa\u73b0\u5f02\u5e38 downloadUpdateFile()");
				// Rethrown after logging, so doInBackground shows the network-failure toast and
				// returns null.
				throw e;
			} finally {
				try {
					if (httpConnection != null) {
						httpConnection.disconnect();
					}
					if (is != null) {
						is.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
						fileOutputStream = null;
					}
				} catch (Exception e) {
					throw e;
				}
			}

			// file_size stays 0 when the temporary file is missing or the rename fails, and
			// doInBackground treats that as a failed download.
			File tempFile = new File(tempDownloadPath);
			File file = new File(downloadPath);
			if (tempFile.exists()) {
				if (tempFile.renameTo(file)) {
					file = new File(downloadPath);
					file_size = file.length();
				}
			}
			return file_size;
		}

		/**
		 * 下载完成后安装apk
		 * 
		 * @param path
		 */
		private void installApk(String path) {
			Util.showToast(DownLoadService.this.getApplicationContext(),
					"\u4e0b\u8f7d\u5b8c\u6210\uff0c\u5f00\u59cb\u5b89\u88c5\uff01");
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The APK MIME type on a file Uri lets the system installer handle the intent.
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
			// context.
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		}

		/**
		 * 判断是否下载过
		 * 
		 * @return
		 */
		private boolean isDownLoadBefore() {
			// External storage is checked first and internal storage second. The first file whose
			// length equals appSize wins and becomes downloadPath.
			boolean result = true;
			if (isExistSDCard()) {
				// SD卡存在
				File file = new File(sdDir + appName + ".apk");
				if (file.isFile() && file.length() == appSize) {
					downloadPath = file.getPath();
					return result;
				}
			}
			File file = new File(dataDir + appName + ".apk");
			if (file.isFile() && file.length() == appSize) {
				downloadPath = file.getPath();
			} else {
				result = false;
			}
			return result;
		}

	}

}
