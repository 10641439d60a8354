/*
 * Robolectric tests for the exam score query screen, run against the server the base class starts.
 * They check that a good query fills the score list and the total and stores the number in the
 * history. They also check the toast shown when no exam list could be loaded, the replies for an
 * unknown number and for an exam whose query period has ended, and that ticking the current-user
 * box needs a login.
 */
package cn.mellerex.renren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.mellerex.renren.LoginActivity;
import cn.mellerex.renren.R;
import cn.mellerex.renren.RenrenTest;
import cn.mellerex.renren.base.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NLScoreActivityTest extends RenrenTest {

	/**
	 * Set by each test before it calls query, which reads its views from it.
	 */
	NLScoreActivity activity;

	/**
	 * Selects the exam at the given index, types the exam number and presses query.
	 */
	void query(int exam, String examno) {
		Spinner exams = (Spinner) activity.findViewById(R.id.sp_exam_info);
		// The exam list arrives from the server after setup, so the spinner is awaited until it
		// holds its two entries.
		await(() -> exams.getAdapter().getCount() == 2);
		exams.setSelection(exam);
		((AutoCompleteTextView) activity.findViewById(R.id.edt_num)).setText(examno);
		activity.findViewById(R.id.btn_query).performClick();
	}

	@Test
	public void queryShowsScoresTotalAndKeepsHistory() {
		activity = Robolectric.setupActivity(NLScoreActivity.class);
		query(0, "2014001001");
		ListView scores = (ListView) activity.findViewById(R.id.gv_score);
		// The reply for 2014001001 has to fill three score rows, show the total 315.5 and reveal
		// the radar chart.
		await(() -> scores.getAdapter().getCount() == 3);
		assertEquals("315.5", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.radar_frame).getVisibility());
		TextView clear = (TextView) activity.findViewById(R.id.clear_history);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// A successful query stores the number as the first history entry offered by the
		// autocomplete.
		assertEquals("2014001001", ((AutoCompleteTextView) activity.findViewById(R.id.edt_num)).getAdapter().getItem(0));
		clear.performClick();
		// Clearing the history hides the clear link at once, with no wait.
		assertEquals(View.GONE, clear.getVisibility());

		activity.findViewById(R.id.txt_right).performClick();
		// txt_right has to open a dialog.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void queryWithoutExamListShowsHint() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, the exam list never loads, so pressing query has to fall back to the
		// hint toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity = Robolectric.setupActivity(NLScoreActivity.class);
		((AutoCompleteTextView) activity.findViewById(R.id.edt_num)).setText("2014001001");
		activity.findViewById(R.id.btn_query).performClick();
		awaitToast("暂无考试项目信息\n请稍后重试");
	}

	@Test
	public void unknownNumberClosedExamAndLogin() {
		// An empty current account means no one is logged in, which the last check of this test
		// depends on.
		AppApplication.currentAccount = "";
		activity = Robolectric.setupActivity(NLScoreActivity.class);
		query(0, "9999");
		// An unknown number has to give the no-scores toast rather than an empty list.
		awaitToast("暂无成绩信息,注意正确输入考号");
		query(1, "2014034001");
		awaitToast("对不起,该考试已结束查询");

		((CheckBox) activity.findViewById(R.id.cb_current_user)).setChecked(true);
		// Without a login, ticking the box has to be undone right away and the login screen
		// started instead.
		assertFalse(((CheckBox) activity.findViewById(R.id.cb_current_user)).isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
