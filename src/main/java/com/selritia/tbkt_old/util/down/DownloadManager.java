/*
 * Downloads files over HTTP and passes finished archives to FileZip on a shared pool of four
 * worker threads, reporting each step to a single Handler. startDownload and startZip wrap a
 * DownloadFile in a runnable, record it in a map keyed by the file's full path, and submit it. The
 * runnable removes its entry when it ends, so the same path can be submitted again. Every status
 * change is written into the DownloadFile as one of the DOWNLOAD_STATE_* codes and sent as the
 * message object, so setHandler must be called before any work is started.
 */
package com.selritia.tbkt_old.util.down;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selritia.tbkt_old.util.file.FileUtil;
import com.selritia.tbkt_old.util.file.FileZip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	// 下载指令集合
	private HashMap<String, DownloadRunnable> dRunnableList;
	// 解压指令集合
	private HashMap<String, ZipRunnable> zRunnableList;
	// 线程池
	private ExecutorService executorService;
	// 管理的句柄
	private Handler handler;

	private static DownloadManager instance = null;

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (new Object()) {
				instance = new DownloadManager();
			}
		}
		return instance;
	}

	private DownloadManager() {
		dRunnableList = new HashMap<String, DownloadManager.DownloadRunnable>();
		zRunnableList = new HashMap<String, DownloadManager.ZipRunnable>();
		// At most four downloads or zip jobs run at once, and later submissions wait in the pool's
		// queue.
		executorService = Executors.newFixedThreadPool(4);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones. The maps are cleared so those
	 * paths can be resubmitted, and a new pool is built so the manager stays usable afterwards.
	 */
	public void stopAllRunnable() {
		executorService.shutdownNow();
		dRunnableList.clear();
		zRunnableList.clear();
		executorService = Executors.newFixedThreadPool(4);
	}

	public void startDownload(DownloadFile dFile) {
		DownloadRunnable dRunnable = new DownloadRunnable(dFile);
		// The duplicate check uses the full file path, so two requests with different URLs but the
		// same target path count as one.
		if (!dRunnableList.containsKey(dFile.getFileName())) {
			dRunnableList.put(dFile.getFileName(), dRunnable);
			executorService.submit(dRunnable);
		} else {
			Log.i(TAG, "重复下载");
		}
	}

	public void startZip(DownloadFile dFile) {
		ZipRunnable zRunnable = new ZipRunnable(dFile);
		if (!zRunnableList.containsKey(dFile.getFileName())) {
			zRunnableList.put(dFile.getFileName(), zRunnable);
			executorService.submit(zRunnable);
		} else {
			Log.i(TAG, "重复解压");
		}
	}

	class ZipRunnable implements Runnable {

		private boolean isWorking = false;

		private DownloadFile dFile;

		public ZipRunnable(DownloadFile dFile) {
			this.isWorking = true;
			this.dFile = dFile;
		}

		public void stopRunnable() {
			this.isWorking = false;
		}

		public void notifiy(DownloadFile dFile) {
			Message msg = handler.obtainMessage();
			msg.obj = dFile;
			msg.sendToTarget();
		}

		@Override
		public void run() {
			// The body runs only once, because isWorking is cleared at the end of the first pass.
			while (isWorking) {
				dFile.setState(DownloadManager.DOWNLOAD_STATE_ZIPING);
				notifiy(dFile);
				Log.i(TAG, "解压源: " + dFile.getFileName());
				// For "/sdcard/a/b.zip" the last separator is at 9, so index is 10 and destination
				// is "/sdcard/a/", the archive's own folder.
				int index = dFile.getFileName().lastIndexOf(File.separator) + 1;
				String destination = dFile.getFileName().substring(0, index);
				FileZip fZip = new FileZip();
				fZip.zip(dFile.getFileName(), destination);
				fZip.setOnZipProgressState(new FileZip.OnZipProgressState() {
					@Override
					public void zipState(int state, String fileName) {
						// State 1 from FileZip marks the work as done, and the map entry is
						// removed only here.
						if (state == 1) {
							Log.i(TAG, "开始解压:" + fileName);
							dFile.setState(DownloadManager.DOWNLOAD_STATE_ZIP_FINISH);
							notifiy(dFile);
							zRunnableList.remove(dFile.getFileName());
							isWorking = false;
						}
					}
				});
				isWorking = false;
			}
		}
	}

	class DownloadRunnable implements Runnable {

		private DownloadFile dFile;
		private int PROGRESS_MAX = 100;
		private boolean isWorking = false;

		public DownloadRunnable(DownloadFile dFile) {
			this.isWorking = true;
			this.dFile = dFile;
		}

		public void stopRunnable() {
			this.isWorking = false;
		}

		private void notifiy(DownloadFile dFile) {
			Message msg = handler.obtainMessage();
			msg.obj = dFile;
			msg.sendToTarget();
		}

		@Override
		public void run() {
			while (isWorking) {
				dFile.setState(DownloadManager.DOWNLOAD_STATE_DOWNLOADING);
				notifiy(dFile);
				downUnit(dFile);
				// The entry is removed whether downUnit succeeded or failed, so a failed file can
				// be requested again.
				dRunnableList.remove(dFile.getFileName());
				isWorking = false;
			}
		}

		private void downUnit(DownloadFile dFile) {
			HttpURLConnection httpConnection = null;
			InputStream inputStream = null;
			FileOutputStream fileOutput = null;
			try {
				// 取得下载路径
				Log.i(TAG, "文件路径:" + dFile.getFileName());
				int index = dFile.getFileName().lastIndexOf(File.separator) + 1;
				String relativePath = dFile.getFileName().substring(0, index);
				// The parent folders must exist before createFile and the output stream can write
				// into them.
				FileUtil.makeDirs(relativePath);
				// 取得下载文件名
				String fileName = dFile.getFileName().substring(index);

				// 创建文件
				File file = FileUtil.createFile(dFile.getFileName());
				URL url = new URL(dFile.getDownURL());

				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);
				int totalSize = httpConnection.getContentLength(); // 获得文件的总长度
				Log.i(TAG, "文件大小:" + totalSize);
				// getContentLength returns -1 when the server sends no length, and progress below
				// divides by totalSize, so the download stops with ERROR.
				if (totalSize == -1) {
					dFile.setState(DownloadManager.DOWNLOAD_STATE_ERROR);
					notifiy(dFile);
					return;
				}
				inputStream = httpConnection.getInputStream();
				if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					dFile.setState(DownloadManager.DOWNLOAD_STATE_ERROR);
					notifiy(dFile);
					return;
				}
				byte[] buffer = new byte[1024];
				int readsize;
				int temp = 0;
				int downloadSize = 0;
				fileOutput = new FileOutputStream(file);

				while ((readsize = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, readsize);
					downloadSize += readsize;// 累计已下载文件大小

					// 进度：下载大小/总大小
					int progress = (int) ((long) downloadSize * PROGRESS_MAX / totalSize);

					// 进度每增加10%才通知主线程
					if (progress >= temp) {
						Log.i(TAG, fileName + ":" + temp);
						temp += 10;
						dFile.setProgress(progress);
						// FINISH is set only when downloadSize reaches totalSize exactly.
						if (progress == PROGRESS_MAX) {
							dFile.setState(DownloadManager.DOWNLOAD_STATE_DOWN_FINISH);
						}
						notifiy(dFile);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				dFile.setState(DownloadManager.DOWNLOAD_STATE_ERROR);
				notifiy(dFile);
			} finally {
				try {
					if (httpConnection != null) {
						httpConnection.disconnect();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutput != null) {
						fileOutput.flush();
						fileOutput.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final String TAG = "AAA";
	public static final int DOWNLOAD_STATE_NORMAL = 0;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
	public static final int DOWNLOAD_STATE_DOWN_FINISH = 2;
	public static final int DOWNLOAD_STATE_ZIPING = 3;
	public static final int DOWNLOAD_STATE_ZIP_FINISH = 4;
	public static final int DOWNLOAD_STATE_ERROR = 5;

}
