/*
 * Streams an HTTP resource to a local file: both public entry points go through the private
 * download, which rejects any status but 200, copies the body in 8 KB chunks to path plus ".tmp"
 * and renames it onto the target only after the streams close, so a partial body never sits at the
 * final path. With a Handler, each chunk sends what=0 with the percentage done as a Float.
 */
package com.selritia.tbkt_old.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 把网络文件下载到本地
 */
public class URLConnectionDownloader {

	public static void download(String url, String path) throws Exception {
		download(null, url, path);
	}

	/** 下载到 Util.getpath(url), 下载中向 handler 发送 what=0, obj=进度百分比 */
	public static void downloadShowProgress(Handler handler, String url) throws Exception {
		download(handler, url, Util.getpath(url));
	}

	private static void download(Handler handler, String url, String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("HTTP " + conn.getResponseCode());
		int total = conn.getContentLength();
		File file = new File(path);
		file.getParentFile().mkdirs();
		File temp = new File(path + ".tmp");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[8192];
			int len, done = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Progress is posted only when the server sent a length; for example, total 200000
				// and done 50000 give obj 25.0.
				if (handler != null && total > 0)
					handler.sendMessage(handler.obtainMessage(0, done * 100f / total));
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		if (!temp.renameTo(file))
			throw new Exception("rename " + temp);
	}
}
