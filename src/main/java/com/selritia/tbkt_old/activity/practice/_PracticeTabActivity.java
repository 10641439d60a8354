/*
 * Opens rrt2Activity, passing rrt2Activity.TTL as AppKey together with Account and Password
 * extras, then finishes itself so it does not stay on the back stack.
 */
package com.selritia.tbkt_old.activity.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritia.tbkt_old.activity.rrt2Activity;

/**
 * 功能描述：在线练
 * <p>
 */
public class _PracticeTabActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, rrt2Activity.class);

        intent.putExtra("AppKey", rrt2Activity.TTL);
        intent.putExtra("Account", "demo_user");
        intent.putExtra("Password", "YOUR_PASSWORD");
        startActivity(intent);

		finish();
	}
}
