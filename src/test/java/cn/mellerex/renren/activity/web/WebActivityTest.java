/*
 * Checks the two web page screens: one given a URL, a title and an orientation flag, and one
 * started with no extras. The title view, the web view's last loaded URL and the requested
 * orientation are read back after setup.
 */
package cn.mellerex.renren.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.RenrenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends RenrenTest {

	@Test
	public void pageFromUrlWithTitle() {
		// An "orientation" extra of true is expected to yield SCREEN_ORIENTATION_SENSOR, so the
		// page follows the device's rotation.
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent()
				.putExtra("url", "http://map.schoolmap.example/index.jsp?id=1001").putExtra("title", "石岐中心小学")
				.putExtra("orientation", true)).setup().get();
		assertEquals("石岐中心小学", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://map.schoolmap.example/index.jsp?id=1001", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
	}

	@Test
	public void withoutUrlLoadsNothing() {
		// With no "url" extra, nothing is loaded into the web view and the "no page" toast is
		// shown in its place.
		WebActivity activity = Robolectric.setupActivity(WebActivity.class);
		assertNull(shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
		awaitToast("暂无可浏览的页面");
	}
}
