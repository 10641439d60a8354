/*
 * Its onAfterInject needs schoolClasses and adapter set beforehand, and shows the array through
 * the adapter with SchoolClassItemLayout_ as the item view. The click handler indexes the same
 * array, so list positions match array positions.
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
import org.zenbenia.myqq.activity.SchoolClassChatActivity_;
import org.zenbenia.myqq.adapter.JavaListAdapterWrapper;
import org.zenbenia.myqq.model.SchoolClass;
import org.zenbenia.myqq.view.layout.SchoolClassItemLayout_;

/**
 * List of the user's classes; a tap opens the class chat.
 */
@EFragment
public class SchoolClassListFragment extends ListFragment {

    @FragmentArg
    SchoolClass[] schoolClasses;

    @Bean
    JavaListAdapterWrapper adapter;

    @AfterInject
    void onAfterInject() {
        adapter.setItemLayoutClass(SchoolClassItemLayout_.class);
        // Arrays.asList wraps the array without copying it, so a null schoolClasses throws a
        // NullPointerException here.
        adapter.setList(Arrays.asList(schoolClasses));
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // intent(this) takes the fragment overload, and position indexes schoolClasses directly:
        // tapping the third row opens schoolClasses[2].
        SchoolClassChatActivity_.intent(this).schoolClass(schoolClasses[position]).start();
    }

}
