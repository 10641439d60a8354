/*
 * Concrete school class row. Its constructors register the instance for view-changed events. The
 * first onFinishInflate inflates R.layout.listview_schoolclass and fires those events, so
 * onViewChanged binds _name. The build factories call onFinishInflate right after construction; a
 * view inflated from XML gets that call from the framework instead.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.myqq.R;

public final class SchoolClassItemLayout_ extends SchoolClassItemLayout implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SchoolClassItemLayout_(Context context) {
        super(context);
        init_();
    }

    public SchoolClassItemLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SchoolClassItemLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Creating the row through a factory binds _name at once; a bare constructor leaves it null
     * until onFinishInflate runs.
     */
    public static SchoolClassItemLayout build(Context context) {
        SchoolClassItemLayout_ instance = new SchoolClassItemLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded by the flag, so a second call does not add the layout's children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listview_schoolclass, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current so that registration lands on it, then the
        // previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SchoolClassItemLayout build(Context context, AttributeSet attrs) {
        SchoolClassItemLayout_ instance = new SchoolClassItemLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SchoolClassItemLayout build(Context context, AttributeSet attrs, int defStyle) {
        SchoolClassItemLayout_ instance = new SchoolClassItemLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        _name = ((TextView) hasViews.internalFindViewById(R.id._name));
    }

}
