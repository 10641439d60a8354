/*
 * Static helpers for activities: short toasts, one shared loading dialog, confirm dialogs,
 * activity launches, date formatting, local image paths, sampled bitmap loading, and view fades
 * and visibility. getpath maps a network URL to the file that
 * URLConnectionDownloader.downloadShowProgress writes, and getBitmapFromLocal reads that same file
 * back, so the two must stay in step.
 */
package com.selritia.tbkt_old.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.selritia.tbkt_old.config.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具: 提示, 等待框, 对话框, 跳转, 时间格式, 本地图片
 */
public class Util {

	/**
	 * Only one loading dialog exists at a time; showDialogProgress replaces it and
	 * dismissDialogProgress clears it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Bound to the main looper, so posted work runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 显示共用的等待框 */
	public static void showDialogProgress(Activity activity) {
		// The previous dialog is closed first so it is never left showing without a reference; a
		// finishing activity gets no new dialog.
		dismissDialogProgress();
		if (activity == null || activity.isFinishing())
			return;
		// Indeterminate, and the back key can cancel it.
		progressDialog = ProgressDialog.show(activity, null, "正在加载...", true, true);
	}

	public static void dismissDialogProgress() {
		// Any exception from dismiss is swallowed, and the field is cleared either way.
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
		}
		progressDialog = null;
	}

	public static void startActivity(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null);
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static String longToStrng(long time) {
		return longToStrng(time, "yyyy-MM-dd HH:mm");
	}

	public static String longToStrng(long time, String pattern) {
		// Formats in the device's default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static void showDialogDelete(Activity activity, Runnable ok, Runnable cancel) {
		showDialog(activity, "确定要删除吗？", "提示", ok, cancel);
	}

	public static void showDialogSetCourse(Activity activity, Runnable ok, Runnable cancel) {
		showDialog(activity, "您还没有设置年级和科目，现在去设置吗？", "提示", ok, cancel);
	}

	public static void showDialogUpData(Activity activity, String msg, String title, Runnable ok, Runnable cancel) {
		showDialog(activity, msg, title, ok, cancel);
	}

	private static void showDialog(Activity activity, String msg, String title, final Runnable ok, final Runnable cancel) {
		// Not cancelable, so the dialog closes only through its two buttons; either Runnable may
		// be null.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ok != null)
							ok.run();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancel != null)
							cancel.run();
					}
				}).show();
	}

	public static void runOnUiThread(Runnable runnable) {
		// Always posts, so even a call made on the main thread runs later, after the current
		// message.
		handler.post(runnable);
	}

	public static boolean isHttpUrl(String url) {
		// The prefix check is case-sensitive.
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** 网络图片在本地的保存路径 */
	public static String getpath(String url) {
		// The file name is the URL's hashCode in hex, so a hashCode of 255 gives "ff" and a
		// negative one gives eight hex digits; url must not be null.
		return AppConfig.ROOTPATH + "image" + File.separator + Integer.toHexString(url.hashCode());
	}

	/** 按宽高采样读取本地图片(网络地址读取其本地保存文件) */
	public static Bitmap getBitmapFromLocal(String url, int width, int height) {
		if (url == null)
			return null;
		String path = isHttpUrl(url) ? getpath(url) : url;
		if (!new File(path).exists())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image bounds.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again would still leave either side at least the
		// requested size: a 1000x800 image asked at 200x200 goes 1, 2, 4 and stops, decoding
		// 250x200. A zero or negative width or height keeps full size.
		while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height))
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void imageRecycled(Bitmap bitmap) {
		// Ignores null and an already recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static void doAnimationFade(View view) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	public static void setGone(View view) {
		view.setVisibility(View.GONE);
	}

	public static void setVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}
}
