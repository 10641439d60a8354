/*
 * Binds MainActivity to rrt_activity_main, injecting the Environment and pager-adapter beans
 * before the superclass onCreate. After the layout is set, onViewChanged finds the pager and the
 * tab radio buttons, routes each button's checked changes to _tagGroup, and ends with onAfterViews
 * so that method sees every bound view.
 */
package com.selritia.renrentong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.selritia.renrentong.Environment_;
import com.selritia.renrentong.R;
import com.selritia.renrentong.adapter.JavaArrayFragmentPagerAdapterWrapper_;
import com.selritia.renrentong.view.AdvancedViewPager;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.rrt_activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        environment = Environment_.getInstance_(this);
        // The adapter bean is created with this activity as context and exists before
        // super.onCreate runs.
        adapter = JavaArrayFragmentPagerAdapterWrapper_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        _fragments = (AdvancedViewPager) hasViews.internalFindViewById(R.id._fragments);
        // A fresh list is built on every view change, so buttons from an earlier content view are
        // not kept.
        radioButtons = new ArrayList<RadioButton>();
        // List indices follow this array's order; a button missing from the layout is skipped and
        // later buttons shift down one place.
        int[] ids = { R.id._eduInfo, R.id._appStore, R.id._appCourse, R.id._userCenter };
        for (int id : ids) {
            RadioButton view = (RadioButton) hasViews.internalFindViewById(id);
            if (view != null) {
                radioButtons.add(view);
                // The listener receives both checking and unchecking, so _tagGroup gets the button
                // and isChecked to tell the two apart.
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        MainActivity_.this._tagGroup(buttonView, isChecked);
                    }
                });
            }
        }
        // Called last, after the pager and every found button are bound.
        onAfterViews();
    }

}
