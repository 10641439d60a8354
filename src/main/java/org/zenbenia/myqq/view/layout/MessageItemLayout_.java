/*
 * Concrete message row that inflates R.layout.listview_message into itself, finds its child views
 * and supplies the auth bean. Each constructor runs init_, which registers the instance for
 * view-changed events. The first onFinishInflate then inflates the layout and fires those events,
 * and onViewChanged copies each child into the inherited fields. The static build factories run
 * both steps, so a row created in code is ready for build(prev, item, next); until onFinishInflate
 * runs, the view fields are null.
 */
package org.zenbenia.myqq.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.myqq.Auth_;
import org.zenbenia.myqq.R;

public final class MessageItemLayout_ extends MessageItemLayout implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageItemLayout_(Context context) {
        super(context);
        init_();
    }

    public MessageItemLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MessageItemLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Use these factories in code instead of a bare constructor, which leaves every view field
     * null.
     */
    public static MessageItemLayout build(Context context) {
        MessageItemLayout_ instance = new MessageItemLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate is called by both a factory
        // and the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listview_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // installed first and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Auth is supplied here, before any view exists, so build() can resolve senders.
        auth = Auth_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MessageItemLayout build(Context context, AttributeSet attrs) {
        MessageItemLayout_ instance = new MessageItemLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MessageItemLayout build(Context context, AttributeSet attrs, int defStyle) {
        MessageItemLayout_ instance = new MessageItemLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each id must be present in the inflated layout with the cast type; a missing id leaves
        // its field null.
        _voice = ((LinearLayout) hasViews.internalFindViewById(R.id._voice));
        _seconds = ((TextView) hasViews.internalFindViewById(R.id._seconds));
        _time = ((TextView) hasViews.internalFindViewById(R.id._time));
        _content = ((FrameLayout) hasViews.internalFindViewById(R.id._content));
        _name = ((TextView) hasViews.internalFindViewById(R.id._name));
        _head = ((ImageView) hasViews.internalFindViewById(R.id._head));
        _text = ((TextView) hasViews.internalFindViewById(R.id._text));
        _image = ((ImageView) hasViews.internalFindViewById(R.id._image));
        _playVoice = ((Button) hasViews.internalFindViewById(R.id._playVoice));
    }

}
