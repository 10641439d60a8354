/*
 * Downloads a URL to a local file on a background thread and reports percentage progress to either
 * an OnStateListener or a Handler. Callers get the shared instance from getInstance and call one
 * of the two down overloads. Both overloads record the target path in downList, so a repeat
 * request for that path is only logged until the worker removes it in its finally block. The
 * worker streams the response in 1024-byte chunks and derives progress from Content-Length. On any
 * exception it deletes the partial file and reports -1.
 */
package com.selritia.tbkt_old.util.down;

import android.os.Handler;
import android.os.Message;

import com.selritia.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownThread {
	private final String TAG = "< DownThread >";
	private static DownThread instance;

	/**
	 * Paths of downloads in progress, stored as dir + fileName; because every caller shares one
	 * instance, they all share this list.
	 */
	private List<String> downList = new ArrayList<String>();

	private DownThread() {
	}

	public static DownThread getInstance() {
		if (instance == null) {
			synchronized (new Object()) {
				instance = new DownThread();
			}
			return instance;
		}
		else {
			return instance;
		}
	}

	/**
	 * 下载文件到指定目录
	 * 
	 * @param urlString
	 * @param dir
	 * @param fileName
	 */
	public void down(String urlString, String dir, String fileName, Object object) {
		// Appends a trailing separator so dir + fileName forms a path, e.g. "/sdcard/a" and
		// "b.apk" give "/sdcard/a/b.apk".
		dir = dirPerfect(dir);
		if (!downList.contains(dir + fileName)) {
			downList.add(dir + fileName);
			downThread(urlString, dir, fileName, object);
		}
		else {
			Logger.debug(TAG, "重复点击了");
		}
	}

	/**
	 * 下载文件到指定目录（包含文件名）
	 * 
	 * @param urlString
	 * @param absolutePath
	 * @param object
	 */
	public void down(String urlString, String absolutePath, Object object) {
		if (!downList.contains(absolutePath)) {
			downList.add(absolutePath);
			// Splits at the last "/": "/sdcard/a/b.apk" gives dir "/sdcard/a/" and fileName
			// "b.apk"; with no "/", index is -1, dir is empty and fileName is the whole path.
			int index = absolutePath.lastIndexOf("/");
			String dir = absolutePath.substring(0, index + 1);
			String fileName = absolutePath.substring(index + 1);
			downThread(urlString, dir, fileName, object);
		}
		else {
			Logger.debug(TAG, "重复点击了");
		}
	}

	/** Reports a download's progress (-1 when it failed) to a listener, or to a handler as "fileName-progress". */
	private static void sendProgress(Object object, String fileName, int progress) {
		if (object instanceof OnStateListener) {
			((OnStateListener) object).OnState(fileName, progress);
		}
		else if (object instanceof Handler) {
			Message message = new Message();
			message.obj = fileName + "-" + progress;
			((Handler) object).sendMessage(message);
		}
	}

	private void downThread(final String urlString, final String dir, final String fileName, final Object object) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int totalSize;// 文件总大小
				int downloadSize = 0;// 已经下载好的大小
				byte updateData[];
				HttpURLConnection httpConnection = null;
				InputStream is = null;
				FileOutputStream os = null;
				try {
					makeDirs(dir);
					File file = createFile(dir + fileName);
					Logger.debug(TAG, "dir+fileName:" + (dir + fileName));
					URL url = new URL(urlString);
					Logger.debug(TAG, "urlString:" + urlString);
					httpConnection = (HttpURLConnection) url.openConnection();
					httpConnection.setConnectTimeout(100000);
					httpConnection.setReadTimeout(200000);
					// getContentLength returns -1 when the length is unknown; progress then stays
					// 0 until the 100 sent after the loop.
					totalSize = httpConnection.getContentLength();
					Logger.debug(TAG, "totalSize:" + totalSize);
					is = httpConnection.getInputStream();
					int temp = 0;
					int len = 0;
					updateData = new byte[1024];// 每次写1024 byte
					// Without append mode this truncates any existing file, so a repeat download
					// replaces the old contents.
					os = new FileOutputStream(file);
					while ((len = is.read(updateData)) != -1) {
						os.write(updateData, 0, len);
						downloadSize += len;
						// The long product avoids int overflow on large files, e.g. 512 of 2048
						// bytes gives 25.
						int progress = totalSize > 0 ? (int) (100 * (long) downloadSize / totalSize) : 0;
						// temp rises by one per report, so a chunk reports only once progress
						// reaches temp; after a jump, e.g. 0 to 50, following chunks keep
						// reporting until temp catches up.
						if (progress >= temp) {
							Logger.debug(TAG, "fileName:" + fileName + "  progress:" + progress);
							if (object != null) {
								sendProgress(object, fileName, progress);
								temp++;
							}
						}
					}
					// When the length is unknown, completion is reported only here; a null object
					// matches neither type in sendProgress, so nothing is sent.
					if (totalSize <= 0) {
						sendProgress(object, fileName, 100);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					new File(dir + fileName).delete();
					sendProgress(object, fileName, -1);
				}
				finally {
					try {
						if (httpConnection != null) {
							httpConnection.disconnect();
						}
						if (is != null) {
							is.close();
						}
						if (os != null) {
							os.flush();
							os.close();
						}
						// Clearing the entry here lets the same path be requested again after
						// success or failure.
						downList.remove(dir + fileName);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 * @return
	 */
	private File createFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 创建目录
	 * 
	 * @param path
	 */
	private boolean makeDirs(String path) {
		boolean isSuccess = true;
		File file = new File(path);
		if (!file.exists()) {
			isSuccess = file.mkdirs();
		}
		return isSuccess;
	}

	private String dirPerfect(String dir) {
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		return dir;
	}

	/**
	 * key is the file name; pro is 0 to 100, or -1 when the download failed.
	 */
	public interface OnStateListener {
		void OnState(String key, int pro);
	}

}
