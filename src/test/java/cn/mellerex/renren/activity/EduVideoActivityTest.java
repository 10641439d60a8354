/*
 * Robolectric tests of the education-video screens. Each test starts the square activity and waits
 * for its asynchronous lists to fill. It then follows each started intent by building the next
 * activity from it, checking rows, texts and toasts along the way. The awaiting and intent helpers
 * come from RenrenTest.
 */
package cn.mellerex.renren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.RenrenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EduVideoActivityTest extends RenrenTest {

	/**
	 * Gives the search field focus, both on the view and in the activity's shadow, before sending
	 * Enter. The key press is then handled as if typed into the focused field.
	 */
	static void search(EduVideoActivity activity, String key) {
		EditText edit = (EditText) activity.findViewById(R.id.et_search);
		edit.setText(key);
		edit.requestFocus();
		shadowOf(activity).setCurrentFocus(edit);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void squareSearchAndCourse() {
		EduVideoActivity activity = Robolectric.setupActivity(EduVideoActivity.class);
		GridView teachers = (GridView) activity.findViewById(R.id.lv_0);
		GridView local = (GridView) activity.findViewById(R.id.lv_3);
		// Both grids and the gallery fill only after loading, so the test waits for all three
		// before searching.
		await(() -> teachers.getAdapter().getCount() == 6 && local.getAdapter().getCount() == 6
				&& activity.findViewById(R.id.gallery).getVisibility() == View.VISIBLE);

		// A keyword with no match shows a toast and opens no results screen.
		search(activity, "不存在的课程");
		awaitToast("没找到相关课程");
		search(activity, "数学");
		Intent result = awaitStarted(activity);
		// The results screen is built from the exact started intent, so its extras carry the
		// search into it.
		VideoSearchResultActivity results = Robolectric.buildActivity(VideoSearchResultActivity.class, result).setup().get();
		ListView list = (ListView) results.findViewById(R.id.lv_search_result);
		assertEquals(3, list.getAdapter().getCount());

		// Clicking the second teacher item opens a course detail; that item's course is the one
		// checked below.
		teachers.performItemClick(null, 1, 1);
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, awaitStarted(activity)).setup().get();
		// The grade text is waited on because the detail fills in asynchronously; the title is
		// read only after that.
		await(() -> "初二".equals(((TextView) detail.findViewById(R.id.tv_grade)).getText().toString()));
		assertEquals("初二物理：光的折射", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		detail.findViewById(R.id.btn_play).performClick();
		// Play opens the player with the first lesson's video URL, and the player shows the course
		// title with "-第1课时" appended.
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.example/video/c1_1.mp4", play.getStringExtra("url"));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		assertEquals("初二物理：光的折射-第1课时", ((TextView) player.findViewById(R.id.video_name)).getText().toString());
	}

	@Test
	public void secondSquareShowsItsCourses() {
		// The second square activity is checked only for its six teacher items.
		_EduVideoActivity activity = Robolectric.setupActivity(_EduVideoActivity.class);
		GridView teachers = (GridView) activity.findViewById(R.id.lv_0);
		await(() -> teachers.getAdapter().getCount() == 6);
	}

	@Test
	public void moreListsPageByPage() {
		EduVideoActivity activity = Robolectric.setupActivity(EduVideoActivity.class);
		activity.findViewById(R.id.iv_more0).performClick();
		VideoListActivity more = Robolectric.buildActivity(VideoListActivity.class, awaitStarted(activity)).setup().get();
		ListView list = (ListView) more.findViewById(R.id.lv_video);
		// The adapter counts 8 course rows plus the header and footer views of the pull-to-refresh
		// list.
		await(() -> list.getAdapter().getCount() == 8 + 2);
		// Asking for the next page when there is none gives a toast instead of new rows.
		footer(list).performClick();
		awaitToast("没有更多课程");
	}
}
