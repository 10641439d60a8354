/*
 * Checks the user center tab: login through its dialog, auto-login that lasts across a restart,
 * and what each menu item opens. login fills the dialog's username and password fields and presses
 * its login button, and each toast and view state is read right after. The restart destroys the
 * activity and clears the environment singleton, so the logged-in state must come back from
 * storage.
 */
package com.selritia.renrentong.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.renrentong.R;
import com.selritia.renrentong.ShellTest;
import com.selritia.renrentong.activity.MainActivity_;

import cn.mellerex.renren.activity.web.WebViewActivity;
import cn.sharesdk.tencent.qq.QQ;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zenbenia.myqq.activity.LoginActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterFragmentTest extends ShellTest {
	private static void login(Dialog dialog, String username, String password) {
		((EditText) dialog.findViewById(R.id._username)).setText(username);
		((EditText) dialog.findViewById(R.id._password)).setText(password);
		dialog.findViewById(R.id._login).performClick();
	}

	@Test
	public void loginChecksTheAccountAndAutoLoginIsKept() throws Exception {
		ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
		MainActivity_ main = controller.get();
		click(main, R.id._userCenter);
		UserCenterFragment center = (UserCenterFragment) main.fragments[3];
		// Before any login, the logged-in layout is hidden and auto-login cannot be turned on.
		assertEquals(View.GONE, center._loginLayout.getVisibility());
		assertFalse(center._autoLogin.isEnabled());

		click(main, R.id._unloginLayout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A wrong password shows the error toast and leaves the dialog open for another try.
		login(dialog, "13800000000", "wrong");
		assertEquals("帐号或密码错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Correct credentials close the dialog and swap the logged-out layout for the logged-in
		// one.
		login(dialog, "13800000000", "PASSWORD_PLACEHOLDER");
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, center._loginLayout.getVisibility());
		assertEquals(View.GONE, center._unloginLayout.getVisibility());

		// Auto-login is turned on before the restart, so the new process starts already logged in
		// with the box still checked.
		center._autoLogin.performClick();
		controller.pause().stop().destroy();
		newProcess();
		main = startMain();
		click(main, R.id._userCenter);
		center = (UserCenterFragment) main.fragments[3];
		assertEquals(View.GONE, center._unloginLayout.getVisibility());
		assertTrue(center._autoLogin.isChecked());
	}

	@Test
	public void itemsOpenMessagesPasswordUpdateAndAboutPages() {
		MainActivity_ main = startMain();
		click(main, R.id._userCenter);

		click(main, R.id._message);
		// The message item opens the chat login screen.
		assertEquals(LoginActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id._modifyPassword);
		// Password change is not offered; it only shows a "功能完善中..." dialog.
		assertEquals("功能完善中...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(main, R.id._update);
		// The update check replies from the server, so the looper runs until the dialog says the
		// version is current.
		waitFor(() -> "已经是最新版本！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		click(main, R.id._aboutOrg);
		Intent about = nextStarted(main);
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		// "About" opens WebViewActivity with a fixed page and the title "关于专委会".
		assertEquals("http://app.example/rrt/html/weiyuanhui.html", about.getStringExtra("url"));
		assertEquals("关于专委会", about.getStringExtra("title"));

		click(main, R.id._friend);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// The share dialog shows the share text in its title view, and its list of targets leaves
		// out QQ.
		assertEquals("中山教育人人通，成绩查询更轻松！http://share.example/", ((TextView) shadowOf(share).getCustomTitleView()).getText().toString());
		assertFalse(Arrays.asList(shadowOf(share).getItems()).contains(QQ.NAME));
	}
}
