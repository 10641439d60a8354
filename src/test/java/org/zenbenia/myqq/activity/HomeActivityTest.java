/*
 * Opens HomeActivity_ after a login and checks its tabs and logout. Each tab puts a ListFragment
 * into _talkerList, a tapped row starts the matching chat activity with the user or class as a
 * serializable extra, and the logout menu item signs out and returns to the login screen.
 */
package org.zenbenia.myqq.activity;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.zenbenia.myqq.ChatTest;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.fragment.SchoolClassListFragment_;
import org.zenbenia.myqq.fragment.SessionListFragment_;
import org.zenbenia.myqq.fragment.UserListFragment_;
import org.zenbenia.myqq.model.SchoolClass;
import org.zenbenia.myqq.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends ChatTest {

    private HomeActivity_ home;

    /**
     * Clicks a tab, runs await once with a condition already true, then returns whatever
     * ListFragment now sits in _talkerList.
     */
    private ListFragment tab(int id) throws Exception {
        home.findViewById(id).performClick();
        await(() -> true);
        return (ListFragment) home.getFragmentManager().findFragmentById(R.id._talkerList);
    }

    /**
     * Clicks a list row through its shadow and returns the next activity intent the home screen
     * started, or null if it started none.
     */
    private Intent tap(ListFragment list, int position) {
        shadowOf(list.getListView()).performItemClick(position);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tabsListTalkersAndATapOpensTheChat() throws Exception {
        login("lilaoshi");
        home = Robolectric.setupActivity(HomeActivity_.class);
        Fragment sessions = home.getFragmentManager().findFragmentById(R.id._talkerList);
        // The session list is the tab shown first.
        assertTrue(sessions instanceof SessionListFragment_);

        ListFragment teachers = tab(R.id._teacherTag);
        assertTrue(teachers instanceof UserListFragment_);
        assertEquals(1, teachers.getListAdapter().getCount());
        Intent chat = tap(teachers, 0);
        assertEquals(UserChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals("王老师", ((User) chat.getSerializableExtra("receiver")).getName());

        assertEquals(2, tab(R.id._parentTag).getListAdapter().getCount());

        ListFragment classes = tab(R.id._schoolClassTag);
        assertTrue(classes instanceof SchoolClassListFragment_);
        // Row 1 of the class tab opens SchoolClassChatActivity_ with that class as the schoolClass
        // extra.
        chat = tap(classes, 1);
        assertEquals(SchoolClassChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals("三年级二班", ((SchoolClass) chat.getSerializableExtra("schoolClass")).getName());
    }

    @Test
    public void logoutClearsTheSessionAndGoesToLogin() throws Exception {
        login("wanglaoshi");
        home = Robolectric.setupActivity(HomeActivity_.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id._logout));
        assertNull(auth.getPlatformKey());
        assertEquals(LoginActivity_.class, started(home));
        assertTrue(home.isFinishing());
    }
}
