package com.selritia.tbkt_old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.widget.PullToRefreshView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.TbktCoursesEndpoints;

/** Signs in through rrt2Activity and runs the main looper while the stand-in server answers. */
public class Courses {

	/** The stand-in server with its course data as in the data file. */
	public static void freshData() {
		StandInServer.start();
		// Each call parses the data file anew, so entries written by an earlier test, such as
		// appended pushes, do not carry over.
		TbktCoursesEndpoints.data = JSON.parseObject(StandInServer.readData("tbkt/courses", "resources.json"));
	}

	/** The course screen's intent rrt2Activity starts for the account and AppKey. */
	public static Intent signIn(String account, String appKey) throws Exception {
		StandInServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), rrt2Activity.class)
				.putExtra("Account", account).putExtra("Password", "YOUR_PASSWORD").putExtra("AppKey", appKey);
		// The activity is only created. Sign-in finishes it, and the intent it started is
		// returned, or null when sign-in was refused.
		final Activity rrt2 = Robolectric.buildActivity(rrt2Activity.class, intent).create().get();
		waitFor(() -> rrt2.isFinishing());
		return shadowOf(rrt2).getNextStartedActivity();
	}

	/** Signs in and passes UserData's token and role check, as each course screen does first. */
	public static void validate(String account, String appKey) throws Exception {
		Intent course = signIn(account, appKey);
		// An array lets the anonymous handler write the value. 0 means no message yet, so the wait
		// assumes initValidation never reports with what 0.
		final int[] what = { 0 };
		new UserData(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}).initValidation(course.getStringExtra("platformKey"), course.getStringExtra("requestToken"));
		waitFor(() -> what[0] != 0);
	}

	/**
	 * A search that finds nothing ("物理"), then a header and a footer refresh of its list: each
	 * answers with a toast, and the lists that no page has filled yet crash nothing.
	 */
	public static <A extends Activity & PullToRefreshView.OnHeaderRefreshListener & PullToRefreshView.OnFooterRefreshListener>
			void refreshEmptySearch(A activity) throws Exception {
		PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.pullToRefreshView);
		// Reset so that the count of 3 below counts only the toasts from this search and its two
		// refreshes.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.et_serchContact)).setText("物理");
		activity.findViewById(R.id.btn_search).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		activity.onHeaderRefresh(refresh);
		activity.onFooterRefresh(refresh);
		// Runs main-looper tasks scheduled up to a second ahead, which the refreshes may have
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> ShadowToast.shownToastCount() == 3);
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 800 rounds of 25 ms sleep is 20 s at most. On timeout the loop ends without failing, and
		// callers assert afterwards.
		for (int i = 0; i < 800 && !condition.call(); i++) {
			// Idling runs posted callbacks, and the sleep lets replies from other threads arrive.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// A final idle handles messages posted after the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
