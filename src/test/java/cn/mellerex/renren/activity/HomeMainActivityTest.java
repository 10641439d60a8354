/*
 * Robolectric tests of the home screen, which holds bulletin, news and school lists in a
 * ViewPager. They page a list with its footer, refresh it with a pull, and switch tabs. They also
 * open a news detail, check the area and school spinners, and check which notice receivers stay
 * registered. The waiting and intent helpers come from RenrenTest.
 */
package cn.mellerex.renren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.mellerex.renren.R;
import cn.mellerex.renren.RenrenTest;
import cn.mellerex.renren.bean.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest extends RenrenTest {

	/** Rows of a pull-to-refresh list, without its header and footer. */
	static int rows(ListView list) {
		// The adapter also counts the header and footer views, so 2 is subtracted, e.g. 12 items
		// mean 10 rows.
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void listsPageAndOpenDetail() {
		HomeMainActivity activity = Robolectric.setupActivity(HomeMainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		ListView bulletins = (ListView) activity.findViewById(R.id.lv_bulletin);
		ListView news = (ListView) activity.findViewById(R.id.lv_news);
		await(() -> rows(bulletins) == 10 && rows(news) == 10);

		// The first footer click loads the second page, which here adds 2 rows.
		footer(bulletins).performClick();
		await(() -> rows(bulletins) == 12);
		// A further click finds no more data: a toast is shown and the count stays at 12.
		footer(bulletins).performClick();
		awaitToast("暂无公告");
		assertEquals(12, rows(bulletins));
		// Pressing at y=10 and releasing at y=1000 is a 990px downward pull. It reloads the first
		// page and drops the count back to 10.
		bulletins.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		bulletins.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
		await(() -> rows(bulletins) == 10);

		activity.findViewById(R.id.tab_news).performClick();
		// Tabs drive the pager, so the news tab must select page 1.
		assertEquals(1, pager.getCurrentItem());
		// The news item is passed to the detail screen as a serialized News in the "news" extra.
		news.performItemClick(null, 2, 2);
		Intent detail = awaitStarted(activity);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("我市新增三所公办幼儿园", ((News) detail.getSerializableExtra("news")).getTitle());

		activity.findViewById(R.id.tab_school).performClick();
		ListView school = (ListView) activity.findViewById(R.id.lv_school);
		await(() -> rows(school) == 6);

		// A second instance is built and destroyed, yet one "action_notice" receiver stays
		// registered. Destroying one instance must therefore remove only its own receiver, not the
		// live one's.
		Robolectric.buildActivity(HomeMainActivity.class).setup().destroy();
		assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("action_notice")).size());
	}

	@Test
	public void areaChoiceListsItsSchools() {
		HomeMainActivity activity = Robolectric.setupActivity(HomeMainActivity.class);
		// The right icon reveals the spinner bar. Choosing area 1 then loads that area's two
		// schools into the school spinner.
		activity.findViewById(R.id.iv_right).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_spinner).getVisibility());
		((Spinner) activity.findViewById(R.id.sp_area)).setSelection(1);
		Spinner schools = (Spinner) activity.findViewById(R.id.sp_school);
		await(() -> schools.getAdapter().getCount() == 2);
		assertEquals("东区中学", schools.getAdapter().getItem(0));
	}
}
