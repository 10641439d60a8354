/*
 * Checks rrt2Activity, the sign-in step in front of each course. A shim activity forwards to
 * rrt2Activity, which signs in with the server, finishes, and starts the real course screen with a
 * token. entry creates a shim and returns the intent it started, which the tests then feed to
 * rrt2Activity. Courses.waitFor runs the main looper until the activity finishes or the wait runs
 * out.
 */
package com.selritia.tbkt_old.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.activity.audiobooks._AudioBooksActivity;
import com.selritia.tbkt_old.activity.question._QuestionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Rrt2ActivityTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/**
	 * Only create runs, which is enough for the shim to start rrt2Activity; the assertion makes
	 * sure the forwarding went there.
	 */
	private static Intent entry(Class<? extends Activity> shim) {
		Activity activity = Robolectric.buildActivity(shim).create().get();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(rrt2Activity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void shimSignsInAndOpensItsCourse() throws Exception {
		rrt2Activity activity = Robolectric.buildActivity(rrt2Activity.class, entry(_AudioBooksActivity.class)).create().get();
		Courses.waitFor(activity::isFinishing);
		Intent course = shadowOf(activity).getNextStartedActivity();
		// The started class is named by string: the course screen without the leading underscore
		// of its shim.
		assertEquals("com.selritia.tbkt_old.activity.audiobooks.AudioBooksActivity", course.getComponent().getClassName());
		assertNotNull(course.getStringExtra("requestToken"));
		// A successful sign-in passes a requestToken and the platform key "cspt" to the course
		// screen.
		assertEquals("cspt", course.getStringExtra("platformKey"));

		activity = Robolectric.buildActivity(rrt2Activity.class, entry(_QuestionActivity.class)).create().get();
		Courses.waitFor(activity::isFinishing);
		assertEquals("com.selritia.tbkt_old.activity.question.QuestionActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedLoginShowsTheServersNameAndCloses() throws Exception {
		// "nobody" overrides the account that the shim set, so the server refuses the login.
		Intent intent = entry(_QuestionActivity.class).putExtra("Account", "nobody");
		rrt2Activity activity = Robolectric.buildActivity(rrt2Activity.class, intent).create().get();
		Courses.waitFor(activity::isFinishing);
		// Courses.waitFor returns after its time is up without failing, so finishing is asserted
		// here.
		assertTrue(activity.isFinishing());
		// The toast shows the refusal text that the server sent, and no course screen is started.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
