package com.selritia.renrentong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.Dialog;

import com.selritia.renrentong.activity.MainActivity_;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell's tests: the app against the stand-in server, each test in a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTest {
	@BeforeClass
	public static void startServer() {
		// Started once per test class, before any activity sends a request.
		StandInServer.start();
	}

	/** The environment singleton lives as long as the process: each test starts a new one. */
	@Before
	public void newProcess() throws Exception {
		// Clearing the static instance_ makes the next access build a new Environment_, as a
		// restarted process would.
		Field instance = Environment_.class.getDeclaredField("instance_");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds (replies come from the server's threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Up to 400 rounds of 25 ms, about 10 s. Each round sleeps so server threads can post
		// their replies, then idles to run them.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails with "timed out" if the condition never held.
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static MainActivity_ startMain() {
		return Robolectric.buildActivity(MainActivity_.class).setup().get();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs what the click posted to the main looper before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
