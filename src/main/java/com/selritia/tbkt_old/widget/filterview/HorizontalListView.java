/*
 * Horizontal AdapterView that lays its adapter's items side by side and scrolls them by a pixel
 * offset. Every layout pass discards the children, asks the adapter for a fresh view of each item,
 * measures them at the view's height and places them shifted left by offset; a scroll gesture
 * changes offset and a tap calls performItemClick for the child under the finger. A data change, a
 * new adapter or setSelection each request a new layout.
 */
package com.selritia.tbkt_old.widget.filterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表: 一行排开适配器的各项, 左右拖动滚动, 点击一项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int offset;
	private int selection = -1;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content moves left.
				offset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are added in adapter order, so the child index is also the adapter
				// position.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
						performItemClick(child, i, adapter.getItemId(i));
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// A new adapter starts scrolled to its beginning.
		offset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// selection is reset at the end of each layout, so this returns a child only between
		// setSelection and the next layout.
		return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
	}

	/** 滚动到该项, 使其成为第一个可见项 */
	@Override
	public void setSelection(int position) {
		selection = position;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		if (adapter == null)
			return;
		int height = bottom - top, x = 0, total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convert view is passed, so each pass creates all item views anew.
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams() != null ? child.getLayoutParams()
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// The offset for a pending selection is the summed width of the items before it.
			if (i == selection)
				offset = total;
			total += child.getMeasuredWidth();
		}
		// Cleared so later scrolls are not pulled back to the selected item.
		selection = -1;
		// Keeps the last item's right edge from moving left of the view's edge: three 100 px items
		// in a 250 px view allow offsets 0 to 50, so selecting the third ends at 50, and content
		// narrower than the view always gets 0.
		offset = Math.max(0, Math.min(offset, total - (right - left)));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x - offset, 0, x - offset + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onDown returns true, so the detector claims the gesture and receives the following moves
		// and the up.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
