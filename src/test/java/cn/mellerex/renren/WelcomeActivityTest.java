/*
 * Robolectric tests for the welcome screen. On a first run, the guide pager is shown and the
 * button on its last page starts the main screen. Once a last_version_code preference is stored,
 * the guide stays hidden and the main screen is started after the splash.
 */
package cn.mellerex.renren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.mellerex.renren.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends RenrenTest {

	@Test
	public void firstRunShowsGuidePagesThenMain() {
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_ad);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.framelayout_ad).getVisibility());
		// The guide has to have exactly three pages, so index 2 is the last one.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Calling the listener directly with SCROLL_STATE_IDLE makes the activity react as if the
		// swipe to the last page had settled, which shows the start button.
		activity.new MyPagerChangeListener().onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		View start = pager.getChildAt(2).findViewById(R.id.welcome_viewpager_bottom_btn);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunShowsSplashThenMain() throws Exception {
		// Storing last_version_code before the activity starts makes this start count as a later
		// run.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setInt("last_version_code", 1);
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.framelayout_ad).getVisibility());
		// The splash starts the main screen on its own, later, so the test waits for the start.
		assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
	}
}
