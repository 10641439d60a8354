/*
 * Shows the signed-in user's chat sessions, one per direct partner or per tag, and keeps the list
 * current from broadcasts. onAfterInject reads the newest message of each conversation from the
 * local Message table and builds the sessions list, with unread sessions first. The receiver
 * registered in onCreate handles received, read and sent events by moving one session inside
 * sessions and the adapter, and adjusting unreadSessionsCount to match. A list click opens the
 * user or class chat for the session's talker.
 */
package org.zenbenia.myqq.fragment;

import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.zenbenia.myqq.Auth;
import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.activity.SchoolClassChatActivity_;
import org.zenbenia.myqq.activity.UserChatActivity_;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper;
import org.zenbenia.myqq.constant.enumeration.TalkerTypes;
import org.zenbenia.myqq.model.Session;
import org.zenbenia.myqq.model.User;
import org.zenbenia.myqq.view.layout.SessionItemLayout_;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class SessionListFragment extends ListFragment {

    /**
     * Shows the session rows; it is given the sessions list in onAfterInject.
     */
    @Bean
    JavaListAdapterWrapper adapter;

    @Bean
    Auth auth;

    @Bean
    MyQQApi api;

    /**
     * Shared by the loader, the click handler and all three broadcast handlers; list position i is
     * session i.
     */
    private List<Session> sessions;

    // Sessions with unread messages occupy the first unreadSessionsCount positions of sessions.
    private int unreadSessionsCount;

    /**
     * Created in onAfterInject, so injection must finish before onCreate registers it.
     */
    private BroadcastReceiver sessionReceiver;

    @AfterInject
    void onAfterInject() {
        Cursor
        c = null;
        try {
            sessionReceiver = new SessionReceiver();
            sessions = new ArrayList<>();
            unreadSessionsCount = 0;
            // Messages without a tag are grouped by target, and tagged ones by tag alone, since
            // target is nulled in the union. Each group gives its newest _id and its unread total,
            // and is joined back to that row. The order puts groups with unread messages first,
            // then newest first.
            c = api.getDatabase().rawQuery("SELECT _id, target, tag, sendTime, content, outward, unreadMessagesCount "
                    + "FROM Message JOIN (SELECT MAX(_id) AS _id, SUM(unread) AS unreadMessagesCount FROM "
                    + "(SELECT _id, platformKey, selfId, target, NULL AS tag, unread FROM Message WHERE tag IS NULL "
                    + "UNION ALL "
                    + "SELECT _id, platformKey, selfId, NULL AS target, tag, unread FROM Message WHERE tag IS NOT NULL) "
                    + "WHERE platformKey=? AND selfId=? GROUP BY target, tag) USING(_id) "
                    + "ORDER BY unreadMessagesCount=0, _id DESC",
                    new String[] { auth.getPlatformKey(), auth.getSelf().getId() });
            while (c.moveToNext()) {
                // Column 5 is outward; any non-zero value means the message was sent by this user.
                boolean outward = c.getInt(5) != 0;
                int talkerType;
                String talkerId;
                User partner;
                // A null tag means a direct conversation keyed by target; otherwise the
                // conversation is keyed by the id taken from the tag.
                if (c.isNull(2)) {
                    talkerType = 0;
                    talkerId = c.getString(1);
                    partner = outward ? auth.getSelf() : auth.findUserById(talkerId);
                } else {
                    talkerType = 1;
                    talkerId = Utils.getIdFromAliasOrTag(c.getString(2));
                    // Here column 1 is the joined row's real target, since only the inner query
                    // nulled it for grouping.
                    partner = outward ? auth.getSelf() : auth.findUserById(c.getString(1));
                }
                int unreadMessagesCount = c.getInt(6);
                sessions.add(new Session(
                        c.getLong(0),
                        talkerType,
                        talkerId,
                        api.getSystemDateFormat().parse(c.getString(3)),
                        Utils.newNotificationContent(partner.getName(), c.getString(4)),
                        outward,
                        unreadMessagesCount
                ));
                // Because of the query's order, each increment here counts one more leading
                // session, which sets up the unread-first rule.
                if (unreadMessagesCount != 0) {
                    unreadSessionsCount++;
                }
            }
            c.close();
            adapter.setItemLayoutClass(SessionItemLayout_.class);
            adapter.setList(sessions);
            setListAdapter(adapter);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The filter takes three custom actions at priority 2 and lists the app's package name as a
     * category.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.setPriority(2);
        filter.addAction("MESSAGE_RECEIVED");
        filter.addAction("MESSAGE_READ");
        filter.addAction("MESSAGE_SENT");
        String category = getActivity().getPackageName();
        filter.addCategory(category);
        getActivity().registerReceiver(sessionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, using the same activity.
        getActivity().unregisterReceiver(sessionReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("没有会话数据");
    }

    /**
     * Reads sessions by the clicked position, so this relies on the adapter listing sessions in
     * the same order.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Session s = sessions.get(position);
        switch (s.getTalkerType()) {
            case TalkerTypes.user: {
                UserChatActivity_.intent(this).
                        receiver(auth.findUserById(s.getTalkerId())).
                        start();
                break;
            }
            case TalkerTypes.schoolClass: {
                SchoolClassChatActivity_.intent(this).
                        schoolClass(auth.findSchoolClassById(s.getTalkerId())).
                        start();
                break;
            }
        }
    }

    private class SessionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions not in the filter never arrive; the switch only dispatches by action.
            switch (intent.getAction()) {
                case "MESSAGE_RECEIVED": {
                    onMessageReceived(context, intent);
                    break;
                }
                case "MESSAGE_READ": {
                    onMessageRead(context, intent);
                    break;
                }
                case "MESSAGE_SENT": {
                    onMessageSent(context, intent);
                    break;
                }
            }
        }

        private void onMessageReceived(Context context, Intent intent) {
            // Moves the matching session to the top as unread, or adds a new one there. Example:
            // [A unread, B, C] with one unread session and a message for C at index 2. Since 2 is
            // not below 1, the count becomes 2 and the list becomes [C, A, B].
            try {
                // The row id defaults to 0 when the extra is absent.
                long rowId = intent.getLongExtra("rowId", 0);
                String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                String senderId = extra.getString("sendUserId");
                String receiverType = extra.getString("receiverType");
                String receiverValue = extra.getString("receiverValue");
                Date sendTime = api.getSystemDateFormat().parse(extra.getString("sendTime"));
                int talkerType = -1;
                String talkerId = null;
                // A receiverType other than ALIAS or TAG leaves talkerType -1 and talkerId null.
                switch (receiverType) {
                    case "ALIAS": {
                        talkerType = 0;
                        talkerId = senderId;
                        break;
                    }
                    case "TAG": {
                        talkerType = 1;
                        talkerId = Utils.getIdFromAliasOrTag(receiverValue);
                        break;
                    }
                }
                User sender = auth.findUserById(senderId);
                int i = 0;
                for (; i < sessions.size(); ++i) {
                    Session s = sessions.get(i);
                    if (s.getTalkerType() == talkerType && s.getTalkerId().equals(talkerId)) {
                        sessions.remove(i);
                        // A session from the read part joins the unread part; one already unread
                        // keeps the count as is.
                        if (i >= unreadSessionsCount) {
                            unreadSessionsCount += 1;
                        }
                        s.setId(rowId);
                        s.setSendTime(sendTime);
                        s.setLastContent(Utils.newNotificationContent(sender.getName(), content));
                        s.setOutward(false);
                        s.setUnreadMessagesCount(s.getUnreadMessagesCount() + 1);
                        sessions.add(0, s);
                        adapter.movePosition(i, 0, true);
                        break;
                    }
                }
                // After a match and break, i stays below the size because the list kept its
                // length, so this branch runs only when the loop found nothing.
                if (i == sessions.size()) {
                    unreadSessionsCount += 1;
                    Session s = new Session(rowId, talkerType, talkerId, sendTime, Utils.newNotificationContent(sender.getName(), content), false, 1);
                    sessions.add(0, s);
                    adapter.increasePositions(1);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Searches only the unread part. A match leaves it, and is put back into the read part,
         * before the first session with a smaller id, so that part stays newest first.
         */
        private void onMessageRead(Context context, Intent intent) {
            int talkerType = intent.getIntExtra("talkerType", -1);
            String talkerId = intent.getStringExtra("talkerId");
            for (int i = 0; i < unreadSessionsCount; ++i) {
                Session s = sessions.get(i);
                if (s.getTalkerType() == talkerType && s.getTalkerId().equals(talkerId)) {
                    sessions.remove(i);
                    // Shrinks the unread part first, so j starts at the first read slot. Example:
                    // [A 9, B 7 | C 8, D 5]; reading B gives [A | C, B, D].
                    int j = --unreadSessionsCount;
                    for (; j < sessions.size(); ++j) {
                        Session o = sessions.get(j);
                        if (o.getId() < s.getId()) {
                            break;
                        }
                    }
                    s.setUnreadMessagesCount(0);
                    sessions.add(j, s);
                    adapter.movePosition(i, j, true);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Searches only the read part and moves the match to its head as an outward message. A
         * session in the unread part, or no session at all, is left unchanged.
         */
        private void onMessageSent(Context context, Intent intent) {
            long rowId = intent.getLongExtra("rowId", 0);
            int talkerType = intent.getIntExtra("talkerType", -1);
            String talkerId = intent.getStringExtra("talkerId");
            // sendTime arrives as a serialized Date, not as text to parse.
            Date sendTime = (Date) intent.getSerializableExtra("sendTime");
            String content = intent.getStringExtra("content");
            for (int i = unreadSessionsCount; i < sessions.size(); ++i) {
                Session s = sessions.get(i);
                if (s.getTalkerType() == talkerType && s.getTalkerId().equals(talkerId)) {
                    sessions.remove(i);
                    s.setId(rowId);
                    s.setSendTime(sendTime);
                    s.setLastContent(Utils.newNotificationContent(auth.getSelf().getName(), content));
                    s.setOutward(true);
                    sessions.add(unreadSessionsCount, s);
                    adapter.movePosition(i, unreadSessionsCount, true);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

}
