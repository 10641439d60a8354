/*
 * Concrete AppLayout that inflates rrt_item_app into itself and binds the four child views. Each
 * constructor registers the instance as a listener on its own notifier; onFinishInflate then
 * inflates once and notifies, which runs onViewChanged to look the children up by id. The static
 * build methods create an instance in code and call onFinishInflate themselves, because no
 * inflater does so for a view made with new.
 */
package com.selritia.renrentong.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.renrentong.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppLayout_ extends AppLayout implements HasViews,
		OnViewChangedListener {
	/**
	 * Keeps inflation to a single pass even if onFinishInflate is called more than once.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public AppLayout_(Context context) {
		super(context);
		init_();
	}

	public AppLayout_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public AppLayout_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public AppLayout_(Context context, AttributeSet attrs, int defStyle,
			int resid) {
		super(context, attrs, defStyle, resid);
		init_();
	}

	public static AppLayout build(Context context) {
		AppLayout_ instance_ = new AppLayout_(context);
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.rrt_item_app, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Swaps this view's notifier into the static slot only long enough to register, then puts the
	 * previous one back, so registration does not leak into whatever notifier was active before.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static AppLayout build(Context context, AttributeSet attrs) {
		AppLayout_ instance_ = new AppLayout_(context, attrs);
		instance_.onFinishInflate();
		return instance_;
	}

	public static AppLayout build(Context context, AttributeSet attrs,
			int defStyle) {
		AppLayout_ instance_ = new AppLayout_(context, attrs, defStyle);
		instance_.onFinishInflate();
		return instance_;
	}

	public static AppLayout build(Context context, AttributeSet attrs,
			int defStyle, int resid) {
		AppLayout_ instance_ = new AppLayout_(context, attrs, defStyle, resid);
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Runs from notifyViewChanged after inflation; an id that is absent from rrt_item_app
		// leaves its field null.
		_appName = (TextView) hasViews.internalFindViewById(R.id._appName);
		_appIcon = (ImageView) hasViews.internalFindViewById(R.id._appIcon);
		_appOriginalTag = (ImageView) hasViews.internalFindViewById(R.id._appOriginalTag);
		_appDeleteTag = (ImageView) hasViews.internalFindViewById(R.id._appDeleteTag);
	}
}
