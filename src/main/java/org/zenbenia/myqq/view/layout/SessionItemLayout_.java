/*
 * Concrete session row that inflates R.layout.listview_session into itself and supplies the auth
 * bean used to look up talkers. Each constructor runs init_, which registers the instance for
 * view-changed events and injects auth. The first onFinishInflate inflates the layout and fires
 * those events, and onViewChanged copies the four child views into the inherited fields. The
 * static build factories run both steps so a row made in code is ready for build(prev, item,
 * next).
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.myqq.Auth_;
import org.zenbenia.myqq.R;

public final class SessionItemLayout_ extends SessionItemLayout implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SessionItemLayout_(Context context) {
        super(context);
        init_();
    }

    public SessionItemLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SessionItemLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SessionItemLayout build(Context context) {
        SessionItemLayout_ instance = new SessionItemLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if the framework calls onFinishInflate again
        // after a factory did.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listview_session, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this instance's notifier is installed
        // first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Auth is set during construction, before build() needs it to find users and school
        // classes.
        auth = Auth_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SessionItemLayout build(Context context, AttributeSet attrs) {
        SessionItemLayout_ instance = new SessionItemLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SessionItemLayout build(Context context, AttributeSet attrs, int defStyle) {
        SessionItemLayout_ instance = new SessionItemLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // The fields stay null until this runs, so build() must not be called before inflation.
        _content = ((TextView) hasViews.internalFindViewById(R.id._content));
        _sendTime = ((TextView) hasViews.internalFindViewById(R.id._sendTime));
        _head = ((ImageView) hasViews.internalFindViewById(R.id._head));
        _name = ((TextView) hasViews.internalFindViewById(R.id._name));
    }

}
