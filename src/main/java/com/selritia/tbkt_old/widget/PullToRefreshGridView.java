/*
 * Vertical LinearLayout that fires a load-more callback when the user swipes up more than 40 dp
 * while its list is at the bottom. It reads touches in dispatchTouchEvent, before any child
 * handles them, and passes every event on unchanged; footerRefreshing blocks repeat callbacks
 * until onFooterRefreshComplete, and lock stops them for good.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 包着一个GridView的上拉加载布局: 表格在底部时上拉即加载下一页
 */
public class PullToRefreshGridView extends LinearLayout {

	public interface OnFooterRefreshGridViewListener {
		void onFooterRefresh(PullToRefreshGridView view);
	}

	private OnFooterRefreshGridViewListener onFooterRefreshListener;
	private boolean footerRefreshing, locked;
	private float downY;

	public PullToRefreshGridView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnFooterRefreshGridViewListener(OnFooterRefreshGridViewListener l) {
		onFooterRefreshListener = l;
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
	}

	/** 没有更多数据: 不再上拉加载 */
	public void lock() {
		// Nothing in this class clears the lock.
		locked = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			AdapterView<?> grid = PullToRefreshView.findList(this);
			// downY minus the up position is the upward travel; at density 2 a finger going from
			// 600 to 480 travels 120 px, past the 80 px threshold.
			if (grid != null && downY - ev.getY() > getResources().getDisplayMetrics().density * 40
					&& PullToRefreshView.atBottom(grid) && !locked && !footerRefreshing && onFooterRefreshListener != null) {
				// Set before the callback, so a touch arriving while the load runs cannot fire it
				// again.
				footerRefreshing = true;
				onFooterRefreshListener.onFooterRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
