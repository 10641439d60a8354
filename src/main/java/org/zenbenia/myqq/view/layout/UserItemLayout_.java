/*
 * Concrete user row. Each constructor registers the instance for view-changed events. The first
 * onFinishInflate inflates R.layout.listview_user and fires those events, so onViewChanged binds
 * the head, name and position name views. The static build factories call onFinishInflate right
 * after construction; a view inflated from XML gets that call from the framework instead.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.myqq.R;

public final class UserItemLayout_ extends UserItemLayout implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserItemLayout_(Context context) {
        super(context);
        init_();
    }

    public UserItemLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserItemLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A factory returns a row whose view fields are already bound; a bare constructor leaves them
     * null.
     */
    public static UserItemLayout build(Context context) {
        UserItemLayout_ instance = new UserItemLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listview_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this instance's notifier is made current
        // for that call and the previous one is put back after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static UserItemLayout build(Context context, AttributeSet attrs) {
        UserItemLayout_ instance = new UserItemLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserItemLayout build(Context context, AttributeSet attrs, int defStyle) {
        UserItemLayout_ instance = new UserItemLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // Binds each field to its id in the inflated layout; an id missing from the layout leaves
        // that field null.
        _head = ((ImageView) hasViews.internalFindViewById(R.id._head));
        _positionName = ((TextView) hasViews.internalFindViewById(R.id._positionName));
        _name = ((TextView) hasViews.internalFindViewById(R.id._name));
    }

}
