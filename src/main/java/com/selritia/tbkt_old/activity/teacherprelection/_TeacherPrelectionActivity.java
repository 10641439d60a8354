/*
 * Forwards straight to rrt2Activity with the MSJ app key and account and password extras, then
 * finishes so this activity does not stay on the back stack.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritia.tbkt_old.activity.rrt2Activity;

/**
 * 带登录信息跳转到人人通页面
 */
public class _TeacherPrelectionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, rrt2Activity.class);
		intent.putExtra("AppKey", rrt2Activity.MSJ);
		intent.putExtra("Account", "demo_user");
		intent.putExtra("Password", "YOUR_PASSWORD");
		startActivity(intent);
		finish();
	}
}
