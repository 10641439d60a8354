/*
 * Collects the conditions for assembling a practice paper and sends them as one request.
 * startMakePaper turns the fields into request parameters, shows a progress dialog and calls
 * ExerciseService.beginGetUserPaper. Its handler dismisses the dialog and parses the reply with
 * ExerciseService.getItemDataFormString. When a paper comes back, the handler opens
 * ProblemDetailActivity with the paper id and finishes the calling activity; otherwise it shows a
 * toast. Both arguments are dereferenced and must not be null.
 */
package com.selritia.tbkt_old.dataservice.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.activity.practice.ProblemDetailActivity;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.category.Chapter;
import com.selritia.tbkt_old.model.category.Knowledge;
import com.selritia.tbkt_old.model.exercise.Paper;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;

/***
 * 组卷请求
 * <p>
 * MakePaperRequest.java
 */
public class MakePaperRequest extends ModelBase {
	/**
	 * Sent with every request, so the default 5 goes out as "5" when unset.
	 */
	private int total = 5;
	/**
	 * Sent only when above 0, so the default 0 leaves the parameter out.
	 */
	private int hard = 0;
	private String gradeId;
	private String courseId;
	private String publishId;
	private String bookId;
	/**
	 * Starts empty rather than null; a setter may still set null, which startMakePaper checks for.
	 */
	private ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	private ArrayList<Knowledge> knowledges = new ArrayList<Knowledge>();
	private String exerciseTypeId;
	private String courseName;
	private String bookName;
	/**
	 * Always sent, "0" by default, because its string form is never empty.
	 */
	private int shareLevels = 0;// 共享级别

	public static void startMakePaper(MakePaperRequest params,
			final Activity activity) {
		ArrayList<Param> pa = new ArrayList<Param>();
		// Ids left null or empty are dropped by addParamIfNotNull, so the server sees only the
		// conditions that were set.
		addParamIfNotNull(pa, "total", params.getTotal() + "");
		if (params.getHard() > 0)
			addParamIfNotNull(pa, "hard", params.getHard() + "");
		addParamIfNotNull(pa, "gradeId", params.getGradeId());
		addParamIfNotNull(pa, "courseId", params.getCourseId());
		addParamIfNotNull(pa, "publishId", params.getPublishId());
		addParamIfNotNull(pa, "bookId", params.getBookId());
		addParamIfNotNull(pa, "shareLevels", "" + params.getShareLevels());
		// Chapter ids are joined with commas: ids "12" and "15" build "12,15," and the last comma
		// is then removed, giving "12,15". An empty or null list sends no chapterIds.
		if (params.getChapters() != null && params.getChapters().size() > 0) {
			StringBuilder strChapterIds = new StringBuilder("");
			for (Chapter chapter : params.getChapters()) {
				strChapterIds.append(chapter.getId() + ",");
			}
			if (strChapterIds.length() > 0) {
				strChapterIds.deleteCharAt(strChapterIds.length() - 1);
			}
			addParamIfNotNull(pa, "chapterIds", strChapterIds.toString());
		}
		// Built the same way as chapterIds, from the knowledge ids.
		if (params.getKnowledges() != null && params.getKnowledges().size() > 0) {
			StringBuilder strKnowledgeIds = new StringBuilder("");
			for (Knowledge knowledge : params.getKnowledges()) {
				strKnowledgeIds.append(knowledge.getId() + ",");
			}
			if (strKnowledgeIds.length() > 0) {
				strKnowledgeIds.deleteCharAt(strKnowledgeIds.length() - 1);
			}
			addParamIfNotNull(pa, "knowledgeIds", strKnowledgeIds.toString());
		}
		// Must run before the request; both callbacks dismiss this dialog.
		Util.showDialogProgress(activity);
		ExerciseService.beginGetUserPaper(pa, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error) {
				Util.dismissDialogProgress();
				Util.showToast(activity, "很抱歉，自助组卷失败\n请稍候重试或修改条件");
				// On failure the dialog is dismissed and a retry toast shown before logging.
				Log.e("beginGetUserPaper", error.toString());
			}

			@Override
			public void onSuccess(String params) {
				Log.i("AAA", "params:" + params);
				Util.dismissDialogProgress();
				Paper paper = null;
				// A parse exception is caught and reported by toast, leaving paper null.
				try {
					paper = ExerciseService.getItemDataFormString(params);
				} catch (Exception e) {
					e.printStackTrace();
					Util.showToast(activity, "很抱歉，自助组卷失败\n请稍后重试或修改条件");
				}
				if (paper != null) {
					// The new screen receives only the paper id under the key "id".
					Bundle bundle = new Bundle();
					bundle.putString("id", paper.getId());
					Util.startActivity(activity, ProblemDetailActivity.class,
							bundle);
					// The calling activity is closed once the paper screen starts.
					activity.finish();
				} else {
					Util.showToast(activity, "暂时没有数据");
				}
			}
		});
	}

	/**
	 * Skips null or empty values, using TextUtils.isEmpty, and returns the same list it was given.
	 */
	public static ArrayList<Param> addParamIfNotNull(ArrayList<Param> params,
			String keyName, String val) {
		if (!TextUtils.isEmpty(val))
			params.add(new Param(keyName, val));

		return params;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getHard() {
		return hard;
	}

	public void setHard(int hard) {
		this.hard = hard;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gtadeId) {
		this.gradeId = gtadeId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<Chapter> chapters) {
		this.chapters = chapters;
	}

	public ArrayList<Knowledge> getKnowledges() {
		return knowledges;
	}

	public void setKnowledges(ArrayList<Knowledge> knowledges) {
		this.knowledges = knowledges;
	}

	public String getExerciseTypeId() {
		return exerciseTypeId;
	}

	public void setExerciseTypeId(String exerciseTypeId) {
		this.exerciseTypeId = exerciseTypeId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getShareLevels() {
		return shareLevels;
	}

	public void setShareLevels(int shareLevels) {
		this.shareLevels = shareLevels;
	}
}
