package cn.mellerex.renren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Base of the renren part's tests: the stand-in server, waiting for replies, finding views by text. */
public abstract class RenrenTest {

	/**
	 * Runs once for the test class, before any of its tests.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void await(BooleanSupplier condition) {
		// At most 200 rounds of 25 ms, about 5 s in all. The main looper is idled each round so
		// that replies posted from other threads are delivered.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle and check after the loop, so a condition met on the final round still
		// passes. Otherwise the test fails with "timed out".
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Intent awaitStarted(Activity activity) {
		// peek leaves the intent queued and getNextStartedActivity then removes it, so each call
		// consumes one started activity.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The footer row (load more) of a pull-to-refresh list. */
	public static View footer(android.widget.ListView list) {
		// Relies on the footer being the adapter's last item.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The first view under root that shows the text. */
	public static View withText(View root, String text) {
		// Depth-first search, so the first match in child order wins. contentEquals compares
		// against styled text without converting it first.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
