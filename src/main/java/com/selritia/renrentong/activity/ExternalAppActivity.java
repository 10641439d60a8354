/*
 * Shows each app in environment.store.exts as a row with its name, icon and a click that launches
 * it. Each row's add button moves the app from exts into store.apps and removes the row. Added
 * apps are collected and, when the activity finishes, serialized as an App array under "addsValue"
 * with RESULT_OK, so the caller can apply them.
 */
package com.selritia.renrentong.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selritia.renrentong.Application_;
import com.selritia.renrentong.Environment;
import com.selritia.renrentong.ImageLoader;
import com.selritia.renrentong.R;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.model.App;
import com.selritia.renrentong.view.layout.ExtLayout;
import com.selritia.renrentong.view.layout.ExtLayout_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.rrt_activity_external_app)
public class ExternalAppActivity extends Activity {
	/**
	 * Static, so one loader is shared by every instance of this activity.
	 */
	private static ImageLoader extIconLoader = Application_.getInstance().createImageLoader(Utils.convertPixels(70));
	
	@ViewById
	LinearLayout _extContainer;
	@Bean
	Environment environment;
	
	private List<App> adds = new ArrayList<App>();
	
	@AfterViews
	void onAfterViews() {
		for (final App app : environment.store.exts) {
			ExtLayout extLayout = ExtLayout_.build(this);
			extLayout._appName.setText(app.name);
			// Icon paths with an http or https scheme are fetched over the network, and any other
			// path is read from assets.
			if (StringUtils.startsWithAny(app.iconPath, "http://", "https://"))
				extIconLoader.loadImage(app.iconPath, extLayout._appIcon);
			else
				environment.loadImageFromAssets(app.iconPath, extLayout._appIcon);
			environment.launchAppOnClick(this, extLayout, app);
			extLayout._addApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatService.onEvent(ExternalAppActivity.this, "add_app", app.name);
					
					// Container views are kept in the same order as store.exts
					_extContainer.removeViewAt(environment.store.exts.indexOf(app));
					// The row must be removed before the app leaves exts, because indexOf finds
					// its position. In the other order indexOf returns -1 and removeViewAt fails.
					environment.store.exts.remove(app);
					environment.store.apps.add(app);
					
					// The row is already gone, so the same app cannot be added twice in one visit.
					adds.add(app);
					
					Toast.makeText(ExternalAppActivity.this, "已添加应用“" + app.name + "”", Toast.LENGTH_SHORT).show();
				}
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			_extContainer.addView(extLayout, layoutParams);
		}
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		// An empty array is sent when nothing was added. Because both _back and the system back
		// end in finish, the result is set either way.
		intent.putExtra("addsValue", SerializationUtils.serialize(adds.toArray(new App[adds.size()])));
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Click
	void _back() {
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
