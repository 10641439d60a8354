/*
 * Keeps a chosen grade and a list of course-to-publisher pairs, and saves them to and loads them
 * from one preference store named by PREFERENCE_KEY. setToPreference clears the store, then writes
 * gradeId, gradeName, the list length under CustomChoiseSize, and four keys per entry suffixed
 * with its index. getFormPreference reads that same layout back into a new object. The static
 * helpers all load afresh, so each call rereads the store and no state is shared in memory.
 */
package com.selritia.tbkt_old.model.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.tbkt_old.activity.practice.CustomChoiseActivity;
import com.selritia.tbkt_old.util.Util;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

public class CustomChoise {

	/**
	 * Every method opens the store by this name, so changing it leaves earlier saved choices
	 * unreachable.
	 */
	public static String PREFERENCE_KEY = "CustomChoiseCategory";

	private String gradeId = "";
	private String gradeName = "";
	/**
	 * Each map is expected to hold courseId, courseName, publishId and publishName; only those
	 * four keys are saved and restored.
	 */
	private ArrayList<Map<String, String>> courseAndPublish = new ArrayList<Map<String, String>>();

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public static CustomChoise getFormPreference(Context context) {
		PreferenceUtil pUtil = new PreferenceUtil(context, PREFERENCE_KEY);
		CustomChoise choise = new CustomChoise();
		choise.setGradeId(pUtil.getString("gradeId", ""));
		choise.setGradeName(pUtil.getString("gradeName", ""));

		// With nothing saved the count is 0, giving an empty list, and both grade fields fall back
		// to empty strings.
		int size = pUtil.getInt("CustomChoiseSize", 0);
		for (int i = 0; i < size; i++) {
			String courseId = pUtil.getString("courseId" + i, "");
			String courseName = pUtil.getString("courseName" + i, "");
			String publishId = pUtil.getString("publishId" + i, "");
			String publishName = pUtil.getString("publishName" + i, "");
			Map<String, String> map = new HashedMap<String, String>();
			map.put("courseId", courseId);
			map.put("courseName", courseName);
			map.put("publishId", publishId);
			map.put("publishName", publishName);
			choise.getCourseAndPublish().add(map);
		}

		return choise;
	}

	public static void setToPreference(Context context, CustomChoise choise) {
		PreferenceUtil pUtil = new PreferenceUtil(context, PREFERENCE_KEY);
		if (choise == null) {
			pUtil.clear();
		} else {
			// Clearing first removes keys left from a longer earlier list; saving 2 entries after
			// 3 drops courseId2 and its siblings.
			pUtil.clear();
			pUtil.setString("gradeId", choise.getGradeId());
			pUtil.setString("gradeName", choise.getGradeName());

			int size = choise.getCourseAndPublish().size();
			pUtil.setInt("CustomChoiseSize", size);
			// A list of two maps writes CustomChoiseSize 2, then courseId0, courseName0,
			// publishId0 and publishName0, then the same four names ending in 1.
			for (int i = 0; i < size; i++) {
				pUtil.setString("courseId" + i, choise.getCourseAndPublish()
						.get(i).get("courseId"));
				pUtil.setString("courseName" + i, choise.getCourseAndPublish()
						.get(i).get("courseName"));
				pUtil.setString("publishId" + i, choise.getCourseAndPublish()
						.get(i).get("publishId"));
				pUtil.setString("publishName" + i, choise.getCourseAndPublish()
						.get(i).get("publishName"));
			}
		}
	}

	/**
	 * 判断是否已经设置过年级
	 */
	public static boolean checkHasSetCourse(final Activity activity) {
		String gradeId = CustomChoise.getFormPreference(activity).getGradeId();
		CustomChoise.getFormPreference(activity).getGradeName();
		boolean isSet = true;
		// Returns false as soon as the dialog is shown; what the user then picks in
		// CustomChoiseActivity does not change this call's result.
		if (TextUtils.isEmpty(gradeId)) {
			Util.showDialogSetCourse(activity, new Runnable() {

				@Override
				public void run() {
					activity.startActivity(new Intent(activity,
							CustomChoiseActivity.class));
				}
			}, null);
			isSet = false;
		}
		return isSet;
	}

	public static String getPublishIdByCourseId(Context context, String courseId) {
		// Stays null when no saved entry has the given courseId, so callers must handle a null
		// result.
		String publishId = null;
		CustomChoise choise = getFormPreference(context);
		int size = choise.getCourseAndPublish().size();
		for (int i = 0; i < size; i++) {
			// Only the courseId field is compared, and the first match wins.
			if (TextUtils.equals(courseId, choise.getCourseAndPublish().get(i).get("courseId"))) {
				publishId = choise.getCourseAndPublish().get(i)
						.get("publishId");
				break;
			}
		}
		return publishId;

	}

	public static void clear(Context context) {
		PreferenceUtil pUtil = new PreferenceUtil(context, PREFERENCE_KEY);
		pUtil.clear();
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public ArrayList<Map<String, String>> getCourseAndPublish() {
		return courseAndPublish;
	}

	public void setCourseAndPublish(
			ArrayList<Map<String, String>> courseAndPublish) {
		this.courseAndPublish = courseAndPublish;
	}

}
