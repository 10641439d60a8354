/*
 * Binds LiveActivity to rrt_activity_live and its injected Environment bean. onCreate injects the
 * environment while this activity's notifier is current, then sets the layout; any setContentView
 * call notifies onViewChanged, which only calls onAfterViews because no views or handlers are
 * bound here.
 */
package com.selritia.renrentong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selritia.renrentong.Environment_;
import com.selritia.renrentong.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveActivity_
    extends LiveActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before init_ makes the listener registration and bean creation
        // report to this activity; restoring the old one leaves the static state as it was for the
        // next component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.rrt_activity_live);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // environment is set before super.onCreate, so the superclass can already use it there.
        environment = Environment_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies, so onAfterViews runs again whenever the content
        // is replaced.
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
        onAfterViews();
    }

}
