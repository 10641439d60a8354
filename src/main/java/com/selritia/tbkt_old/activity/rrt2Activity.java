/*
 * Takes Account, Password and AppKey from the launching Intent and logs in. It then asks for a
 * request token for that AppKey and opens the module activity the AppKey selects, passing the
 * token and the login's PlatformKey. The steps are chained through handler. Message 1, sent after
 * a successful login, closes the progress dialog and requests the token; any other message closes
 * it and finishes this activity. A failed HTTP call in either step shows a toast and leaves the
 * activity open.
 */
package com.selritia.tbkt_old.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.dataservice.system.LoginService;
import com.selritia.tbkt_old.dataservice.system.SystemService;
import com.selritia.tbkt_old.util.Util;

import java.util.HashMap;

public class rrt2Activity extends ActivityBase {

	/**
	 * AppKey values that requestToken maps to the activity opened once a token is granted.
	 */
	public static final String TBX = "tbkt_tbx";
	public static final String MSJ = "tbkt_msj";
	public static final String WZY = "tbkt_wzy";
	public static final String TTL = "tbkt_ttl";

	boolean isLogin = false;

	/**
	 * Filled from Intent extras in onCreate; getStringExtra gives null for a missing extra.
	 */
	String Account = "";
	String Password = "";
	String AppKey = "";

	/**
	 * Set from the login response's PlatformKey and forwarded to the next activity.
	 */
	String platformKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rrt);

		app = (MyApplication) getApplication();
		activity = this;

		final Intent intent = getIntent();
		if (intent == null) {
			Util.showToast(activity, "Intent为空");
		} else {
			Account = intent.getStringExtra("Account");
			Password = intent.getStringExtra("Password");
			AppKey = intent.getStringExtra("AppKey");

			Log.i("AAA", "Account:" + Account + "  AppKey:" + AppKey);

			// Only AppKey gates the login; Account and Password are sent as received.
			if (AppKey == null) {
				Util.showToast(activity, "AppKey或platformKey为空");
			} else {
				if (!isLogin) {
					// The dialog opened here is closed by whichever handler message or failure
					// callback ends the step.
					openProgressDialog();
					login(Account, Password);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	private void login(String Account, String Password) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Account", Account);
		map.put("Password", Password);
		map.put("UserType", 0);
		map.put("ClientVersion", 20);
		map.put("System", 200);
		LoginService.beginLogin(map, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Logger.info("AAA", "arg0:" + arg0);
				final JSONObject obj = JSON.parseObject(arg0);
				// getBoolean returns a Boolean, so unboxing it here throws if the response has no
				// Success field.
				final boolean Success = obj.getBoolean("Success");

				if (Success) {
					isLogin = true;
					platformKey = obj.getString("PlatformKey");
					// Message 1 moves on to requestToken through the handler instead of calling it
					// inside this callback.
					handler.sendEmptyMessage(1);
				} else {
					String Name = obj.getString("Name");
					// On a rejected login the server's Name field becomes the toast text, and
					// message 2 then ends the activity.
					Util.showToast(activity, Name);
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// An HTTP failure closes the dialog but, unlike a rejected login, does not finish
				// the activity.
				closeProgressDialog();
				Util.showToast(activity, "验证失败,请重新验证");
			}
		});
	}

	private void requestToken() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("AppKey", AppKey);

		SystemService.beginRequestToken(map, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Logger.info("AAA", "arg0:" + arg0);

				final JSONObject obj = JSON.parseObject(arg0);
				// Any ResultState other than 1, such as 0, counts as a refusal and ends the
				// activity through message 2.
				int ResultState = obj.getInteger("ResultState");
				if (ResultState != 1) {
					String Name = obj.getString("Name");
					Util.showToast(activity, Name);
					handler.sendEmptyMessage(2);
				} else {
					String requestToken = obj.getString("RequestToken");

					String compCLS = "";
					// AppKey is non-null here because onCreate only logs in when it is set; a
					// value matching none of the four constants leaves compCLS empty.
					if (AppKey.equals(TBX)) {
						compCLS = "com.selritia.tbkt_old.activity.audiobooks.AudioBooksActivity";
					} else if (AppKey.equals(MSJ)) {
						compCLS = "com.selritia.tbkt_old.activity.teacherprelection.TeacherPrelectionActivity";
					} else if (AppKey.equals(TTL)) {
						compCLS = "com.selritia.tbkt_old.activity.practice.PracticeTabActivity";
					} else if (AppKey.equals(WZY)) {
						compCLS = "com.selritia.tbkt_old.activity.question.QuestionActivity";
					}

					Intent intent = new Intent();
					intent.setComponent(new ComponentName(rrt2Activity.this,compCLS));
					intent.putExtra("requestToken", requestToken);
					intent.putExtra("platformKey", platformKey);
					// The same token and platform key are also packed into the Intent data as one
					// string, such as requestToken=abc,platformKey=xyz.
					intent.setData(Uri.parse("requestToken=" + requestToken + ",platformKey=" + platformKey));
					startActivity(intent);
					// Finishing removes this screen, so pressing back in the module does not
					// return to it.
					finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				closeProgressDialog();
				Util.showToast(activity, "验证失败,请重新验证");
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; any what other
	 * than 1 closes the dialog and finishes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				closeProgressDialog();
				requestToken();
			} else {
				closeProgressDialog();
				finish();
			}
		}
	};
}
