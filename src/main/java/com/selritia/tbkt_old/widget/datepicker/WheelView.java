/*
 * Custom-drawn wheel picker: onDraw paints the current item and two neighbours on each side from a
 * WheelAdapter, the centre one in black with the label appended, and onTouchEvent turns vertical
 * drags into whole-item steps through setCurrentItem. setCurrentItem wraps the index when cyclic
 * and clamps it otherwise, and does nothing until an adapter with items is set.
 */
package com.selritia.tbkt_old.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮: 显示当前项和上下各两项, 上下拖动换项(可循环), 当前项后跟标签
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小(sp) */
	public int TEXT_SIZE = 18;

	private WheelAdapter adapter;
	private boolean cyclic;
	private String label;
	private int currentItem;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		// With 12 items a cyclic wheel maps -1 to 11 and 12 to 0, while a non-cyclic one clamps
		// them to 0 and 11.
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		invalidate();
	}

	private float itemHeight() {
		// Each row is twice the scaled text height; at 18 sp and scaled density 2 that is 72 px,
		// so five rows ask for 360 px.
		return TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width allows for the longest item, two digit widths per label character and two spare
		// digits.
		int length = adapter == null ? 2 : adapter.getMaximumLength() + (label == null ? 0 : label.length() * 2);
		paint.setTextSize(TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity);
		setMeasuredDimension(resolveSize((int) (paint.measureText("0") * (length + 2)), widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		paint.setTextSize(TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		int count = adapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			// On a non-cyclic wheel, neighbours past either end are outside the adapter and are
			// skipped when it returns null.
			int index = cyclic ? ((currentItem + i) % count + count) % count : currentItem + i;
			String text = adapter.getItem(index);
			if (text == null)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size lowers the baseline so the glyphs sit near the row's
			// centre.
			float y = getHeight() / 2f + i * itemHeight() + paint.getTextSize() / 3;
			canvas.drawText(i == 0 && label != null ? text + label : text, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging up gives positive steps and moves to later items; a move under one row
			// gives 0 and leaves lastY alone, so small moves add up.
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				// Reset only after a step, so a 150 px drag with 72 px rows moves two items and
				// drops the 6 px left over.
				lastY = event.getY();
			}
		}
		return true;
	}
}
