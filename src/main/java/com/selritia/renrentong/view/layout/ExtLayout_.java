/*
 * Concrete ExtLayout that inflates rrt_item_ext into itself and binds its icon, name and add
 * container. Construction registers the view with its private notifier, onFinishInflate inflates
 * on the first call and notifies, and onViewChanged then finds each child by id. The static build
 * factories call onFinishInflate directly, since a view made in code never gets that callback from
 * an inflater.
 */
package com.selritia.renrentong.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.renrentong.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExtLayout_ extends ExtLayout implements HasViews,
		OnViewChangedListener {
	/**
	 * Set on first inflation so later onFinishInflate calls only pass on to the superclass.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ExtLayout_(Context context) {
		super(context);
		init_();
	}

	public ExtLayout_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ExtLayout_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public ExtLayout_(Context context, AttributeSet attrs, int defStyle,
			int resid) {
		super(context, attrs, defStyle, resid);
		init_();
	}

	public static ExtLayout build(Context context) {
		ExtLayout_ instance_ = new ExtLayout_(context);
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.rrt_item_ext, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Registration goes through the static notifier slot, so this view's notifier is put in place,
	 * the view registered, and the earlier notifier restored.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ExtLayout build(Context context, AttributeSet attrs) {
		ExtLayout_ instance_ = new ExtLayout_(context, attrs);
		instance_.onFinishInflate();
		return instance_;
	}

	public static ExtLayout build(Context context, AttributeSet attrs,
			int defStyle) {
		ExtLayout_ instance_ = new ExtLayout_(context, attrs, defStyle);
		instance_.onFinishInflate();
		return instance_;
	}

	public static ExtLayout build(Context context, AttributeSet attrs,
			int defStyle, int resid) {
		ExtLayout_ instance_ = new ExtLayout_(context, attrs, defStyle, resid);
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// These lookups only succeed after rrt_item_ext has been inflated into this view; an id
		// missing from it leaves its field null.
		_appIcon = (ImageView) hasViews.internalFindViewById(R.id._appIcon);
		_appName = (TextView) hasViews.internalFindViewById(R.id._appName);
		_addApp = (LinearLayout) hasViews.internalFindViewById(R.id._addApp);
	}
}
