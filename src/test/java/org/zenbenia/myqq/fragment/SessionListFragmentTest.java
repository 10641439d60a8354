/*
 * Checks the session list on the home screen: each row shows a name with its unread count in
 * brackets and the last message prefixed by its sender. Rows follow received pushes, the opening
 * of a chat and a sent message, as the list's broadcasts report them.
 */
package org.zenbenia.myqq.fragment;

import android.app.ListFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.zenbenia.myqq.ChatTest;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.activity.HomeActivity_;
import org.zenbenia.myqq.activity.UserChatActivity_;

import static org.junit.Assert.assertEquals;

public class SessionListFragmentTest extends ChatTest {

    private ListFragment sessions;

    /**
     * Builds a fresh row view from the adapter and returns the text of its child with the given
     * id.
     */
    private String row(int position, int view) {
        return ((TextView) sessions.getListAdapter().getView(position, null, sessions.getListView()).findViewById(view)).getText().toString();
    }

    @Test
    public void unreadCountsKeptCurrentByReceivedReadAndSentBroadcasts() throws Exception {
        login("wanglaoshi");
        push("901", "明天见", "1002", "ALIAS", alias("1001"), false);
        push("902", "大家好", "2001", "TAG", Utils.newTag(auth.getPlatformKey(), 0, "c", "301"), false);
        await(() -> count("SELECT COUNT(*) FROM Message WHERE unread=1") == 2);
        HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        sessions = (ListFragment) home.getFragmentManager().findFragmentById(R.id._talkerList);
        // The class message, pushed last, is on top with one unread; the teacher's session is
        // below it.
        assertEquals("三年级一班(1)", row(0, R.id._name));
        assertEquals("张妈妈: 大家好", row(0, R.id._content));
        assertEquals("李老师(1)", row(1, R.id._name));

        push("903", "#msg_voice:http://192.168.9.18:10000/api/message/file/1.amr", "1002", "ALIAS", alias("1001"), false);
        // A voice message brings the teacher's session back to the top with two unread and shows
        // [声音] as its text.
        await(() -> row(0, R.id._name).equals("李老师(2)"));
        assertEquals("李老师: [声音]", row(0, R.id._content));

        UserChatActivity_ chat = Robolectric.buildActivity(UserChatActivity_.class,
                new Intent().putExtra("receiver", auth.getTeachers()[0])).setup().get();
        // Opening the chat clears the teacher's count without any wait, and the row then sits
        // below the class.
        assertEquals("三年级一班(1)", row(0, R.id._name));
        assertEquals("李老师", row(1, R.id._name));
        ((EditText) chat.findViewById(R.id._textPanel).findViewById(R.id._content)).setText("好的");
        chat.findViewById(R.id._sendText).performClick();
        // Sending updates the row's last message, prefixed by the sender's own name.
        await(() -> row(1, R.id._content).equals("王老师: 好的"));
    }
}
