/*
 * Base for the chat tests. Before each test it clears the instance_ fields of MyQQApi_ and Auth_,
 * so both singletons are rebuilt against the current test's application, then waits for the server
 * time offset. await polls a condition while idling the main looper, because the server answers on
 * other threads. The login helpers, push, alias, count and started let subclasses sign in through
 * LoginActivity_, hand JPush custom messages to MessageReceiver_ directly, and inspect the
 * database and started activities.
 */
package org.zenbenia.myqq;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenbenia.myqq.activity.LoginActivity_;
import org.zenbenia.myqq.receiver.MessageReceiver_;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the chat part's tests: the stand-in server, a fresh MyQQApi for each test's application, waiting, logging in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTest {

    protected MyQQApi api;
    protected Auth auth;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void freshApi() throws Exception {
        // The singletons outlive a test's application; each test gets ones bound to its own.
        for (Class<?> c : new Class<?>[]{MyQQApi_.class, Auth_.class}) {
            // Nulls the static instance_ field by reflection, so the next getInstance call builds
            // a new object.
            Field f = c.getDeclaredField("instance_");
            f.setAccessible(true);
            f.set(null, null);
        }
        api = MyQQApi.getInstance();
        auth = Auth_.getInstance_(MyQQApplication.getInstance());
        // Tests start only once the API has its server time offset.
        await(() -> api.isServerTimeOffsetCreated());
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each pass fails once 10 seconds have passed, idles the main looper, then sleeps 10 ms;
        // an exception thrown by the condition propagates.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the condition holds, so work the reply posted is run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only clicks login and returns; it does not wait for the server.
     */
    protected LoginActivity_ login(String account, String password) {
        LoginActivity_ activity = Robolectric.setupActivity(LoginActivity_.class);
        ((EditText) activity.findViewById(R.id._account)).setText(account);
        ((EditText) activity.findViewById(R.id._password)).setText(password);
        activity.findViewById(R.id._login).performClick();
        return activity;
    }

    protected void login(String account) throws Exception {
        login(account, "123456");
        // A non-null platform key marks the login as complete.
        await(() -> auth.getPlatformKey() != null);
    }

    /** A JPush custom message as the push service would deliver it. */
    protected Intent push(String msgId, String content, String senderId, String receiverType, String receiverValue, boolean cutOff) throws Exception {
        // The category is the app's package name.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, content);
        // TAG receivers get the title "班级", every other receiver type gets "李老师".
        intent.putExtra(JPushInterface.EXTRA_TITLE, "TAG".equals(receiverType) ? "班级" : "李老师");
        // The extras carry the message fields as JSON, with sendTime formatted by the API's own
        // date format.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("msgId", msgId).put("sendUserId", senderId)
                .put("receiverType", receiverType).put("receiverValue", receiverValue).put("isCutOff", cutOff).put("seconds", 3)
                .put("sendTime", api.getSystemDateFormat().format(new Date())).toString());
        // Handed to the manifest's receiver class directly: Robolectric would hand the receiver's own
        // ordered MESSAGE_RECEIVED the push's pending result.
        new MessageReceiver_().onReceive(RuntimeEnvironment.getApplication(), intent);
        // Runs whatever the receiver posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    protected String alias(String userId) {
        return Utils.newAlias(auth.getPlatformKey(), userId);
    }

    /**
     * Returns the first column of the first row, so the query must yield a row, as a COUNT query
     * does; on no rows getInt throws.
     */
    protected int count(String sql, String... args) {
        Cursor c = api.getDatabase().rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Returns null when nothing was started, Object.class for an intent without a component, and
     * otherwise the class named by the component.
     */
    protected static Class<?> started(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? Object.class : classOf(intent.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A component naming an unknown class fails the test with a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
