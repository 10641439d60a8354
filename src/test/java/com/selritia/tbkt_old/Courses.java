package com.selritia.tbkt_old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.model.user.UserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StandInServer;
import server.TbktCoursesEndpoints;

/** Signs in through rrt2Activity and runs the main looper while the stand-in server answers. */
public class Courses {

	/** The stand-in server with its course data as in the data file. */
	public static void freshData() {
		StandInServer.start();
		TbktCoursesEndpoints.data = JSON.parseObject(StandInServer.readData("tbkt/courses", "resources.json"));
	}

	/** The course screen's intent rrt2Activity starts for the account and AppKey. */
	public static Intent signIn(String account, String appKey) throws Exception {
		StandInServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), rrt2Activity.class)
				.putExtra("Account", account).putExtra("Password", "YOUR_PASSWORD").putExtra("AppKey", appKey);
		final Activity rrt2 = Robolectric.buildActivity(rrt2Activity.class, intent).create().get();
		waitFor(() -> rrt2.isFinishing());
		return shadowOf(rrt2).getNextStartedActivity();
	}

	/** Signs in and passes UserData's token and role check, as each course screen does first. */
	public static void validate(String account, String appKey) throws Exception {
		Intent course = signIn(account, appKey);
		final int[] what = { 0 };
		new UserData(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}).initValidation(course.getStringExtra("platformKey"), course.getStringExtra("requestToken"));
		waitFor(() -> what[0] != 0);
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 800 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
