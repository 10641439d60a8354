/*
 * Hosts a four-tab practice screen whose tabs are separate activities run inside a tab host. The
 * screen validates the user first: loadExtrasData passes the "platformKey" and "requestToken"
 * intent extras to UserData, and the result comes back to the handler. The radio group is wired in
 * initUI only when the handler receives code 100; the other handled codes close the screen. The
 * same four tag strings name the tabs in intTabData and select them in the radio listener. Each
 * onResume stores the screen width in a static field that getWindowWidth serves to other classes.
 */
package com.selritia.tbkt_old.activity.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.TabActivityBase;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class PracticeTabActivity extends TabActivityBase {
	@SuppressWarnings("unused")
	private final String TAG = "< PracticeTabActivity >";
	/**
	 * Its views are looked up in initUI, so they stay null until validation succeeds.
	 */
	private ViewHolder holder = new ViewHolder();
	private MyApplication app;
	String userId;
	private int userType;
	/**
	 * These tags must match between intTabData, which registers the tabs, and the radio listener,
	 * which switches between them.
	 */
	private final String TAG_ONE = "one";
	private final String TAG_TWO = "two";
	private final String TAG_THREE = "three";
	private final String TAG_FOUR = "four";
	/**
	 * Static, so it holds the width from whichever instance resumed last, and it is 0 until the
	 * first onResume.
	 */
	private static int mWindowWidth;

	/********************************** 生命周期 ***************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题栏
		setContentView(R.layout.pratice_tab_page_home);
		app = (MyApplication) getApplication();
		activity = this;
		// Validation must finish before initUI runs, because the handler calls initUI only after a
		// successful check.
		loadExtrasData();
	}

	/**************************** 数据加载  ***************************************************/

	@Override
	public void onClick(View v) {
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		// With no intent, no validation starts, no dialog opens and the radio group is never
		// wired.
		if (intent != null) {
			String platformKey = intent.getStringExtra("platformKey");
			String requestToken = intent.getStringExtra("requestToken");
			// This dialog is closed in handleMessage, whatever result code arrives.
			openProgressDialog();
			Logger.info("AAA", "--->platformKey:" + platformKey
					+ "  UserData.userType:"
					+ UserData.userType);
			// UserData gets the handler so it can post its validation code (msg.what) back to this
			// activity.
			UserData data = new UserData(activity, handler);
			data.initValidation(platformKey, requestToken);
		}
	}

	// 用户验证结果：100 成功，202 角色不支持，404 验证失败
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case 404:
				Util.showToast(activity, "用户验证失败,请重新验证");
				finish();
				break;
			case 202:
				Util.showToast(activity, "此功能暂未支持该角色用户");
				finish();
				break;
			case 100:
				initUI();
				break;
			// For any other code the dialog closes but initUI is not called, so the tabs cannot be
			// switched.
			default:
				break;
			}
		}
	};
	
	protected static class ViewHolder {
		public RadioGroup radiogroup;
		public RadioButton rdbbtn_three;
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		holder.rdbbtn_three = (RadioButton) findViewById(R.id.rdbbtn_three);
		// Only userType 40 or 50 relabels the third tab; any other value keeps the layout's label.
		if (UserData.userType == 40) {
			holder.rdbbtn_three.setText("我的推送");
		} else if (UserData.userType == 50) {
			holder.rdbbtn_three.setText("老师推送");
		}
		holder.radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rdbbtn_one) { // ---在线答题
							tabHost.setCurrentTabByTag(TAG_ONE);
						} else if (checkedId == R.id.rdbbtn_two) { // ---答题记录
							tabHost.setCurrentTabByTag(TAG_TWO);
						} else if (checkedId == R.id.rdbbtn_three) { // ---我的推送
							tabHost.setCurrentTabByTag(TAG_THREE);
						} else if (checkedId == R.id.rdbbtn_four) { // ---我的收藏
							tabHost.setCurrentTabByTag(TAG_FOUR);
						}
						// After the switch, the activity now current in the tab host is cast to
						// Refreshable and refreshed, so every activity listed in intTabData must
						// implement Refreshable.
						Activity activitySum = getLocalActivityManager()
								.getCurrentActivity();
						((Refreshable) activitySum).refresh();
					}
				});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Width in physical pixels, read again on every resume so it follows rotation.
		mWindowWidth = displayMetrics.widthPixels;
		CustomChoise.checkHasSetCourse(activity);//检查是否设置过主科目
	}
	public static int getWindowWidth() {
		return mWindowWidth;
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("天天练"));
		actionBar.setRightView(actionBar.getImView(R.drawable.btn_course_choice, new ActionBar.OnButtonClicklistener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, CustomChoiseActivity.class));
			}
		}));
	}

	@Override
	public void initData() {

	}

	@Override
	public List<Tab> intTabData() {
		List<Tab> tabList = new ArrayList<Tab>();
		tabList.add(new Tab(TAG_ONE, new Intent(this,ProblemSetsActivity.class)));//在线答题
		tabList.add(new Tab(TAG_TWO, new Intent(this,RecordActivity.class)));//答题记录
		tabList.add(new Tab(TAG_THREE, new Intent(this,PushActivity.class)));//我的推送
		tabList.add(new Tab(TAG_FOUR, new Intent(this,CollectionActivity.class)));//我的收藏
		return tabList;
	}
}
