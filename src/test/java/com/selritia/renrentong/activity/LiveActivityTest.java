/*
 * Checks that the live screen asks the server for the live address, then hands it to
 * VideoPlayActivity as "VideoPath", or shows a toast and closes when the request fails. In both
 * cases, waitFor runs the main looper until the activity finishes.
 */
package com.selritia.renrentong.activity;

import android.content.Intent;

import com.selritia.renrentong.ShellTest;
import com.selritia.tbkt_old.widget.videoBaidu.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveActivityTest extends ShellTest {
	@Test
	public void asksTheLiveAddressThenPlaysIt() {
		LiveActivity_ live = Robolectric.buildActivity(LiveActivity_.class).setup().get();
		// The activity finishes only after the reply arrives, so waiting for isFinishing also
		// means the next started intent is present.
		waitFor(live::isFinishing);
		Intent play = nextStarted(live);
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("rtmp://live.school-portal.example/rrt/edu-live", play.getStringExtra("VideoPath"));
	}

	@Test
	public void failedRequestSaysSoAndCloses() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free port, and closing it leaves a port that refuses connections,
		// so the request made through that proxy port fails.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			LiveActivity_ live = Robolectric.buildActivity(LiveActivity_.class).setup().get();
			waitFor(live::isFinishing);
			assertNull(nextStarted(live));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接错误"));
		} finally {
			// The finally block puts back the proxy port for the tests that follow.
			System.setProperty("http.proxyPort", port);
		}
	}
}
