package com.selritia.tbkt_old.activity.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.model.category.CustomChoise;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 天天练's tests: the screens against the stand-in server, signed in through rrt2Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class PracticeTest {
	/**
	 * Robolectric's legacy spinner shadow calls onItemSelected at setSelection and again at the
	 * layout pass, so a list screen asked twice for its first page and the late reply could land
	 * after a pull-up as page 2; as on a device, the call comes from the layout pass only.
	 */
	@BeforeClass
	public static void startServer() {
		// The server is started before any screen sends a request.
		StandInServer.start();
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Clearing the property gives other test classes the default spinner behaviour again.
	 */
	@AfterClass
	public static void legacySpinner() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Runs the main looper until the condition holds (replies come from the client's threads). */
	static void waitFor(BooleanSupplier condition) {
		// The loop gives up after 400 × 20 ms, about 8 s.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Idling runs what the reply threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A timeout fails here with "timed out" instead of at a later, less clear assertion.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The next activity any screen started, waiting for it. */
	static Intent next() {
		// peek waits without taking the intent; get then removes it, so each started intent is
		// returned once.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// This guards against handing one screen's intent to another screen.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return start(cls, intent);
	}

	/** Signs the account in as _PracticeTabActivity does and opens the 天天练 tabs. */
	static PracticeTabActivity signIn(String account) {
		start(rrt2Activity.class, "AppKey", rrt2Activity.TTL, "Account", account, "Password", "pw");
		PracticeTabActivity tabs = start(PracticeTabActivity.class, next());
		// Tab "one" becomes current only once sign-in validation has answered.
		waitFor(() -> "one".equals(tabs.getTabHost().getCurrentTabTag()));
		return tabs;
	}

	/** The activity of a tab (one to four) as the tab host starts it, with the host as its parent. */
	static <T extends Activity> T tab(PracticeTabActivity tabs, String tag, Class<T> cls) {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Setting the parent means getParent() in the tab reaches the host, as under a real tab
		// host.
		shadowOf(activity).setParent(tabs);
		return activity;
	}

	/** Waits until the list shows the rows, then clicks row i (the row's own listener or the list's); returns the row. */
	static View clickRow(ListView list, int rows, int i) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
		// A null convertView builds a fresh row that is not attached to the list.
		View row = list.getAdapter().getView(i, null, list), target = clickable(row);
		assertTrue(target != null ? target.performClick() : list.performItemClick(row, i, i));
		return row;
	}

	private static View clickable(View view) {
		// The search is depth-first. A view with its own listener is taken without looking at its
		// children; otherwise the first descendant with one is taken.
		for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (clickable(((ViewGroup) view).getChildAt(i)) != null)
				return clickable(((ViewGroup) view).getChildAt(i));
		return view.hasOnClickListeners() ? view : null;
	}

	/** Pulls the activity's pull_refresh_list by dy pixels (negative: up, to load the next page). */
	static void pull(Activity activity, int dy) {
		// Idling first lets pending layout and replies settle before the drag.
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.findViewById(R.id.pull_refresh_list);
		// The finger goes down at y 400 and up at 400 + dy, 10 ms later. For example, dy -300
		// lifts at y 100.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
	}

	/** 天天练's course setting: grade 三年级 with 数学 in 人教版. */
	static void grade3() {
		CustomChoise choise = new CustomChoise();
		choise.setGradeId("3");
		choise.setGradeName("三年级");
		Map<String, String> course = new HashMap<String, String>();
		course.put("courseId", "sx");
		course.put("publishId", "rj");
		choise.getCourseAndPublish().add(course);
		CustomChoise.setToPreference(RuntimeEnvironment.getApplication(), choise);
	}

	/** Takes the test of the paper with the answers (A to D, or null to skip) and hands it in. */
	static ProblemTestActivity takeTest(String paperId, String pushId, String... answers) {
		ProblemTestActivity test = start(ProblemTestActivity.class, "id", paperId, "pushId", pushId);
		RadioGroup choices = (RadioGroup) test.findViewById(R.id.radiogroup);
		waitFor(() -> ((TextView) test.findViewById(R.id.txt_title)).length() > 0);
		for (int i = 0; i < answers.length; i++) {
			if (answers[i] != null)
				((RadioButton) choices.getChildAt("ABCD".indexOf(answers[i]))).performClick();
			// Next is clicked between questions and submit after the last. With no answers nothing
			// is clicked and nothing is handed in.
			click(test, i < answers.length - 1 ? R.id.btn_next : R.id.btn_submit);
		}
		return test;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		// The assertion also checks that the view has a click listener.
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
