/*
 * Downloads a file from an intent's URL into a path under the app's files directory, shows its
 * progress in a notification and a broadcast, and can then open the package installer on it.
 * onHandleIntent reads the extras and claims the download id in the static map, so a second intent
 * with the same id is ignored while the first is pending. It then checks that the target path
 * stays inside the files directory and calls downloadUpdateFile with a completion Runnable. The
 * read loop posts messages to handler, which refreshes the notification and broadcasts the id and
 * percentage. A separate helper joins asset files in the order of the two digits before their dot.
 */
package com.selritia.tbkt_old.util.down;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.selritia.tbkt_old.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DownService extends IntentService {
	private final String TAG = "< DownService >";
	private NotificationManager nManager;
	private Notification notification;
	private int icon = R.drawable.app_logo;
	private final String parentPath = "apk";
	/**
	 * Static, so it is shared by every instance. It maps a download id to its URL while that
	 * download is in flight.
	 */
	public static HashMap<Integer,String> map = new HashMap<Integer, String>();
	public static final String DOWN_URL = "downUrl";
	public static final String INSTALL_PATH = "installPath";
	public static final String DOWN_ID = "downId";
	public static final String INSTALL_APK = "installApk";
	public static final String PROGRESS = "progress";
	public static final String BROADCAST_RECEIVE = "down_broad";

	public DownService() {
		this("DownService");
	}

	public DownService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent i) {
		final String downUrl = i.getStringExtra(DOWN_URL);
		final String installPath = i.getStringExtra(INSTALL_PATH);
		final boolean installApk = i.getBooleanExtra(INSTALL_APK, false);
		final int downId = i.getIntExtra(DOWN_ID, 0);

		// An id already in the map is dropped silently. This keeps a repeated request from writing
		// the same file twice.
		if (!map.containsKey(downId)){
			map.put(downId, downUrl);
			
			final File filesDir = this.getApplicationContext().getFilesDir();
			final String absolutePath = filesDir.getPath() + File.separator + installPath;
			// Canonical resolution rejects paths that climb out of the files directory. For
			// example, an installPath of "../shared_prefs/x.xml" resolves outside and is refused.
			// The id is released so it can be retried.
			if (!isInsideDir(filesDir, absolutePath)) {
				map.remove(downId);
				return;
			}
			initNotification();
			downloadUpdateFile(downId,downUrl, absolutePath,new Runnable() {
	
				@Override
				public void run() {
					// Passing false as the second argument clears owner-only access, so other apps
					// such as the package installer can read the file.
					new File(absolutePath).setReadable(true, false);
					if (installApk) {
						installApk(absolutePath);
					}
					map.remove(downId);
				}
			});
		}
	}

	private boolean isInsideDir(File dir, String path) {
		try {
			// The trailing separator stops a sibling directory such as "files2" from passing as a
			// prefix match for "files".
			String base = dir.getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * No Looper is passed, so it binds to the thread that constructs the service. arg1 carries the
	 * download id and arg2 the percentage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int downId = msg.arg1;
			int progress = msg.arg2;
			refreshNotification(downId, progress);
			sendBroad(msg);
		};
	};

	private void downloadUpdateFile(int downId, String downloadUrl, String absolutePath,Runnable run) {
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		byte updateData[];
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream os = null;
		try {
			URL url = new URL(downloadUrl);

			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// This is -1 when the server sends no length. Progress then stays 0 until the final
			// message after the loop.
			totalSize = httpConnection.getContentLength();
			System.out.println("totalSize:" + totalSize);
			is = httpConnection.getInputStream();
			os = new FileOutputStream(new File(absolutePath));
			int temp = 0;
			int updateCount = 0;

			updateData = new byte[1024];// 每次写1024 byte
			while ((updateCount = is.read(updateData)) > 0) {
				os.write(updateData, 0, updateCount);
				downloadCount += updateCount;
				// The product is taken in long so that large files do not overflow int. For
				// example, 30,000,000 bytes times 100 exceeds the int range. Another example: 512
				// of 2048 bytes gives 25.
				int progress = totalSize > 0 ? (int) (100 * (long) downloadCount / totalSize) : 0;
				// temp rises by one per message sent. Further chunks at an already reported
				// percentage send nothing. After a jump, one message goes out per chunk until temp
				// catches up.
				if (progress >= temp) {
					Message msg = new Message();
					msg.arg1 = downId;
					msg.arg2 = progress;
					handler.sendMessage(msg);
					temp++;
				}
			}
			if (totalSize <= 0) {
				// Without a known length the loop only reported 0, so this forces 100 to finish
				// the notification.
				handler.sendMessage(handler.obtainMessage(0, downId, 100));
			}
			run.run();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			map.remove(downId);
			// The cancel is posted to the handler's thread and uses id 1, the same id the
			// notification is posted under.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (nManager != null) {
						nManager.cancel(1);
					}
				}
			});
		}
		finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			try {

				if (is != null) {
					is.close();
				}
				if (os!= null) {
					os.flush();
					os.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void installApk(String absolutePath) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(new File(absolutePath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Concatenates every file under the "apk" asset folder, in sorted order, into one private file
	 * with the given name. Any exception, including a failed sort, yields false.
	 */
	private boolean assetsApkexit(String filename) {
		InputStream in = null;
		boolean isSuccess = true;
		AssetManager assetManager = getAssets();
		try {
			FileOutputStream out = this.openFileOutput(filename, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int readLen = 0;
			String[] files = assetManager.list(parentPath);
			List<String> list = selectSort(files);
			for (int i = 0; i < list.size(); i++) {
				in = assetManager.open(parentPath + File.separator + list.get(i));
				while ((readLen = in.read(buffer)) != -1) {
					out.write(buffer, 0, readLen);
				}
				out.flush();
				in.close();
			}
			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	// 按文件名中"."前两位数字排序
	private List<String> selectSort(String[] args) {
		List<String> list = Arrays.asList(args);
		Collections.sort(list, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				// Parses the two characters just before the first dot. For example, "part03.apk"
				// gives 3. A name without two digits there throws NumberFormatException.
				int i = Integer.parseInt(o1.toString().substring(o1.toString().indexOf(".") - 2, o1.toString().indexOf(".")));
				int j = Integer.parseInt(o2.toString().substring(o2.toString().indexOf(".") - 2, o2.toString().indexOf(".")));
				if (i > j) {
					return 1;
				}
				if (i < j) {
					return -1;
				}
				return 0;
			}
		});
		return list;
	}

	// 初始化notification
	private void initNotification() {
		// The notification is built and posted only once per service instance.
		if (nManager == null) {
			nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification(icon, "正在下载 ：", System.currentTimeMillis());
			notification.contentView = new RemoteViews(getPackageName(), R.layout.global_notify_item);
			notification.contentView.setTextViewText(R.id.txt_pro, "正在下载:0%");
			notification.contentView.setProgressBar(R.id.pbar, 100, 0, false);
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.contentIntent = null;
			nManager.notify(1, notification);
		}
	}

	// 更新notification
	private void refreshNotification(int downId, int progress) {
		notification.contentView.setTextViewText(R.id.txt_pro, "正在下载:" + progress + "%");
		notification.contentView.setProgressBar(R.id.pbar, 100, progress, false);
		// At 100 the entry is released, and the notification becomes clearable and plays the
		// default sound.
		if (progress >= 100) {
			map.remove(downId);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			nManager.cancel(downId);
		}
		nManager.notify(1, notification);
	}

	private void sendBroad(Message msg) {
		Intent intent = new Intent(BROADCAST_RECEIVE);
		// These keys match the DOWN_ID and PROGRESS constants, so receivers can use either.
		intent.putExtra("downId", msg.arg1);
		intent.putExtra("progress", msg.arg2);
		sendBroadcast(intent);
	}
}
