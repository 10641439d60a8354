/*
 * GridView that can be told to take its full content height instead of scrolling, for use inside a
 * scroll container or a dialog.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不带滚动条时按内容全部展开的GridView(放在对话框和滚动页面中)
 */
public class CustomGridView extends GridView {

	private boolean haveScrollbar = true;

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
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
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, so with AT_MOST the
		// grid measures all its rows and reports their total height.
		if (!haveScrollbar)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
