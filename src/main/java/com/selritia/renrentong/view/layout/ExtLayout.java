/*
 * Item view for the rrt_item_ext layout with an icon, a name and an add container; the fields are
 * bound only by the ExtLayout_ subclass after it inflates the layout, and stay null on a plain
 * ExtLayout.
 */
package com.selritia.renrentong.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.renrentong.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.rrt_item_ext)
public class ExtLayout extends FrameLayout {

	@ViewById
	public ImageView _appIcon;

	@ViewById
	public TextView _appName;

	@ViewById
	public LinearLayout _addApp;

	public ExtLayout(Context context) {
		super(context);
	}

	public ExtLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * FrameLayout has this four-argument constructor only from API 21.
	 */
	@TargetApi(21)
	public ExtLayout(Context context, AttributeSet attrs, int defStyle,
			int resid) {
		super(context, attrs, defStyle, resid);
	}

}
