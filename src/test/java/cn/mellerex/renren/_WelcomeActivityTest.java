/*
 * Tests the shell's welcome activity in one flow. On the first start, the guide pager is swiped
 * page by page, and its button, missing until the last page settles, starts MainActivity_. A
 * second start then shows only the splash image and moves on to MainActivity_ by itself, finishing
 * as it does. nextStarted and waitFor come from the ShellTest base.
 */
package cn.mellerex.renren;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selritia.renrentong.R;
import com.selritia.renrentong.ShellTest;
import com.selritia.renrentong.activity.MainActivity_;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class _WelcomeActivityTest extends ShellTest {
	/** The guide's button, shown once the last page has settled. */
	static View guideButton(ViewPager guide) {
		// Looks through the pager's page views, which are its children, for the first page whose
		// button is visible.
		for (int i = 0; i < guide.getChildCount(); i++) {
			View button = guide.getChildAt(i).findViewById(R.id.welcome_viewpager_bottom_btn);
			// Only a visible button counts, so the hidden buttons on earlier pages make this
			// return null.
			if (button.getVisibility() == View.VISIBLE)
				return button;
		}
		return null;
	}

	@Test
	public void firstRunShowsTheGuideThenTheTabsLaterRunsTheSplash() {
		_WelcomeActivity welcome = Robolectric.buildActivity(_WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.framelayout_ad).getVisibility());
		ViewPager guide = welcome.findViewById(R.id.viewpager_ad);
		int pages = guide.getAdapter().getCount();
		for (int page = 1; page < pages; page++) {
			// Before each swipe, no page may show the button yet.
			assertNull(guideButton(guide));
			guide.setCurrentItem(page, true);
			// One second of looper time lets the smooth-scroll animation finish and the page
			// settle, which is when the button can appear.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// After the loop the last page has settled, so the button must be there.
		guideButton(guide).performClick();
		assertEquals(MainActivity_.class.getName(), nextStarted(welcome).getComponent().getClassName());

		// A second start in the same test runs with whatever state the first run left behind, so
		// it takes the splash path.
		_WelcomeActivity splash = Robolectric.buildActivity(_WelcomeActivity.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.framelayout_ad).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_ad).getVisibility());
		// The splash moves on after a delay, so the test waits until an activity start is pending.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(MainActivity_.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
