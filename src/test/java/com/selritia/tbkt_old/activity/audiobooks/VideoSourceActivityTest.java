/*
 * Robolectric tests of an audiobook resource's detail screen for a signed-in teacher: praising,
 * collecting, reading the PDF, pushing to students, and a failed download. Each test first
 * validates the user through Courses, then builds activities from intents and waits with
 * Courses.waitFor for asynchronous results. Results are checked through views, toasts and the fake
 * server data in TbktCoursesEndpoints. One test reads that data back after a push, and another
 * edits it before opening a resource. Tests share that server data, so a change made by one test
 * is seen by any later test in the same run.
 */
package com.selritia.tbkt_old.activity.audiobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.practice.MyPushResourcesActivity;
import com.selritia.tbkt_old.activity.rrt2Activity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.TbktCoursesEndpoints;

@RunWith(RobolectricTestRunner.class)
public class VideoSourceActivityTest {

	@Test
	public void praiseCollectReadAndUncollect() throws Exception {
		// Validation must come first; the detail requests are made as this teacher.
		Courses.validate("teacher_wang", rrt2Activity.TBX);
		Intent intent = new Intent().putExtra("id", "r2");
		final VideoSourceActivity activity = Robolectric.buildActivity(VideoSourceActivity.class, intent).setup().get();
		final TextView praises = (TextView) activity.findViewById(R.id.txt_praise_count);
		// The count loads asynchronously; resource r2 starts at 5 praises.
		Courses.waitFor(() -> "(5)".contentEquals(praises.getText()));
		assertEquals("三年级数学上册乘法", ((TextView) activity.findViewById(R.id.txt_resouces_name)).getText().toString());

		// A praise raises the count by one, from 5 to 6.
		activity.findViewById(R.id.img_resourcesdetails_praise).performClick();
		Courses.waitFor(() -> "(6)".contentEquals(praises.getText()));
		assertEquals("(6)", praises.getText().toString());

		// The first collect succeeds. A second click on the same resource gets the failure toast,
		// so a duplicate collect is refused.
		activity.findViewById(R.id.img_resourcesdetails_collect).performClick();
		Courses.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.img_resourcesdetails_collect).performClick();
		Courses.waitFor(() -> "收藏失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏失败!", ShadowToast.getTextOfLatestToast());

		// Play fetches the book and opens MuPDFActivity on the local file. The file is checked to
		// be a PDF of one page through its header and page count.
		activity.findViewById(R.id.img_btn_play).performClick();
		Courses.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pdf = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		String book = FileUtils.readFileToString(new File(pdf.getData().getPath()), "US-ASCII");
		assertTrue(book.startsWith("%PDF-") && book.contains("/Count 1"));

		// visible() attaches the window, so the list can lay out its rows. The one resource
		// collected above is expected as the only row.
		final CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().visible().get();
		final ListView list = (ListView) collect.findViewById(R.id.lv_learn);
		Courses.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The delete button is clicked on a row view the adapter builds afresh; its listener still
		// acts on row 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
		Courses.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The item is deleted only after the confirm dialog's positive button. The toast then
		// names the deleted resource.
		confirm.findViewById(R.id.btn_dialog_positive).performClick();
		Courses.waitFor(() -> "删除成功:三年级数学上册乘法".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("删除成功:三年级数学上册乘法", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void teacherPushesToChosenStudents() throws Exception {
		Courses.validate("teacher_wang", rrt2Activity.TBX);
		final VideoSourceActivity detail = Robolectric.buildActivity(VideoSourceActivity.class,
				new Intent().putExtra("id", "r3")).setup().get();
		Courses.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_resouces_name)).length() > 0);
		// The push button starts MyTeacherPushActivity, which is built from that exact intent.
		detail.findViewById(R.id.img_resourcesdetails_push).performClick();
		MyTeacherPushActivity push = Robolectric.buildActivity(MyTeacherPushActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();

		push.findViewById(R.id.img_add_name).performClick();
		// The student picker is started for a result. The same request intent is handed back below
		// so the push screen can match the reply.
		Intent request = shadowOf(push).getNextStartedActivity();
		final MyPushResourcesActivity picker = Robolectric.buildActivity(MyPushResourcesActivity.class, request).setup().get();
		final ListView students = (ListView) picker.findViewById(R.id.lv_push_member);
		Courses.waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
		((CheckBox) picker.findViewById(R.id.checkbox_pushobject_choice_all)).setChecked(true);
		((ViewGroup) picker.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		// The picker's result intent is delivered with result code 112, and the push screen's grid
		// then shows the 3 chosen students.
		shadowOf(push).receiveResult(request, 112, shadowOf(picker).getResultIntent());
		assertEquals(3, ((GridView) push.findViewById(R.id.gridView_puash)).getAdapter().getCount());

		((ViewGroup) push.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		Courses.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(push.isFinishing());
		JSONArray pushes = TbktCoursesEndpoints.data.getJSONArray("pushes");
		// The push just sent is the last entry of the server's "pushes" array. It records the
		// resource id and the three student ids in order.
		JSONObject pushed = pushes.getJSONObject(pushes.size() - 1);
		assertEquals("r3", pushed.get("otherId"));
		assertEquals("[\"s1\",\"s2\",\"s3\"]", pushed.getJSONArray("receivers").toJSONString());
	}

	/** A book whose file cannot be fetched closes the wait and leaves no partial file. */
	@Test
	public void unfetchableBookClosesTheWait() throws Exception {
		Courses.validate("teacher_wang", rrt2Activity.TBX);
		Courses.freshData();
		// The first resource's PDF path is pointed at a URL the fake server cannot serve, before
		// the detail screen loads it.
		TbktCoursesEndpoints.data.getJSONArray("resources").getJSONObject(0).put("pdfPath", "http://res.service-hub.example/pdf/gone.pdf");
		final VideoSourceActivity detail = Robolectric.buildActivity(VideoSourceActivity.class,
				new Intent().putExtra("id", "r1")).setup().get();
		Courses.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_resouces_name)).length() > 0);
		detail.findViewById(R.id.img_btn_play).performClick();
		// The wait dialog must be showing right after the click, then close once the download
		// fails. No partial file may remain under tbkt_pdf.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Courses.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "tbkt_pdf/gone.pdf").exists());
	}
}
