/*
 * Reads a platform key and request token from the launching intent, then starts a user data load
 * that reports back through a Handler. When a message whose what is 200 arrives, it opens
 * PracticeTabActivity with those two values and closes itself. The fields carry the intent values
 * from loadExtrasData over to the later handler callback.
 */
package com.selritia.tbkt_old.activity.iwrong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.activity.practice.PracticeTabActivity;
import com.selritia.tbkt_old.model.user.UserData;

public class IWrongActivity extends ActivityBase {
	private String platformKey;
	private String requestToken;
	private String appKey = "YOUR_APP_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadExtrasData();
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			platformKey = intent.getStringExtra("platformKey");
			requestToken = intent.getStringExtra("requestToken");
			
			Logger.info("AAA", "--->platformKey:" + platformKey + "  requestToken set:" + (requestToken != null) + "  appKey:" + appKey);
			
			UserData data = new UserData(this, handler);
			data.initSingleVersion();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for any message, but a what other than 200 leaves this
			// activity open with nothing else done.
			closeProgressDialog();
			if(msg.what == 200) {
				intentToActivity(platformKey, requestToken, appKey);
			}
		};
	};
	
	private void intentToActivity(final String platformKey, final String requestToken, final String appKey) {
		Intent intent = new Intent(this, PracticeTabActivity.class);
		intent.putExtra("requestToken", requestToken);
		intent.putExtra("platformKey", platformKey);
		startActivity(intent);
		// finish() removes this activity from the back stack, so going back from the practice tabs
		// does not return here.
		finish();
	}
}
