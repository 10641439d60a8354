/*
 * Checks that QuestionActivity refuses users: an admin account is refused by role, and a parent
 * whose requestToken is swapped for an unknown one fails validation. In both cases the screen
 * finishes after showing its toast.
 */
package com.selritia.tbkt_old.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selritia.tbkt_old.Courses;
import com.selritia.tbkt_old.activity.question.QuestionActivity;
import com.selritia.tbkt_old.activity.rrt2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

	/**
	 * Runs the full setup, waits for the finish, then compares the latest toast.
	 */
	static void refused(Intent intent, String toast) throws Exception {
		final QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
		Courses.waitFor(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roleWithoutCourseAndUnknownTokenAreRefused() throws Exception {
		refused(Courses.signIn("admin_zhao", rrt2Activity.WZY), "此功能暂未支持该角色用户");
		// After the refused admin sign-in, UserData.userType holds 10.
		assertEquals(10, UserData.userType);
		refused(Courses.signIn("parent_li", rrt2Activity.WZY).putExtra("requestToken", "rt-unknown"), "用户验证失败,请重新验证");
	}
}
