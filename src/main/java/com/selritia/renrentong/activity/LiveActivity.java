/*
 * Exists only to fetch a live-stream address. With a progress dialog shown, it runs the get-live
 * task and finishes itself in onFinish. On success it first starts the video player with the
 * returned path.
 */
package com.selritia.renrentong.activity;

import android.app.Activity;
import android.content.Intent;

import com.selritia.renrentong.Environment;
import com.selritia.renrentong.R;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.callback.listener.TaskListener;
import com.selritia.tbkt_old.widget.videoBaidu.VideoPlayActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.rrt_activity_live)
public class LiveActivity extends Activity {
	@Bean
	Environment environment;

	@AfterViews
	void onAfterViews() {
		// The dialog from Utils.newProgressDialog is given to the listener, which shows it while
		// the task runs.
		environment.executeGetLiveTask(new TaskListener(Utils.newProgressDialog(this, null, null, true, false), null, null) {
			@Override
			protected void onFinish() {
				super.onFinish();
				LiveActivity.this.finish();
			}

			@Override
			protected void onSucceed(Object... result) {
				super.onSucceed(result);
				Intent intent = new Intent(LiveActivity.this, VideoPlayActivity.class);
				// result[0] must be a String, or the cast throws ClassCastException before the
				// player starts.
				intent.putExtra("VideoPath", (String) result[0]);
				startActivity(intent);
			}
		});
	}
}
