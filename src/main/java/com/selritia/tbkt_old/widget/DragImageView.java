/*
 * Image view that follows the finger: each move shifts the view's translation by how far the
 * finger travelled since the previous event.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可拖动查看的图片(按屏宽显示, 手指拖动平移)
 */
public class DragImageView extends ImageViewBase {

	private float lastX, lastY;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Raw screen coordinates are used because the view itself moves, which would shift
			// coordinates taken relative to it.
			setTranslationX(getTranslationX() + event.getRawX() - lastX);
			setTranslationY(getTranslationY() + event.getRawY() - lastY);
		}
		// Stored on every event, including the down, so the first move measures from the
		// touch-down point.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Consuming every event keeps the move events coming.
		return true;
	}
}
