package cn.mellerex.renren.activity.web;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * A web page as WebActivity shows it; with the "orientation" extra true it also turns to landscape
 * (maps and school pages), otherwise it stays upright.
 */
public class WebViewActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, which builds the layout.
		setRequestedOrientation(getIntent().getBooleanExtra("orientation", false)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}
}
