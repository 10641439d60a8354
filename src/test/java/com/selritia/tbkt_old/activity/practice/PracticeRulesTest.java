package com.selritia.tbkt_old.activity.practice;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.dataservice.base.MakePaperRequest;
import com.selritia.tbkt_old.widget.filterview.FilterView;
import com.selritia.tbkt_old.model.category.CustomChoise;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TbktPracticeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the 天天练 jobs rest on. */
public class PracticeRulesTest extends PracticeTest {
	/** When time is up the test is handed in once, unanswered questions counted wrong. */
	@Test
	public void timeUpHandsInOnce() throws InterruptedException {
		JSONObject paper = (JSONObject) TbktPracticeEndpoints.exercise.getJSONArray("papers").get(5);
		paper.put("limitTime", 1);
		try {
			signIn("student_zhang");
			takeTest(paper.getString("id"), null);
			Thread.sleep(3500); // the clock ticks on while the screen is busy
			Intent score = next();
			assertEquals(0, score.getIntExtra("score", -1));
			assertEquals(paper.getJSONArray("questionIds").size(), score.getIntExtra("total", 0));
			long end = System.currentTimeMillis() + 2500;
			waitFor(() -> System.currentTimeMillis() > end);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		} finally {
			paper.put("limitTime", 600);
		}
	}

	/** Only teachers, students and parents get the tabs; a failed validation closes the screen too. */
	@Test
	public void roleAndValidation() {
		start(rrt2Activity.class, "AppKey", rrt2Activity.TTL, "Account", "admin_zhao", "Password", "pw");
		PracticeTabActivity admin = start(PracticeTabActivity.class, next());
		waitFor(admin::isFinishing);
		assertEquals("此功能暂未支持该角色用户", ShadowToast.getTextOfLatestToast());

		PracticeTabActivity invalid = start(PracticeTabActivity.class, "platformKey", "cspt", "requestToken", "rt0-none");
		waitFor(invalid::isFinishing);
		assertEquals("用户验证失败,请重新验证", ShadowToast.getTextOfLatestToast());
	}

	/** An empty push list says so; a paper the server does not have shows nothing and cannot be collected. */
	@Test
	public void emptyListAndUnknownPaper() {
		PracticeTabActivity tabs = signIn("parent_li");
		tab(tabs, "three", PushActivity.class);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		ProblemDetailActivity detail = start(ProblemDetailActivity.class, "id", "p999");
		click(detail, R.id.btn_collect);
		waitFor(() -> "收藏失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(detail, R.id.txt_title).isEmpty());
	}

	/** A failed request shows the reload view, which loads again; a failed hand-in says so and stays. */
	@Test
	public void failedRequests() {
		signIn("student_chen");
		String base = AppConfig.baseUrl;
		AppConfig.baseUrl = base + "/gone";
		try {
			ProblemTestActivity test = start(ProblemTestActivity.class, "id", "p5");
			waitFor(() -> test.findViewById(R.id.error_reload).getVisibility() == View.VISIBLE);
			AppConfig.baseUrl = base;
			click(test, R.id.btn_reload);
			waitFor(() -> text(test, R.id.txt_title).length() > 0);
			AppConfig.baseUrl = base + "/gone";
			click(test, R.id.btn_submit);
			waitFor(() -> "程序出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(test.isFinishing());
		} finally {
			AppConfig.baseUrl = base;
		}
	}

	/** A test screen destroyed without finishing (e.g. turned) stops its clock and hands nothing in. */
	@Test
	public void destroyedTestStopsItsClock() {
		JSONObject paper = (JSONObject) TbktPracticeEndpoints.exercise.getJSONArray("papers").get(5);
		Object limit = paper.put("limitTime", 1);
		try {
			signIn("student_zhang");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemTestActivity.class).putExtra("id", paper.getString("id"));
			ActivityController<ProblemTestActivity> test = Robolectric.buildActivity(ProblemTestActivity.class, intent).setup();
			waitFor(() -> text(test.get(), R.id.txt_title).length() > 0);
			test.pause().stop().destroy();
			long end = System.currentTimeMillis() + 2500;
			waitFor(() -> System.currentTimeMillis() > end);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		} finally {
			paper.put("limitTime", limit);
		}
	}

	/** A paper without questions opens empty, and 交卷 just leaves. */
	@Test
	public void paperWithoutQuestions() {
		JSONObject paper = (JSONObject) TbktPracticeEndpoints.exercise.getJSONArray("papers").get(5);
		Object questions = paper.put("questionIds", new JSONArray());
		try {
			signIn("student_zhang");
			ProblemTestActivity test = start(ProblemTestActivity.class, "id", paper.getString("id"));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			click(test, R.id.btn_submit);
			assertTrue(test.isFinishing());
		} finally {
			paper.put("questionIds", questions);
		}
	}

	/** Until the paper has loaded (here: one the server does not have) 查看题目 and 推送 do nothing. */
	@Test
	public void unloadedPaperNeitherOpensNorPushes() {
		signIn("teacher_wang");
		ProblemDetailActivity detail = start(ProblemDetailActivity.class, "id", "p999");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(detail, R.id.btn_start);
		click(detail, R.id.btn_push);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** 全选 before a class's students have come (here: the requests fail) picks no one. */
	@Test
	public void selectAllBeforeStudents() {
		signIn("teacher_wang");
		String base = AppConfig.baseUrl;
		AppConfig.baseUrl = base + "/gone";
		try {
			MyPushResourcesActivity students = start(MyPushResourcesActivity.class);
			((CheckBox) students.findViewById(R.id.checkbox_pushobject_choice_all)).setChecked(true);
			assertEquals("0", text(students, R.id.txt_choice_number));
		} finally {
			AppConfig.baseUrl = base;
		}
	}

	/** 自助组卷 takes a grade changed in another screen on return, without the old grade's book. */
	@Test
	public void makePaperTakesNewGrade() {
		grade3();
		signIn("demo_user");
		ActivityController<MakePaperActivity> make = Robolectric.buildActivity(MakePaperActivity.class).setup();
		waitFor(() -> text(make.get(), R.id.makepaper_tv_book_name).equals("语文三年级上册"));
		CustomChoise choise = CustomChoise.getFormPreference(make.get());
		choise.setGradeId("4");
		CustomChoise.setToPreference(make.get(), choise);
		make.pause().resume();
		click(make.get(), R.id.makepaper_rl_begin_choise);
		MakePaperRequest sent = (MakePaperRequest) next().getSerializableExtra("request");
		assertEquals("4", sent.getGradeId());
		assertNull(sent.getBookId());
	}

	/** The course filter takes a second mode and keeps its one layout. */
	@Test
	public void filterTakesASecondMode() {
		signIn("demo_user");
		FilterView filter = (FilterView) start(CustomChoiseActivity.class).findViewById(R.id.customchoise_filterview);
		filter.setMode(FilterView.MODE_FILTER_COURSE);
		assertEquals(1, filter.getChildCount());
	}
}
