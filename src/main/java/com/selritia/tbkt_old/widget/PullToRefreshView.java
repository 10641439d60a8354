/*
 * Watches whole gestures on this vertical layout and measures how far each touch travelled from
 * press to release. It fires a header refresh for a long downward drag while its first AdapterView
 * child sits at the top. It fires a footer load for a long upward drag while that child sits at
 * the bottom. Each direction has a busy flag, which is set when its listener is called. Until the
 * owner calls the matching complete method, that direction cannot fire again. lock stops footer
 * loads until unlock.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 包着一个列表的下拉刷新/上拉加载布局: 列表在顶部时下拉即刷新, 在底部时上拉即加载下一页
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;
	/**
	 * The refreshing flags block duplicate requests while a load runs. If the complete method is
	 * never called, that direction stays dead for good.
	 */
	private boolean headerRefreshing, footerRefreshing, locked;
	/**
	 * Y at ACTION_DOWN, kept until the matching ACTION_UP; only the net distance counts, not the
	 * path in between.
	 */
	private float downY;

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		onHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		onFooterRefreshListener = l;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
	}

	/** 没有更多数据: 不再上拉加载 */
	public void lock() {
		locked = true;
	}

	/** 重新允许上拉加载 */
	public void unlock() {
		locked = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is measured in dispatchTouchEvent rather than onTouchEvent, so it is still
		// seen when the child list consumes it. It is then passed on unchanged, so scrolling is
		// unaffected.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			pulled(ev.getY() - downY);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void pulled(float dy) {
		AdapterView<?> list = findList(this);
		// The threshold is 40dp, e.g. 80px at density 2. Shorter drags, and a layout with no
		// AdapterView child, trigger nothing.
		if (list == null || Math.abs(dy) < getResources().getDisplayMetrics().density * 40)
			return;
		// A header refresh ignores lock, so refreshing is allowed even after the last page.
		if (dy > 0 && atTop(list) && !headerRefreshing && onHeaderRefreshListener != null) {
			headerRefreshing = true;
			onHeaderRefreshListener.onHeaderRefresh(this);
		} else if (dy < 0 && atBottom(list) && !locked && !footerRefreshing && onFooterRefreshListener != null) {
			footerRefreshing = true;
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Only direct children are searched, and the first AdapterView found wins; a list nested
	 * deeper is not found.
	 */
	static AdapterView<?> findList(LinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof AdapterView)
				return (AdapterView<?>) child;
		}
		return null;
	}

	/**
	 * The list is at its top when position 0 is the first visible item and its view's top is not
	 * above the top padding. An empty list also counts as at its top.
	 */
	public static boolean atTop(AdapterView<?> list) {
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public static boolean atBottom(AdapterView<?> list) {
		int count = list.getChildCount();
		// The && binds tighter than ||, so an empty list counts as at its bottom. An upward drag
		// on it therefore starts a footer load unless the view is locked.
		return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
