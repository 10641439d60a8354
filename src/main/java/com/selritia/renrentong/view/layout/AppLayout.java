/*
 * Item view for an app entry in the rrt_item_app layout, with public fields for the name text, the
 * icon and two tag images; the AppLayout_ subclass inflates the layout and fills these fields, so
 * they stay null on a plain AppLayout.
 */
package com.selritia.renrentong.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.renrentong.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.rrt_item_app)
public class AppLayout extends FrameLayout {

	@ViewById
	public TextView _appName;

	@ViewById
	public ImageView _appIcon, _appOriginalTag, _appDeleteTag;


	public AppLayout(Context context) {
		super(context);
	}

	public AppLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * FrameLayout has this four-argument constructor only from API 21, so it cannot be called on
	 * older devices.
	 */
	@TargetApi(21)
	public AppLayout(Context context, AttributeSet attrs, int defStyle,
			int resid) {
		super(context, attrs, defStyle, resid);
	}

}
