/*
 * Vertical LinearLayout that wraps one refreshable view created by a subclass and fires a
 * pull-down or pull-up callback once per completed swipe. Touches are read in dispatchTouchEvent
 * before the child sees them and always passed on; on the up event, travel of more than 40 dp, the
 * current Mode and the subclass's readiness checks decide which callback runs. refreshing blocks
 * both callbacks until onRefreshComplete.
 */
package com.selritia.tbkt_old.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的外壳: 子类给出可刷新的视图, 按模式在顶部下拉或底部上拉时回调
 */
public abstract class PullToRefreshBase<T extends android.view.View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends android.view.View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Pull-down only by default; DISABLED never fires either callback.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	private float downY;
	protected T refreshableView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Runs inside this constructor, before the subclass's own field initializers, so
		// createRefreshableView must not rely on subclass fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && onRefreshListener != null) {
			float dy = ev.getY() - downY;
			// At density 2 the threshold is 80 px; a finger going from 100 to 250 travels 150 and
			// counts as a pull-down.
			float min = getResources().getDisplayMetrics().density * 40;
			if (dy > min && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart()) {
				// Set before the callback so a listener that calls onRefreshComplete right away is
				// not overridden.
				refreshing = true;
				onRefreshListener.onPullDownToRefresh(this);
			} else if (-dy > min && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
				refreshing = true;
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
