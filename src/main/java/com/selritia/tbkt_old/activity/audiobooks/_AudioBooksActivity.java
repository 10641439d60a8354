/*
 * Starts rrt2Activity with app key rrt2Activity.TBX and fixed account and password extras.
 */
package com.selritia.tbkt_old.activity.audiobooks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritia.tbkt_old.activity.rrt2Activity;

public class _AudioBooksActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this,rrt2Activity.class);
		intent.putExtra("AppKey", rrt2Activity.TBX);// 有声书appKey
		intent.putExtra("Account", "YOUR_ACCOUNT");// 帐号
		intent.putExtra("Password", "YOUR_PASSWORD");// 密码
		this.startActivity(intent);
		// Finishes itself so only rrt2Activity stays on the back stack.
		this.finish();
	}
}
