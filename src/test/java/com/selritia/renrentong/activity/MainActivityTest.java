package com.selritia.renrentong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.selritia.renrentong.Application_;
import com.selritia.renrentong.R;
import com.selritia.renrentong.ShellTest;

import java.time.Instant;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ShellEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the main screen's four-tab pager, the version check at start, the server clock offset and
 * the back-key handling. The radio buttons and the pager (_fragments) are kept in step in both
 * directions: a click moves the pager, and moving the pager checks the button. The version test
 * changes the shared ShellEndpoints.version map and restores it in finally, so later tests see the
 * same version again.
 */
public class MainActivityTest extends ShellTest {
	@Test
	public void fourTabsSwitchThePages() {
		MainActivity_ main = startMain();
		String[] names = { "教育资讯", "应用超市", "课程", "个人中心" };
		for (int i = 0; i < 4; i++)
			assertEquals(names[i], main.radioButtons.get(i).getText().toString());
		assertEquals(0, main._fragments.getCurrentItem());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// On the first tab, the pager does not consume the touch; on the course tab, it does, as
		// the later check shows.
		assertFalse(main._fragments.onTouchEvent(down));

		click(main, R.id._appCourse);
		assertEquals(2, main._fragments.getCurrentItem());
		assertTrue(main._fragments.onTouchEvent(down));
		assertTrue(main.fragments[2].isAdded());
		// Moving the pager directly must check the fourth button, so the sync also runs from the
		// pager to the buttons.
		main._fragments.setCurrentItem(3);
		assertTrue(((RadioButton) main.findViewById(R.id._userCenter)).isChecked());
	}

	@Test
	public void newerVersionOffersItsDownloadAndClockOffsetIsKept() {
		// versionCode 2 is newer than what the app reports, so the update dialog appears, with
		// nowVersion "1.1" in its message.
		ShellEndpoints.version.put("versionCode", 2);
		ShellEndpoints.version.put("nowVersion", "1.1");
		try {
			MainActivity_ main = startMain();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本中山人人通(1.1)，是否下载？", shadowOf(dialog).getMessage().toString());
			// The positive button opens the download address through an ACTION_VIEW intent.
			click(dialog, DialogInterface.BUTTON_POSITIVE);
			Intent download = nextStarted(main);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://app.edu-portal.example/rrt/download/renrentong.apk", download.getDataString());

			// the server clock minus the device clock, which the score query adds
			waitFor(() -> Application_.getInstance().serverTimeOffset != 0);
			long offset = Instant.now().toEpochMilli() - System.currentTimeMillis();
			// The kept offset must be within 10 seconds of the expected difference.
			assertTrue(Math.abs(Application_.getInstance().serverTimeOffset - offset) < 10000);
		} finally {
			ShellEndpoints.version.put("versionCode", 1);
			ShellEndpoints.version.put("nowVersion", "1.0");
		}
	}

	@Test
	public void sameVersionSaysNothing() {
		AtomicInteger finished = new AtomicInteger();
		// Every finished request of the app's queue is counted, so the test waits until two have
		// finished before checking that no dialog appeared.
		Application_.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
		startMain();
		waitFor(() -> finished.get() == 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backGoesBackOnTheWebOrLeavesEditModeElseAsksToExit() {
		MainActivity_ main = startMain();
		WebView web = main.findViewById(R.id._web);
		// With the web view able to go back, the first back press calls goBack once and does not
		// exit.
		shadowOf(web).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		click(main, R.id._appStore);
		// _modify enters the store's edit mode; the next back press only leaves that mode, so no
		// dialog is shown yet.
		click(main, R.id._modify);
		main.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The third back press, with nothing left to undo, asks for confirmation, and the positive
		// button finishes the activity.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要退出中山人人通吗？", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
