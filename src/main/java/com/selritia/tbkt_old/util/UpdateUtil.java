/*
 * Decides from a parsed Update whether to offer an upgrade, shows a dialog, and starts DownService
 * to fetch and install the package. getUpDateInfo stores the Update in a field, which the dialog
 * handlers and startService later read, and compares its version with the installed versionCode. A
 * newer forced version shows a dialog that cannot be cancelled, where the only choice besides
 * updating is to quit the process. A newer optional version can be postponed. The listener gets
 * true as soon as the service is started, and false when no update applies or the user postpones.
 */
package com.selritia.tbkt_old.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.model.Update;
import com.selritia.tbkt_old.util.down.DownService;

public class UpdateUtil {
	private final String TAG = "< UpdateUtil >";
	private Activity activity;
	private Update update;

	public UpdateUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 检查更新等相关逻辑代码
	 * @param update
	 * @param onUpdateListener
	 */
	public void getUpDateInfo(Update update,OnUpdateListener onUpdateListener) {
		this.update = update;
		//如果服务器返回的版本号为0，则默认为版本号一致
		if (update.getVersion() > getLocalVercode(activity)) {
			if (update.isForce()) {
				// 强制更新
				importantUpdate(onUpdateListener);
			} else {
				// 非强制更新
				normalUpdate(onUpdateListener);
			}
		} else {
			onUpdateListener.OnUpdate(false);
		}
	}
	
	// 非强制更新
	private void normalUpdate(final OnUpdateListener onUpdateListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(update.getMsg());
		builder.setTitle("发现新版本");
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startService(update);
				onUpdateListener.OnUpdate(true);
			}
		});
		builder.setNegativeButton("以后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onUpdateListener.OnUpdate(false);
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 强制更新
	private void importantUpdate(final OnUpdateListener onUpdateListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(update.getMsg());
		builder.setTitle("重要更新");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startService(update);
				onUpdateListener.OnUpdate(true);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining a forced update ends the whole process.
				System.exit(0);
			}
		});
		Dialog dialog = builder.create();
		// Neither the back key nor an outside touch can close it, so the user must choose to
		// update or to exit.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * 启动下载服务下载并安装更新包
	 */
	private void startService(Update update) {
		Intent intent = new Intent(activity, DownService.class);
		intent.putExtra("downUrl", update.getDownUrl());
		// Fixed extras passed to DownService: download id 1, install after download, and save as
		// tbkt.apk under AppConfig.ROOTPATH.
		intent.putExtra("downId",1);
		intent.putExtra("installApk", true);
		intent.putExtra("installPath", AppConfig.ROOTPATH+"tbkt.apk");
		activity.startService(intent);
	}
	
	/**
	 * 获取当前应用的版本号
	 * 
	 * @param activity
	 * @return
	 */
	private static int getLocalVercode(Activity activity) {
		int i = 0;
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			i = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	protected void openProgressDialog() {
		Util.showDialogProgress(activity);
	}

	protected void closeProgressDialog() {
		Util.dismissDialogProgress();
	}

	public interface OnUpdateListener {
		public void OnUpdate(boolean isUpdate);
	}

	/**
	 * When a request fails, this closes the shared progress dialog that openProgressDialog opened.
	 */
	protected class ResponseHandler extends AsyncHttpResponseHandler {

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			closeProgressDialog();
		}

	}

}
