/*
 * Wraps ViewPager with one flag that both touch hooks check first; while the flag is false, drags
 * are neither intercepted nor handled, so the pager cannot be swiped.
 */
package com.selritia.renrentong.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages still change through setCurrentItem.
 */
public class AdvancedViewPager extends ViewPager {
	/**
	 * Starts true, so the pager acts like a plain ViewPager until setScrollable(false) is called.
	 */
	private boolean scrollable = true;

	public AdvancedViewPager(Context context) {
		super(context);
	}

	public AdvancedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollable && super.onTouchEvent(event);
	}
}
