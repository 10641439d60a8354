/*
 * Lazily created singleton that runs player setup on the main thread and reports each stage to one
 * listener as a VideoMessager. initVideoPlay posts its work instead of running it at once, checks
 * that the app's files directory exists, then reports progress 100, stores the VideoPlayDown
 * "down" flag and reports completion.
 */
package com.selritia.tbkt_old.widget.videoBaidu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放器首次启动的初始化: 准备播放器(库目录为 filesDir), 报告进度, 完成后记下 VideoPlayDown/down
 */
public class UtilVideo {

	public interface InitVideoStateListener {
		void state(VideoMessager messager);
	}

	/** messager: 17 初始化错误, 18 初始化完成, 19 不支持/无网络, 20 进度(progress) */
	public static class VideoMessager {
		public int messager;
		public int progress;

		VideoMessager(int messager, int progress) {
			this.messager = messager;
			this.progress = progress;
		}
	}

	private static UtilVideo instance;
	private InitVideoStateListener listener;

	public static UtilVideo getInstance() {
		if (instance == null)
			instance = new UtilVideo();
		return instance;
	}

	public void setInitVideoStateListener(InitVideoStateListener listener) {
		this.listener = listener;
	}

	public void initVideoPlay(final Activity activity, String ak, String sk) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!activity.getFilesDir().isDirectory()) {
					// A missing files directory ends here with code 17, and the flag is not
					// written.
					report(new VideoMessager(17, 0));
					return;
				}
				report(new VideoMessager(20, 100));
				// commit writes synchronously, so the flag is stored before code 18 reaches the
				// listener.
				activity.getSharedPreferences("VideoPlayDown", 0).edit().putBoolean("down", true).commit();
				report(new VideoMessager(18, 100));
			}
		});
	}

	private void report(VideoMessager messager) {
		// With no listener set, reports are dropped.
		if (listener != null)
			listener.state(messager);
	}
}
