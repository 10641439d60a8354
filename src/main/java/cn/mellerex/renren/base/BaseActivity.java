/*
 * Base activity that gives subclasses shared helpers. After setContentView it wires a back button
 * that finishes the activity and looks up a title view. It also offers one reusable progress
 * dialog, a no-network prompt, toasts and shortcuts for starting activities. isCurrent tracks
 * whether the activity sits between onResume and onPause, and onDestroy dismisses the progress
 * dialog so it does not outlive the activity.
 */
package cn.mellerex.renren.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.renren.R;
import cn.mellerex.renren.utils.SharedPreferencesUtil;

public class BaseActivity extends FragmentActivity {
	public static final String TAG = "BaseActivity";
	public static final int NO_NETWORK = -567;
	public static final String TOKEN_FALI = "-201";
	/**
	 * TOKEN_NOT_EXIST and TOKEN_VERIFY_FAIL carry the same code -202, one as a String and one as
	 * an int.
	 */
	public static final String TOKEN_NOT_EXIST = "-202";
	public static final int TOKEN_VERIFY_FAIL = -202;
	public SharedPreferencesUtil spu;
	private ProgressDialog mProgressDialog;
	public ImageButton vBack;
	public TextView vTitle;
	@SuppressWarnings("unused")
	private Animation anim;
	
	/**
	 * True from onResume until onPause; it starts true, so it also holds before the first
	 * onResume.
	 */
	public boolean isCurrent = true;

	protected ImageView iv_back;

	protected TextView tv_title;

	FrameLayout.LayoutParams lpWW = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spu = SharedPreferencesUtil.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isCurrent = true;
	}

	/**
	 * Overrides setContentView so every subclass gets the header wiring after inflating its
	 * layout. If the layout has no R.id.iv_back, vBack stays null and no listener is set; when
	 * that view exists it must be an ImageButton for the cast. vTitle is likewise null when
	 * R.id.tv_title is absent.
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		vBack = (ImageButton) this.findViewById(R.id.iv_back);
		if (vBack != null) {
			vBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		vTitle = (TextView) this.findViewById(R.id.tv_title);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isCurrent = false;
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * startSubActivity
	 * 
	 * @param activity
	 */
	public void startSubActivity(Class<?> activity) {
		Intent i = new Intent();
		i.setClass(this, activity);
		startActivity(i);
	}

	/**
	 * 开启带 有 数据的子Activity
	 * 
	 * @param activity
	 * @param bd
	 */
	public void startSubActivity(Class<?> activity, Bundle bd) {

		Intent i = new Intent();
		i.setClass(this, activity);
		i.putExtras(bd);
		startActivity(i);
	}

	public void showProgressDialog(String strResId) {
		// One dialog per activity is created on first use and then reused; each call resets the
		// message and lets the back key cancel it, but not a touch outside.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(strResId);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage("请等候...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden, so onDestroy can call
		// it unconditionally.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showNetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请先打开网络");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转无线网络设置界面
				Intent myIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(myIntent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				showToast("您未开启网络，无法获取数据");
			};
		});
		builder.create().show();
	}

	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
