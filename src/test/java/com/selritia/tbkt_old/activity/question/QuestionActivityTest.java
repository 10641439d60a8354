/*
 * Tests the question screens under Robolectric against data reset before each test, since the
 * tests add a question, an answer, a 赞 and an accepted answer. QuestionActivity is opened with a
 * Courses.signIn intent. Its tabs swap in fragments that show an android.R.id.list, read through
 * list and titles. AskQuestionActivity is reached from the activity's own started intent, and its
 * RESULT_OK makes the new question appear first under my_ask. The last test moves between accounts
 * with Courses.validate: one account answers and toggles 赞 in QuestionDetailActivity, and another
 * accepts that answer in QuestionMineActivity.
 */
package com.selritia.tbkt_old.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.model.question.Question;
import com.selritia.tbkt_old.model.question.QuestionAnswer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.TbktCoursesEndpoints;


@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	/**
	 * Returns null while the current fragment has not yet put a list into the layout, so waits can
	 * poll it safely.
	 */
	static ListAdapter list(QuestionActivity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		return list == null ? null : list.getAdapter();
	}

	/**
	 * Clicks the tab and waits for exactly count rows, so a list still left from the previous tab
	 * with another size does not match. It then joins each Question title followed by ";"; for
	 * example, two rows give "A;B;".
	 */
	static String titles(final QuestionActivity activity, int tab, int count) throws Exception {
		activity.findViewById(tab).performClick();
		Courses.waitFor(() -> true); // the tab's fragment replaces the list shown
		Courses.waitFor(() -> list(activity) != null && list(activity).getCount() == count);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list(activity).getCount(); i++)
			titles.append(((Question) list(activity).getItem(i)).getTitle()).append(";");
		return titles.toString();
	}

	/**
	 * Builds a fresh view for row 0 and returns its tv_best_content; the last test reads the
	 * accepted answer there.
	 */
	static TextView best(ListView list) {
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_best_content);
	}

	/**
	 * Each test changes the server data, so it is reset before every test.
	 */
	@Before
	public void data() {
		Courses.freshData();
	}

	@Test
	public void fourListsSearchAndAsk() throws Exception {
		final QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class,
				Courses.signIn("demo_user", rrt2Activity.WZY)).setup().visible().get();
		// the tabs get their listeners and the first list only when the sign-in check has answered;
		// a tab clicked before that is checked already and never shows its list
		Courses.waitFor(() -> activity.findViewById(android.R.id.list) != null);
		// Fresh data gives 2 questions under un_solve, 1 under solve and 1 under my_ask.
		assertEquals("apple 的复数怎么写？;古诗《静夜思》的作者是谁？;", titles(activity, R.id.un_solve, 2));
		assertEquals("乘法口诀怎么记得快？;", titles(activity, R.id.solve, 1));
		assertEquals("apple 的复数怎么写？;", titles(activity, R.id.my_ask, 1));

		// Returns to un_solve before searching, so the search runs on that tab's list, where one
		// question matches the term.
		activity.findViewById(R.id.un_solve).performClick();
		((EditText) activity.findViewById(R.id.et_search)).setText("古诗");
		activity.findViewById(R.id.img_search).performClick();
		Courses.waitFor(() -> list(activity) != null && list(activity).getCount() == 1);
		assertEquals(1, list(activity).getCount());

		((ViewGroup) activity.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		// The ask button starts AskQuestionActivity through an intent, which is taken here and
		// built by hand, because Robolectric does not launch it.
		Intent askIntent = shadowOf(activity).getNextStartedActivity();
		final AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, askIntent).setup().get();
		// Waits for the course button to be filled, so the empty-content toast below is the first
		// check reached.
		Courses.waitFor(() -> "语文".contentEquals(((android.widget.Button) ask.findViewById(R.id.btn_course)).getText()));
		ask.findViewById(R.id.btn_ask_question).performClick();
		assertEquals("请输入问题内容！", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.et_ask_question)).setText("古诗怎么背？");
		ask.findViewById(R.id.btn_ask_question).performClick();
		// A valid question finishes the screen with RESULT_OK, and my_ask then holds 2 rows with
		// the new question first.
		Courses.waitFor(() -> ask.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
		assertTrue(titles(activity, R.id.my_ask, 2).startsWith("古诗怎么背？;"));
	}

	@Test
	public void backLeavesBeforeValidationAnswers() throws Exception {
		// The activity is only created, so back is pressed before the sign-in check has answered.
		// The activity still finishes, and the later reply still checks un_solve.
		final QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class,
				Courses.signIn("demo_user", rrt2Activity.WZY)).create().get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		Courses.waitFor(() -> ((RadioButton) activity.findViewById(R.id.un_solve)).isChecked());
	}

	@Test
	public void askBeforeTheCourseLoads() throws Exception {
		// Built without an intent, so the course is still empty when asking; the course arrives
		// afterwards.
		final AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).create().get();
		((EditText) ask.findViewById(R.id.et_ask_question)).setText("古诗怎么背？");
		ask.findViewById(R.id.btn_ask_question).performClick();
		assertEquals("请选择科目！", ShadowToast.getTextOfLatestToast());
		Courses.waitFor(() -> "语文".contentEquals(((Button) ask.findViewById(R.id.btn_course)).getText()));
	}

	@Test
	public void answerZanTwiceAndAccept() throws Exception {
		Courses.validate("student_zhang", rrt2Activity.WZY);
		final QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("questionId", "q3")).setup().get();
		final ListView answers = (ListView) detail.findViewById(R.id.listView);
		((EditText) detail.findViewById(R.id.et_answer)).setText("apples");
		detail.findViewById(R.id.btn_answer).performClick();
		// The posted answer appears as row 1 beside the existing one, so the wait is for more than
		// one row.
		Courses.waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getCount() > 1);
		assertEquals(2, answers.getAdapter().getCount());
		// a second 赞 takes the first back, on the screen and on the server
		final Button zan = (Button) answers.getAdapter().getView(1, null, answers).findViewById(R.id.btn_zan);
		// Row 1 is the new answer: the first click shows 1, and the second takes the 赞 back to 0.
		zan.performClick();
		Courses.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", zan.getText().toString());
		zan.performClick();
		Courses.waitFor(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", zan.getText().toString());
		// The server record of that answer is checked too: its zans array must be empty after the
		// second click.
		assertEquals("[]", TbktCoursesEndpoints.data.getJSONArray("questions").getJSONObject(2)
				.getJSONArray("answers").getJSONObject(0).getJSONArray("zans").toJSONString());

		Courses.validate("demo_user", rrt2Activity.WZY);
		final QuestionMineActivity mine = Robolectric.buildActivity(QuestionMineActivity.class,
				new Intent().putExtra("questionId", "q3")).setup().get();
		final ListView mineList = (ListView) mine.findViewById(R.id.listView);
		Courses.waitFor(() -> mineList.getAdapter() != null && mineList.getAdapter().getCount() > 1);
		QuestionAnswer answer = (QuestionAnswer) mineList.getAdapter().getItem(1);
		assertEquals("apples", answer.getContent());
		// Accepting row 1 as demo_user makes row 0's best-answer text read "apples".
		mineList.getAdapter().getView(1, null, mineList).findViewById(R.id.btn_accept).performClick();
		Courses.waitFor(() -> "apples".contentEquals(best(mineList).getText()));
		assertEquals("apples", best(mineList).getText().toString());
	}
}
