/*
 * Keeps a process-wide map of activities keyed by name, reached through one lazily created,
 * synchronized singleton.
 */
package com.selritia.common.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import android.app.Activity;

/**
 * 打开的Activity, 按名称保存
 */
public class ActivityTaskManager {

	private static ActivityTaskManager instance;

	/**
	 * Weak references let an activity be garbage-collected after it is destroyed, so an entry can
	 * end up holding a cleared reference.
	 */
	private final HashMap<String, WeakReference<Activity>> activityMap = new HashMap<String, WeakReference<Activity>>();

	private ActivityTaskManager() {
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	/**
	 * A later call with the same name replaces the earlier entry.
	 */
	public synchronized void putActivity(String name, Activity activity) {
		activityMap.put(name, new WeakReference<Activity>(activity));
	}
}
