/*
 * ListView that can be told to take its full content height instead of scrolling, for use inside
 * another scrolling view.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不带滚动条时按内容全部展开的ListView
 */
public class CustomListView extends ListView {

	private boolean haveScrollbar = true;

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Applies from the next measure pass; this setter does not request a layout.
	 */
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds; with AT_MOST the list
		// sizes itself to all its items.
		if (!haveScrollbar)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
