/*
 * Drives the school search from choosing filters to the result list and its map and school-page
 * buttons. Filters are picked by clicking labelled cells in the type and property grids; submit
 * starts Search3DActivity with the matches as the "schools" extra. Each test then builds that next
 * screen from the captured intent, so what the search passes along is what gets displayed.
 */
package cn.mellerex.renren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.RenrenTest;
import cn.mellerex.renren.activity.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeacherSchoolActivityTest extends RenrenTest {

	@Test
	public void searchListsSchoolsWithPageAndMap() {
		SeacherSchoolActivity activity = Robolectric.setupActivity(SeacherSchoolActivity.class);
		// Both "小学" and "高中" are chosen, and together they yield three schools in the result list.
		withText(activity.findViewById(R.id.gv_type), "小学").performClick();
		withText(activity.findViewById(R.id.gv_type), "高中").performClick();
		activity.findViewById(R.id.btn_submit).performClick();
		// The result screen is built from the intent the search started, so its list is filled
		// only from the "schools" extra.
		Search3DActivity list = Robolectric.buildActivity(Search3DActivity.class, awaitStarted(activity)).setup().get();
		ListView schools = (ListView) list.findViewById(R.id.list);
		assertEquals(3, schools.getAdapter().getCount());

		// getView on the adapter yields each row's own buttons, so the row for index 0, the first
		// school, is what the map and page intents describe.
		schools.getAdapter().getView(0, null, schools).findViewById(R.id.to_map).performClick();
		Intent map = awaitStarted(list);
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		// The map URL must carry the first school's x and y values as query parameters, and the
		// "orientation" extra must be true.
		assertTrue(map.getStringExtra("url").contains("x=113.383&y=22.521"));
		assertEquals("石岐中心小学", map.getStringExtra("title"));
		assertTrue(map.getBooleanExtra("orientation", false));
		schools.getAdapter().getView(1, null, schools).findViewById(R.id.to_school).performClick();
		assertTrue(awaitStarted(list).getStringExtra("url").endsWith("index.jsp?id=1003"));
	}

	@Test
	public void noMatchSaysSoAndResetClears() {
		SeacherSchoolActivity activity = Robolectric.setupActivity(SeacherSchoolActivity.class);
		// "民办" together with "高中" matches no school, so no screen starts and only a toast appears.
		withText(activity.findViewById(R.id.gv_property), "民办").performClick();
		withText(activity.findViewById(R.id.gv_type), "高中").performClick();
		activity.findViewById(R.id.btn_submit).performClick();
		awaitToast("没有相关学校");
		activity.findViewById(R.id.btn_reset).performClick();
		// After reset clears every filter, submit passes the whole list of six schools.
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(6, ((java.util.ArrayList<?>) awaitStarted(activity).getSerializableExtra("schools")).size());
	}
}
