/*
 * A pull is measured from a press that starts while the header row is visible. Releasing more than
 * twice the header height below the press fires onRefresh once, and further pulls are ignored
 * until onRefreshComplete. Load-more fires on a footer tap, or when scrolling stops with the last
 * row visible. The loading and ended flags gate it; loadSuccess, loadEnd, reset and
 * onRefreshComplete update them.
 */
package cn.mellerex.renren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header row) and load-more (a footer row, tapped or reached by
 * scrolling to the end). The header takes position 0, so rows start at position 1.
 */
public class DropdownRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView header;
	private final TextView footer;
	private OnRefreshListener refreshListener;
	private OnLazyLoadListener lazyLoadListener;
	/**
	 * -1 means no pull is being tracked. A value of 0 or more is the Y of a press that began with
	 * the header in view.
	 */
	private float downY = -1;
	private boolean refreshing, loading, ended;

	public DropdownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "下拉刷新");
		footer = row(context, "加载更多");
		// Passing false makes the header and footer unselectable as list items.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	private TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setText(text);
		return row;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLazyLoadListener(OnLazyLoadListener listener) {
		lazyLoadListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				// With a header 40 px high, the text switches to release once the finger is more
				// than 80 px below the press.
				header.setText(ev.getY() - downY > header.getHeight() * 2 ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && ev.getY() - downY > header.getHeight() * 2 && refreshListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				refreshListener.onRefresh();
			}
			// Cleared on every release, so the next pull needs a fresh press at the top.
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void loadMore() {
		if (!loading && !ended && lazyLoadListener != null) {
			loading = true;
			footer.setText("正在加载...");
			lazyLoadListener.onLoadMore();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this matches when the footer is the last row
		// visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onRefreshComplete() {
		refreshing = false;
		ended = false;
		loading = false;
		header.setText("下拉刷新");
		footer.setText("加载更多");
	}

	public void loadSuccess() {
		loading = false;
		// Keeps the no-more text once loadEnd has set ended.
		if (!ended) {
			footer.setText("加载更多");
		}
	}

	public void loadEnd() {
		loading = false;
		ended = true;
		footer.setText("没有更多了");
	}

	public void reset() {
		ended = false;
		loading = false;
		footer.setText("加载更多");
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLazyLoadListener {
		void onLoadMore();
	}
}
