/*
 * Drives AudioBooksActivity under Robolectric for a teacher account: Courses.freshData resets the
 * server data, and Courses.signIn builds the launch intent. The lists fill only after the server
 * answers, so every check first polls count through Courses.waitFor. The first test visits the
 * lists in order: the grid shown on start, the pushed list behind radbtn_send, and the search
 * results. The second test checks that a search made after a footer refresh replaces the paged
 * results instead of adding to them, and that back closes the search panel instead of finishing
 * the activity.
 */
package com.selritia.tbkt_old.activity.audiobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.rrt2Activity;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioBooksActivityTest {

	/**
	 * Returns 0 while the view is missing or has no adapter yet, so waitFor conditions can poll it
	 * before the list exists without throwing.
	 */
	static int count(AudioBooksActivity activity, int id) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
		return view == null || view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	@Test
	public void hotPushedAndSearchedBooks() throws Exception {
		Courses.freshData();
		final AudioBooksActivity activity = Robolectric.buildActivity(AudioBooksActivity.class,
				Courses.signIn("teacher_wang", rrt2Activity.TBX)).setup().visible().get();
		// The grid reports 0 until the first reply lands, so the wait comes before the assertion;
		// the fresh data gives 4 items.
		Courses.waitFor(() -> count(activity, R.id.gv_teacherprelection) > 0);
		assertEquals(4, count(activity, R.id.gv_teacherprelection));

		// Switching to the pushed tab loads lv_learn asynchronously, hence the second wait.
		activity.findViewById(R.id.radbtn_send).performClick();
		Courses.waitFor(() -> count(activity, R.id.lv_learn) > 0);
		ListView pushes = (ListView) activity.findViewById(R.id.lv_learn);
		assertEquals("r1", ((com.selritia.tbkt_old.model.resource.SyncResource) pushes.getAdapter().getItem(0)).getId());
		assertEquals(1, pushes.getAdapter().getCount());

		((EditText) activity.findViewById(R.id.et_serchContact)).setText("数学");
		activity.findViewById(R.id.btn_search).performClick();
		Courses.waitFor(() -> count(activity, R.id.lv_searching) > 0);
		// The search term matches 2 resources in the fresh data.
		assertEquals(2, count(activity, R.id.lv_searching));
	}

	@Test
	public void searchesAfterRefreshAndPagingShowOnlyTheNewResults() throws Exception {
		Courses.freshData();
		final AudioBooksActivity activity = Robolectric.buildActivity(AudioBooksActivity.class,
				Courses.signIn("teacher_wang", rrt2Activity.TBX)).setup().visible().get();
		Courses.waitFor(() -> count(activity, R.id.gv_teacherprelection) > 0);
		// The list view is captured once; the waits below compare adapter identity, so they detect
		// each result by a new adapter instance being set.
		final ListView found = (ListView) activity.findViewById(R.id.lv_searching);
		PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.pullToRefreshView);
		EditText text = (EditText) activity.findViewById(R.id.et_serchContact);
		Courses.refreshEmptySearch(activity);

		text.setText("数学");
		activity.findViewById(R.id.btn_search).performClick();
		Courses.waitFor(() -> count(activity, R.id.lv_searching) == 2);
		final Adapter twoBooks = found.getAdapter();
		// The footer refresh is called directly, and idleFor advances the main looper clock by a
		// second so that delayed posts run.
		activity.onFooterRefresh(refresh);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Courses.waitFor(() -> found.getAdapter() != twoBooks);

		final Adapter paged = found.getAdapter();
		text.setText("语文");
		activity.findViewById(R.id.btn_search).performClick();
		// After the new search the list holds only r1, so the paged rows from the earlier term are
		// gone rather than kept ahead of the new result.
		Courses.waitFor(() -> found.getAdapter() != paged);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("r1", ((SyncResource) found.getAdapter().getItem(0)).getId());

		// While the search panel is showing, back hides ll_search and leaves the activity running.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_search).getVisibility());
	}
}
