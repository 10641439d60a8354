/*
 * Pull-to-refresh wrapper whose refreshable view is a plain ListView, with readiness for each pull
 * taken from PullToRefreshView's top and bottom tests on that list.
 */
package com.selritia.tbkt_old.widget.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.selritia.tbkt_old.widget.PullToRefreshView;

/**
 * 下拉刷新的ListView(列表id为android.R.id.list, 供ListActivity使用)
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// ListActivity looks up its list by this id.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return PullToRefreshView.atTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return PullToRefreshView.atBottom(getRefreshableView());
	}
}
