/*
 * Robolectric tests that drive the teacher lecture screen and the activities it leads to, all
 * inside the JVM. Each test builds an activity from the intent that Courses.signIn or a previous
 * screen gives, waits with Courses.waitFor for the views it needs, and then acts through clicks,
 * typed text, direct callbacks or raw touch events. Screens are chained by taking the next started
 * intent from an activity's shadow and building the next activity from that intent. The checks
 * cover intent extras, adapter counts, the ids of SyncResource items and the text of the latest
 * toast.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.widget.PullToRefreshView;
import com.selritia.tbkt_old.widget.videoBaidu.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.TbktCoursesEndpoints;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TeacherPrelectionActivityTest {

	@Test
	public void hotVideosPlayAndCollect() throws Exception {
		// setup().visible() attaches the window, so later clicks and touches reach views that are
		// laid out.
		final TeacherPrelectionActivity activity = Robolectric.buildActivity(TeacherPrelectionActivity.class,
				Courses.signIn("demo_user", rrt2Activity.MSJ)).setup().visible().get();
		// The grid's adapter is read right after this, so the wait needs both the view and its
		// adapter to exist.
		Courses.waitFor(() -> activity.findViewById(R.id.gv_teacherprelection) != null
				&& ((AdapterView<?>) activity.findViewById(R.id.gv_teacherprelection)).getAdapter() != null);
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gv_teacherprelection);
		assertEquals(4, grid.getAdapter().getCount());
		// Asks the adapter for a new row view for position 0 and clicks its image, instead of
		// looking up a child on screen.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivp_gridview_item).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be read only once.
		Intent detailIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals("v1", detailIntent.getStringExtra("id"));

		// The detail screen is built from the captured intent, so it receives the "id" extra "v1".
		final VideoSourceActivity detail = Robolectric.buildActivity(VideoSourceActivity.class, detailIntent).setup().get();
		Courses.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_resouces_name)).length() > 0);
		assertEquals("乘法口诀名师讲解", ((TextView) detail.findViewById(R.id.txt_resouces_name)).getText().toString());
		detail.findViewById(R.id.img_btn_play).performClick();
		// peekNextStartedActivity leaves the intent in the queue, so the wait does not use up the
		// intent read on the next line.
		Courses.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://res.service-hub.example/video/v1.mp4", play.getStringExtra("VideoPath"));

		// Collecting is confirmed by its toast before CollectActivity is built, so the new list
		// should already hold the collected video.
		detail.findViewById(R.id.img_resourcesdetails_collect).performClick();
		Courses.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		final CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().visible().get();
		final ListView list = (ListView) collect.findViewById(R.id.lv_learn);
		Courses.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void studentsPushesAndSearchListVideosOnly() throws Exception {
		Courses.freshData();
		final TeacherPrelectionActivity activity = Robolectric.buildActivity(TeacherPrelectionActivity.class,
				Courses.signIn("demo_user", rrt2Activity.MSJ)).setup().visible().get();
		Courses.waitFor(() -> activity.findViewById(R.id.gv_teacherprelection) != null
				&& ((AdapterView<?>) activity.findViewById(R.id.gv_teacherprelection)).getAdapter() != null);
		// Switches to the push tab; its list should hold exactly the one pushed resource, "v1".
		activity.findViewById(R.id.radbtn_send).performClick();
		final ListView pushes = (ListView) activity.findViewById(R.id.lv_learn);
		Courses.waitFor(() -> pushes.getAdapter() != null);
		assertEquals(1, pushes.getAdapter().getCount());
		assertEquals("v1", ((SyncResource) pushes.getAdapter().getItem(0)).getId());

		((EditText) activity.findViewById(R.id.et_serchContact)).setText("四年级");
		// The search keyword is the text typed into et_serchContact just above, and the results go
		// to lv_searching, not lv_learn.
		activity.findViewById(R.id.btn_search).performClick();
		final ListView found = (ListView) activity.findViewById(R.id.lv_searching);
		Courses.waitFor(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("v4", ((SyncResource) found.getAdapter().getItem(0)).getId());
	}

	@Test
	public void searchesAfterRefreshAndPagingShowOnlyTheNewVideos() throws Exception {
		Courses.freshData();
		final TeacherPrelectionActivity activity = Robolectric.buildActivity(TeacherPrelectionActivity.class,
				Courses.signIn("demo_user", rrt2Activity.MSJ)).setup().visible().get();
		Courses.waitFor(() -> activity.findViewById(R.id.gv_teacherprelection) != null
				&& ((AdapterView<?>) activity.findViewById(R.id.gv_teacherprelection)).getAdapter() != null);
		final ListView found = (ListView) activity.findViewById(R.id.lv_searching);
		PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.pullToRefreshView);
		EditText text = (EditText) activity.findViewById(R.id.et_serchContact);
		// The view references are taken first, and then Courses.refreshEmptySearch does its work
		// before the first real search.
		Courses.refreshEmptySearch(activity);

		text.setText("四年级");
		activity.findViewById(R.id.btn_search).performClick();
		Courses.waitFor(() -> found.getAdapter() != null);
		final Adapter firstPage = found.getAdapter();
		// Loads the next page by calling the footer callback directly, then idles the main looper
		// for one second so tasks posted with a delay can run.
		activity.onFooterRefresh(refresh);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The test waits for a new adapter object rather than a count, because a loaded page is
		// detected by the adapter being replaced.
		Courses.waitFor(() -> found.getAdapter() != firstPage);

		final Adapter paged = found.getAdapter();
		text.setText("英语");
		activity.findViewById(R.id.btn_search).performClick();
		Courses.waitFor(() -> found.getAdapter() != paged);
		// A new keyword after paging must show only its own single match, with no rows left from
		// the earlier search or its extra page.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("v3", ((SyncResource) found.getAdapter().getItem(0)).getId());

		// While search is open, back closes the search panel and keeps the activity running.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_search).getVisibility());
	}

	@Test
	public void aShortSearchLeavesTheNextSearchPaging() throws Exception {
		Courses.freshData();
		JSONArray resources = TbktCoursesEndpoints.data.getJSONArray("resources");
		for (int i = 0; i < 12; i++)
			resources.add(new JSONObject(new HashMap<String, Object>(resources.getJSONObject(6))).fluentPut("id", "k" + i).fluentPut("name", "口算练习" + i));
		final TeacherPrelectionActivity activity = Robolectric.buildActivity(TeacherPrelectionActivity.class,
				Courses.signIn("demo_user", rrt2Activity.MSJ)).setup().visible().get();
		Courses.waitFor(() -> activity.findViewById(R.id.gv_teacherprelection) != null
				&& ((AdapterView<?>) activity.findViewById(R.id.gv_teacherprelection)).getAdapter() != null);
		final ListView found = (ListView) activity.findViewById(R.id.lv_searching);
		EditText text = (EditText) activity.findViewById(R.id.et_serchContact);
		text.setText("英语");
		activity.findViewById(R.id.btn_search).performClick();
		// First comes a search with one result, smaller than a page, to check that it does not
		// stop paging for the next search.
		Courses.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);

		text.setText("口算练习");
		activity.findViewById(R.id.btn_search).performClick();
		// 10 rows is the first page of the 12 matches.
		Courses.waitFor(() -> found.getAdapter().getCount() == 10);
		// Scrolls to the last row, then drags upward on the pull-to-refresh view from y=400 to
		// y=100 to start the footer load.
		found.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View refresh = activity.findViewById(R.id.pullToRefreshView);
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// All 12 rows show up only if the earlier short search left paging on.
		Courses.waitFor(() -> found.getAdapter().getCount() == 12);
		Courses.freshData();
		assertEquals(12, found.getAdapter().getCount());
	}

	@Test
	public void teacherPushesToPickedStudents() throws Exception {
		Courses.validate("teacher_wang", rrt2Activity.MSJ);
		// Starts straight on the detail screen for "v2", after Courses.validate instead of a
		// signed-in launch intent.
		final VideoSourceActivity detail = Robolectric.buildActivity(VideoSourceActivity.class, new Intent().putExtra("id", "v2")).setup().get();
		Courses.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_resouces_name)).length() > 0);
		detail.findViewById(R.id.img_resourcesdetails_push).performClick();
		TeacherPushActivity push = Robolectric.buildActivity(TeacherPushActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		push.findViewById(R.id.img_add_name).performClick();
		final PushResourcesActivity picker = Robolectric.buildActivity(PushResourcesActivity.class, shadowOf(push).getNextStartedActivity()).setup().get();
		final ListView students = (ListView) picker.findViewById(R.id.lv_push_member);
		// The picker is used only after its three students have loaded.
		Courses.waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
		((CheckBox) picker.findViewById(R.id.checkbox_pushobject_choice_all)).setChecked(true);
		((ViewGroup) picker.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		// Select-all and the first button of the right-hand bar send the picked students back in a
		// new TeacherPushActivity intent.
		final TeacherPushActivity chosen = Robolectric.buildActivity(TeacherPushActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
		Courses.waitFor(() -> "古诗朗读与赏析".contentEquals(((TextView) chosen.findViewById(R.id.txt_courseware_title)).getText()));
		// All three picked students appear in the push grid.
		assertEquals(3, ((GridView) chosen.findViewById(R.id.gridView_puash)).getAdapter().getCount());
		((ViewGroup) chosen.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		Courses.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// After submitting, the screen starts an activity for the pushed resource "v2".
		assertEquals("v2", shadowOf(chosen).getNextStartedActivity().getStringExtra("id"));
	}
}
