/*
 * Robolectric tests, one per job of the 天天练 practice screens, each starting from sign-in or an
 * opening activity. They use the PracticeTest helpers to sign in, start activities from the intent
 * just started, wait for asynchronous loads, and click rows and buttons. The signed-in user and
 * saved preferences such as the grade carry on from one step to the next within a test. Within a
 * test, screens are reached only through the intents the previous screen started. Expected counts,
 * titles and scores therefore all come from the fake server's data for the user and grade in use.
 */
package com.selritia.tbkt_old.activity.practice;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.MainActivity;
import com.selritia.tbkt_old.activity.iwrong.IWrongActivity;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.widget.filterview.HorizontalListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of 天天练, each from its start. */
public class PracticeJobsTest extends PracticeTest {
	/** 课程设置: offered when no grade is set; grade, course and publisher saved, then cleared. */
	@Test
	public void courseSetting() {
		// A user with no grade set is offered the course setting in an alert; its positive button
		// opens CustomChoiseActivity.
		signIn("demo_user");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CustomChoiseActivity setting = start(CustomChoiseActivity.class, next());
		// The two arrays are parallel: grade row item 0 (三年级), course row item 1 (数学) and
		// publisher row item 0 ("rj").
		int[] rows = { R.id.hlv_grade, R.id.hlv_course, R.id.hlv_publish };
		int[] picks = { 0, 1, 0 };
		for (int i = 0; i < 3; i++) {
			HorizontalListView row = (HorizontalListView) setting.findViewById(rows[i]);
			// Each row fills asynchronously; waiting for more than one item keeps the click from
			// hitting an empty row.
			waitFor(() -> row.getAdapter() != null && row.getAdapter().getCount() > 1);
			row.performItemClick(null, picks[i], picks[i]);
		}
		click(setting, R.id.filterview_btn_save);
		// The choice is read back from preferences, so saving must have written it there before
		// the button's click returned.
		CustomChoise saved = CustomChoise.getFormPreference(setting);
		assertEquals("三年级", saved.getGradeName());
		assertEquals("数学", saved.getCourseAndPublish().get(0).get("courseName"));
		assertEquals("rj", saved.getCourseAndPublish().get(0).get("publishId"));
		// Clearing resets the saved grade id to an empty string, not to null.
		click(setting, R.id.filterview_btn_clear);
		assertEquals("", CustomChoise.getFormPreference(setting).getGradeId());
	}

	/** 在线答题: 天天练 → the tags after 自助组卷 → three subjects of a tag → one course, paged; search. */
	@Test
	public void papers() {
		grade3();
		// The chain _PracticeTabActivity → rrt2Activity → PracticeTabActivity is followed one
		// started intent at a time, so no step is skipped.
		start(_PracticeTabActivity.class);
		start(rrt2Activity.class, next());
		PracticeTabActivity tabs = start(PracticeTabActivity.class, next());
		// The first tab, "one", is selected only after loading, so the test waits for it.
		waitFor(() -> "one".equals(tabs.getTabHost().getCurrentTabTag()));
		assertEquals("老师推送", text(tabs, R.id.rdbbtn_three));
		ProblemSetsActivity sets = tab(tabs, "one", ProblemSetsActivity.class);
		clickRow(sets.getListView(), 4, 1);
		ProblemListActivity list = start(ProblemListActivity.class, next());
		ListView subjects = list.getListView();
		waitFor(() -> subjects.getAdapter().getCount() == 3);
		// The second subject's row is built directly. Its first paper cell must show the title and
		// start paper p4.
		View maths = subjects.getAdapter().getView(1, null, subjects);
		assertEquals("三年级数学基础练习（1）", ((TextView) maths.findViewById(R.id.problemlist_tv_paper_title_1)).getText().toString());
		maths.findViewById(R.id.problemlist_ll_paper_1).performClick();
		assertEquals("p4", next().getStringExtra("id"));
		Spinner courses = (Spinner) list.findViewById(R.id.problemlist_sp_course);
		// Choosing course 2 in the spinner starts the per-course paper list.
		courses.setSelection(2);
		ProblemListCourseActivity course = start(ProblemListCourseActivity.class, next());
		ListView papers = course.getListView();
		waitFor(() -> papers.getAdapter().getCount() == 20);
		// The list is scrolled to its 20th, last row before an upward pull of 300. The next page
		// then adds 2 rows, making 22.
		papers.setSelection(19);
		pull(course, -300);
		waitFor(() -> papers.getAdapter().getCount() == 22);

		rightButton(course);
		SearchingActivity search = start(SearchingActivity.class, next());
		ListView found = (ListView) search.findViewById(R.id.lv_searching);
		// The two keywords find 6 and 4 papers; the lambda reads word, which is fixed within each
		// loop pass.
		for (String word : new String[] { "（2", "（1）" }) {
			((android.widget.EditText) search.findViewById(R.id.et_serchContact)).setText(word);
			click(search, R.id.btn_search);
			waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == ("（2".equals(word) ? 6 : 4));
		}
		// The title of the row clicked is kept, so the detail screen can be checked to show the
		// same paper.
		TextView title = (TextView) clickRow(found, 4, 3).findViewById(R.id.txt_title);
		ProblemDetailActivity detail = start(ProblemDetailActivity.class, next());
		waitFor(() -> text(detail, R.id.txt_title).equals(title.getText().toString()));
	}

	/** tbkt_old's own start: 我的错题 → no newer version → 天天练 with the (absent) extras, refused by its validation. */
	@Test
	public void iwrong() {
		// The wrong-question button starts IWrongActivity. Finding no newer version, it forwards
		// to PracticeTabActivity and finishes itself.
		click(start(MainActivity.class), R.id.btn_iwrong);
		IWrongActivity iwrong = start(IWrongActivity.class, next());
		PracticeTabActivity tabs = start(PracticeTabActivity.class, next());
		assertTrue(iwrong.isFinishing());
		// Without sign-in extras, validation fails: the tab screen shows the toast and finishes.
		waitFor(() -> "用户验证失败,请重新验证".equals(ShadowToast.getTextOfLatestToast()) && tabs.isFinishing());
	}

	/** 试卷详细: 开始测试 for students; 查看题目 and 推送 for teachers; collect. */
	@Test
	public void paperDetail() {
		signIn("student_chen");
		ProblemDetailActivity detail = start(ProblemDetailActivity.class, "id", "p2");
		waitFor(() -> text(detail, R.id.txt_title).equals("三年级语文基础练习（2）"));
		// Students see 开始测试; teachers get 查看题目 for the same paper.
		assertEquals("开始测试", text(detail, R.id.btn_start));
		click(detail, R.id.btn_collect);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful collect the button is hidden as INVISIBLE, so it keeps its place in
		// the layout.
		assertEquals(android.view.View.INVISIBLE, detail.findViewById(R.id.btn_collect).getVisibility());
		click(detail, R.id.btn_start);
		assertEquals("p2", next().getStringExtra("id"));

		signIn("teacher_wang");
		ProblemDetailActivity teacher = start(ProblemDetailActivity.class, "id", "p2");
		waitFor(() -> text(teacher, R.id.txt_title).length() > 0);
		assertEquals("查看题目", text(teacher, R.id.btn_start));
		click(teacher, R.id.btn_push);
		start(MyTeacherPushActivity.class, next());
	}

	/** 测试: answers, previous/next, hand in → score, correct count, recommended papers, wrong questions. */
	@Test
	public void takeATest() {
		signIn("student_zhang");
		// Answers A, B, A to the three questions of p41.
		takeTest("p41", null, "A", "B", "A"); // 综合测试: p42 and p43 alone share its tag and publisher
		ScoreActivity score = start(ScoreActivity.class, next());
		// Two of three correct shows as 66, so the 66.67 is cut off rather than rounded up.
		assertEquals("66", text(score, R.id.tv_score));
		assertEquals("正确：2道/3道", text(score, R.id.tv_correct));
		ListView recommended = (ListView) score.findViewById(R.id.lv_recommend);
		waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 2);
		// The error button opens the wrong questions; "1/1" means one wrong question, shown as the
		// first of one.
		click(score, R.id.btn_error);
		WrongDetailActivity wrong = start(WrongDetailActivity.class, next());
		waitFor(() -> text(wrong, R.id.txt_count).equals("1/1"));
	}

	/** 自助组卷: course and book preset; by chapter, by knowledge point, or the whole book → the made paper's detail. */
	@Test
	public void makePaper() {
		grade3();
		signIn("demo_user");
		MakePaperActivity make = start(MakePaperActivity.class);
		// The book name appears once the preset grade and course have loaded, and choosing needs
		// it.
		waitFor(() -> text(make, R.id.makepaper_tv_book_name).equals("语文三年级上册"));
		click(make, R.id.makepaper_rl_begin_choise);
		ChoiseChapterActivity chapters = start(ChoiseChapterActivity.class, next());
		ListView list = (ListView) chapters.findViewById(R.id.choisechapter_lv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_choice)).setChecked(true);
		// Making from one checked chapter starts the made paper's screen with an id that begins
		// with "u".
		click(chapters, R.id.choisechapter_btn_make);
		assertTrue(next().getStringExtra("id").startsWith("u"));
		((android.widget.RadioButton) make.findViewById(R.id.makepaper_rbtn_mode_knowledge)).performClick();
		click(make, R.id.makepaper_rl_begin_choise);
		ChoiseCSKnowledgeActivity kinds = start(ChoiseCSKnowledgeActivity.class, next());
		clickRow((ListView) kinds.findViewById(R.id.choise_csknowledge_lv), 1, 0);
		ChoiseKnowledgeActivity knowledge = start(ChoiseKnowledgeActivity.class, next());
		ListView points = (ListView) knowledge.findViewById(R.id.choiseknowledge_lv);
		waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 1);
		// Selecting all the points, then making, also yields a paper id that begins with "u".
		click(knowledge, R.id.choiseknowledge_cb_all);
		click(knowledge, R.id.choiseknowledge_btn_make);
		assertTrue(next().getStringExtra("id").startsWith("u"));

		// Making from the whole book opens the detail of the made paper titled for its course.
		click(make, R.id.makepaper_btn_begin_make);
		ProblemDetailActivity made = start(ProblemDetailActivity.class, next());
		waitFor(() -> text(made, R.id.txt_title).equals("自助组卷（语文）"));
	}

	/** 答题记录: 错题本 → a test's wrong questions; 成绩曲线; 能力分析. */
	@Test
	public void records() {
		grade3();
		PracticeTabActivity tabs = signIn("student_liu");
		// Answers B, B, B to p1. The next() call discards the score screen's intent, so that later
		// next() calls see only what follows.
		takeTest("p1", null, "B", "B", "B");
		next();
		RecordActivity records = tab(tabs, "two", RecordActivity.class);
		clickRow(records.getListView(), 3, 0);
		WrongListActivity wrongs = start(WrongListActivity.class, next());
		clickRow(wrongs.getListView(), 1, 0);
		WrongDetailActivity wrong = start(WrongDetailActivity.class, next());
		// Two of p1's three answers were wrong, so the detail starts at "1/2".
		waitFor(() -> text(wrong, R.id.txt_count).equals("1/2"));

		CurveActivity curve = start(CurveActivity.class);
		Spinner courses = (Spinner) curve.findViewById(R.id.sp_course);
		waitFor(() -> courses.getAdapter() != null);
		courses.setSelection(1);
		LineChart line = (LineChart) curve.findViewById(R.id.lineChart);
		waitFor(() -> line.getData() != null);
		// The first point of course 1's curve is 33 within 0.5, the score of one correct answer
		// out of three.
		assertEquals(33f, line.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0.5f);

		AnalysisActivity analysis = start(AnalysisActivity.class);
		Spinner select = (Spinner) analysis.findViewById(R.id.sp_select);
		waitFor(() -> select.getAdapter() != null);
		select.setSelection(1);
		PieChart pie = (PieChart) analysis.findViewById(R.id.pieChart);
		waitFor(() -> pie.getData() != null);
		// The analysis for option 1 has exactly one slice, worth 1.
		assertEquals(1, pie.getData().getXVals().size());
		assertEquals(1f, pie.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);
	}

	/** 推送: a teacher pushes a paper to a class; the student opens it from 老师推送, then its wrong questions. */
	@Test
	public void pushes() {
		signIn("teacher_wang");
		ProblemDetailActivity detail = start(ProblemDetailActivity.class, "id", "p7");
		waitFor(() -> text(detail, R.id.txt_title).length() > 0);
		click(detail, R.id.btn_push);
		MyTeacherPushActivity push = start(MyTeacherPushActivity.class, next());
		click(push, R.id.img_add_name);
		Intent pick = next();
		MyPushResourcesActivity students = start(MyPushResourcesActivity.class, pick);
		ListView members = (ListView) students.findViewById(R.id.lv_push_member);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
		((CheckBox) students.findViewById(R.id.checkbox_pushobject_choice_all)).setChecked(true);
		// The picker replies with result code 112. That reply is then delivered to the push screen
		// against the same pick intent.
		rightButton(students);
		assertEquals(112, shadowOf(students).getResultCode());
		shadowOf(push).receiveResult(pick, 112, shadowOf(students).getResultIntent());
		rightButton(push);
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		PracticeTabActivity tabs = signIn("student_chen");
		PushActivity pushed = tab(tabs, "three", PushActivity.class);
		clickRow(pushed.getListView(), 1, 0);
		Intent open = next();
		// The opened row carries the pushed paper's id and the pushId used when handing it in.
		assertEquals("p7", open.getStringExtra("id"));
		takeTest("p1", null, "B", "B", "B"); // handed in outside the push list, which stays open
		next();
		// Handing in with the pushId marks the push as done.
		takeTest("p7", open.getStringExtra("pushId"), "A", "A", "A", "A");
		next();
		clickRow(pushed.getListView(), 1, 0);
		// Once done, the same push row opens the wrong questions instead of the paper.
		assertEquals(WrongDetailActivity.class.getName(), next().getComponent().getClassName());

		PracticeTabActivity teacher = signIn("teacher_wang"); // 我的推送: the class's wrong questions; its curve
		clickRow(tab(teacher, "three", PushActivity.class).getListView(), 1, 0);
		WrongDetailActivity wrongs = start(WrongDetailActivity.class, next());
		// The teacher's view of the push starts at "1/3": three wrong questions across the class.
		waitFor(() -> text(wrongs, R.id.txt_count).equals("1/3"));
		CurveActivity curve = start(CurveActivity.class);
		Spinner classes = (Spinner) curve.findViewById(R.id.sp_course);
		waitFor(() -> classes.getAdapter() != null);
		classes.setSelection(1);
		LineChart line = (LineChart) curve.findViewById(R.id.lineChart);
		waitFor(() -> line.getData() != null);
		// The class curve's first point is 25, within 0.5.
		assertEquals(25f, line.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0.5f);
	}

	/** 我的收藏: list, open, delete after confirming. */
	@Test
	public void collections() {
		PracticeTabActivity tabs = signIn("student_liu");
		ProblemDetailActivity detail = start(ProblemDetailActivity.class, "id", "p3");
		waitFor(() -> text(detail, R.id.txt_title).length() > 0);
		click(detail, R.id.btn_collect);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		CollectionActivity collection = tab(tabs, "four", CollectionActivity.class);
		ListView list = collection.getListView();
		// Clicking the collected row starts the paper with id p3.
		clickRow(list, 1, 0);
		assertEquals("p3", next().getStringExtra("id"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
		// Deletion happens only after the alert's positive button; the list then empties.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Clicks the first child of the right-hand title bar. It then idles the main looper, so work
	 * the click posts runs before the test goes on.
	 */
	static void rightButton(android.app.Activity activity) {
		((ViewGroup) activity.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
