/*
 * Robolectric tests that drive the account screens against the server the base class starts,
 * waiting for asynchronous replies with await and awaitToast. The first test registers, logs in,
 * edits the profile and changes the password in one flow, so each step relies on the account and
 * login made before it. The second covers an account that is not yet activated: the mail prompt
 * after registering, login being refused, and resetting the password.
 */
package cn.mellerex.renren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends RenrenTest {

	/**
	 * Sets the text of the TextView with that id; the tests use it to type into input fields.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerLogInViewAndEditProfileChangePassword() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.txt_account, "t1@school.example");
		type(register, R.id.txt_passwd, "abc");
		// The repeat password differs from the password, so registration has to stop with a toast
		// before anything is sent.
		type(register, R.id.txt_repeat_passwd, "abd");
		register.findViewById(R.id.btn_regist).performClick();
		awaitToast("密码不一致");
		type(register, R.id.txt_repeat_passwd, "abc");
		type(register, R.id.nike_name, "小天");
		register.findViewById(R.id.btn_regist).performClick();
		// Registration counts as done once the activity finishes with RESULT_OK.
		await(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// The login screen has to start prefilled with the account that was just registered.
		assertEquals("t1@school.example", ((TextView) login.findViewById(R.id.txt_account)).getText().toString());
		type(login, R.id.txt_passwd, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		awaitToast("密码错误");
		type(login, R.id.txt_passwd, "abc");
		login.findViewById(R.id.btn_login).performClick();
		await(login::isFinishing);
		// A successful login has to both set the current account and store is_login as true.
		assertEquals("t1@school.example", AppApplication.currentAccount);
		assertTrue(SharedPreferencesUtil.getInstance(login).getBoolean("is_login", false));

		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.setting_people).performClick();
		// The profile screen is built from the intent the settings click started, so it receives
		// the same extras the app would pass.
		PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		// The nickname comes back from the server asynchronously, so it is awaited rather than
		// read at once.
		await(() -> "小天".equals(((TextView) people.findViewById(R.id.nike_name)).getText().toString()));
		// txt_right puts the profile into edit mode, which has to make the save button visible.
		people.findViewById(R.id.txt_right).performClick();
		assertEquals(View.VISIBLE, people.findViewById(R.id.btn_regist).getVisibility());
		type(people, R.id.txt_qq, "778899");
		people.findViewById(R.id.btn_regist).performClick();
		awaitToast("修改成功");

		setting.findViewById(R.id.setting_password).performClick();
		// The password screen is built the same way, from the intent that settings started.
		PasswordModifyActivity modify = Robolectric.buildActivity(PasswordModifyActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		type(modify, R.id.txt_old_passwd, "abc");
		type(modify, R.id.txt_new_passwd, "def");
		modify.findViewById(R.id.btn_modify).performClick();
		awaitToast("修改密码成功");
	}

	@Test
	public void inactiveAccountResendsMailAndResetsPassword() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.txt_account, "newuser@school.example");
		type(register, R.id.txt_passwd, "654321");
		type(register, R.id.txt_repeat_passwd, "654321");
		register.findViewById(R.id.btn_regist).performClick();
		// The account must be unactivated, and the reply has to be a confirmation dialog offering
		// to send the activation mail.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null // the reply's dialog, not the progress dialog 正在注册...
				&& "该账号没激活，确定要发送激活链接到邮箱吗".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Confirming the dialog asks the server to send the activation mail again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("发送邮件成功，请到邮箱激活账号");

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// No password is typed, so login has to be refused locally with a toast.
		login.findViewById(R.id.btn_login).performClick();
		awaitToast("密码不能为空");
		type(login, R.id.txt_passwd, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// With the correct password the server still refuses, because the account is not
		// activated.
		awaitToast("账号未激活，请登录注册邮箱激活");

		login.findViewById(R.id.btn_rest_passwd).performClick();
		// The reset screen comes from the intent that btn_rest_passwd started on the login screen.
		PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(reset, R.id.txt_passwd, "n3w");
		reset.findViewById(R.id.btn_modify).performClick();
		awaitToast("重置密码成功");
	}
}
