/*
 * Sends pushes through ChatTest's push helper and checks what the receiver stores and notifies. A
 * cut-off text is completed from the server, saved unread and notified; pushes from oneself, from
 * an unknown sender or after sign-out leave nothing stored.
 */
package org.zenbenia.myqq.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.zenbenia.myqq.ChatTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageReceiverTest extends ChatTest {

    /**
     * The whole text the server holds for message 1; the push carries only its start with an
     * ellipsis and is flagged true as cut off.
     */
    private final String full = "王老师您好，明天的家长会改到下午三点，在三楼会议室，请通知班上的家长准时参加，谢谢。";

    @Test
    public void cutOffPushIsFetchedStoredAndNotified() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        login("wanglaoshi");
        Intent pushed = push("1", "王老师您好，明天的家长会…", "1002", "ALIAS", alias("1001"), true);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(pushed));
        await(() -> count("SELECT COUNT(*) FROM Message WHERE id='1' AND unread=1 AND content=?", full) == 1);
        // The notification is tagged with the sender id 1002 and id 0; a second message from that
        // sender replaces it with a count in the title.
        await(() -> notifications.getNotification("1002", 0) != null);
        Notification notification = notifications.getNotification("1002", 0);
        assertEquals("李老师", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(full, notification.extras.getString(Notification.EXTRA_TEXT));

        push("904", "在吗", "1002", "ALIAS", alias("1001"), false);
        await(() -> "李老师(2)".equals(notifications.getNotification("1002", 0).extras.getString(Notification.EXTRA_TITLE)));
    }

    @Test
    public void pushesFromSelfOrStrangersOrWhenSignedOutAreDropped() throws Exception {
        login("wanglaoshi");
        String self = alias("1001");
        push("905", "自己", "1001", "ALIAS", self, false);
        push("906", "陌生人", "9999", "ALIAS", self, false);
        // discardAuth signs out before the third push; none of the three pushes may leave a
        // Message row.
        api.discardAuth();
        push("907", "已退出", "1002", "ALIAS", self, false);
        await(() -> true);
        assertEquals(0, count("SELECT COUNT(*) FROM Message"));
    }
}
