/*
 * Drives LoginActivity_ through ChatTest's login helper and the auth broadcasts. A good login
 * fills auth with self, teachers, parents and classes and finishes into HomeActivity_; empty
 * fields, a refused user type, a wrong password or a refused alias toast and leave no platform
 * key. A platform key, given as an extra or in an AUTH_REGISTERED broadcast, signs in without a
 * password, and AUTH_UNREGISTERED signs out, so the tests await the key turning null or set.
 */
package org.zenbenia.myqq.activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.zenbenia.myqq.ChatTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ChatTest {

    @Test
    public void loginGoesHomeWithTeachersParentsAndClasses() throws Exception {
        // The activity finishes once sign-in succeeds; started gives the class of the activity it
        // launched.
        LoginActivity_ activity = login("wanglaoshi", "123456");
        await(() -> activity.isFinishing());
        assertEquals(HomeActivity_.class, started(activity));
        assertEquals("王老师", auth.getSelf().getName());
        assertEquals("班主任", auth.getSelf().getPositionName());
        assertEquals("李老师", auth.getTeachers()[0].getName());
        assertEquals("张妈妈", auth.getParents()[0].getName());
        assertEquals("三年级一班", auth.getSchoolClasses()[0].getName());
        // Signed in already: the login screen goes straight home.
        LoginActivity_ again = Robolectric.setupActivity(LoginActivity_.class);
        assertEquals(HomeActivity_.class, started(again));
    }

    @Test
    public void emptyFieldsRefusedUserTypeAndWrongPasswordToast() throws Exception {
        // Empty account and empty password are toasted at once, while the refused user type and
        // the wrong password toasts arrive later and are awaited.
        login("", "123456");
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        login("wanglaoshi", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("xiaoming", "123456");
        await(() -> "抱歉，目前只允许老师或家长使用".equals(ShadowToast.getTextOfLatestToast()));
        login("wanglaoshi", "654321");
        await(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(auth.getPlatformKey());
    }

    @Test
    public void refusedAliasToastsAndStaysOnLogin() throws Exception {
        // The user id "T-1003" puts a '-' into the alias, which JPush does not take.
        LoginActivity_ activity = login("zhaolaoshi", "123456");
        await(() -> "注册用户标识时出错：alias字符串不合法".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(activity));
        assertNull(auth.getPlatformKey());
    }

    @Test
    public void platformKeySignInAuthReceiverAndSharedKey() throws Exception {
        login("lilaoshi");
        String platformKey = auth.getPlatformKey();
        // AUTH_UNREGISTERED, sent to the whole application, clears the platform key.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("AUTH_UNREGISTERED"));
        await(() -> auth.getPlatformKey() == null);

        // The saved key as a platformKey extra signs in again with no credentials.
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class,
                new Intent().putExtra("platformKey", platformKey)).setup().get();
        await(() -> activity.isFinishing());
        assertEquals(HomeActivity_.class, started(activity));
        assertEquals("李老师", auth.getSelf().getName());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("AUTH_UNREGISTERED"));
        await(() -> auth.getPlatformKey() == null);
        // AUTH_REGISTERED with the key signs in and starts home from the application context,
        // which needs FLAG_ACTIVITY_NEW_TASK; the mask checks that flag whatever other flags are
        // set.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("AUTH_REGISTERED").putExtra("platformKey", platformKey));
        await(() -> platformKey.equals(auth.getPlatformKey()));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Another user of the platform gets the same key, so each can address the other's alias and class tags.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("AUTH_UNREGISTERED"));
        await(() -> auth.getPlatformKey() == null);
        login("wanglaoshi");
        assertEquals(platformKey, auth.getPlatformKey());
    }
}
