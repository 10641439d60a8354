package com.selritia.tbkt_old.app;

import android.util.DisplayMetrics;

import org.zenbenia.myqq.MyQQApplication;

/**
 * The course part's application: gives the course screens the running application and the
 * screen size.
 */
public class MyApplication extends MyQQApplication {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// instance is set before super.onCreate, so code that runs during the base setup can
		// already reach getInstance.
		instance = this;
		super.onCreate();
	}

	public int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}
}
