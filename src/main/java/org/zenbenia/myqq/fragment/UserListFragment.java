/*
 * Shows the users given as a fragment argument in a list and opens a chat with the tapped user.
 * The injecting subclass fills users and adapter and then calls onAfterInject, which binds the
 * array to the adapter. Clicks use the row position to index back into that same array.
 */
package org.zenbenia.myqq.fragment;

import android.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.zenbenia.myqq.activity.UserChatActivity_;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper;
import org.zenbenia.myqq.model.User;
import org.zenbenia.myqq.view.layout.UserItemLayout_;

/**
 * List of teachers or of parents; a tap opens the chat with that user.
 */
@EFragment
public class UserListFragment extends ListFragment {

    @FragmentArg
    User[] users;

    @Bean
    JavaListAdapterWrapper adapter;

    @AfterInject
    void onAfterInject() {
        adapter.setItemLayoutClass(UserItemLayout_.class);
        // users must be set before this runs, because Arrays.asList on a null array throws. The
        // list is backed by the array itself, not a copy.
        adapter.setList(Arrays.asList(users));
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position matches the array index because the adapter rows come straight from the same
        // array.
        UserChatActivity_.intent(this).receiver(users[position]).start();
    }

}
