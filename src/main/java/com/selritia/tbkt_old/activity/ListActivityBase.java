/*
 * ListActivity base for paged lists shown in a pull-to-refresh view. initUI runs action bar, list
 * view and adapter setup in that order; initListView finds the pull-to-refresh widget, takes its
 * inner ListView and wires the refresh listener. Pulling down resets to page one, clears the
 * loaded items and loads again; pulling up moves to the next page and loads it, with loadData left
 * for subclasses to fill using pageNum.
 */
package com.selritia.tbkt_old.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.ActivityTaskManager;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.pullRefresh.PullToRefreshBase;
import com.selritia.tbkt_old.widget.pullRefresh.PullToRefreshListView;

/**
 * 
 * 原始Activity基类<br>
 * 此Acitity不支持IOC注解,不能使用注解注入
 * 
 */
public class ListActivityBase<T extends ModelBase> extends ListActivity implements View.OnClickListener, ActionBar.OnReloadListener {

	protected ActivityTaskManager activityTaskManager;
	
	protected Activity activity;
	
	protected LayoutInflater inflater = null;
	
	protected PullToRefreshListView mPullRefreshListView;
	
	protected ListView listView;
	
	protected BaseAdapter adapter;
	
	protected ActionBar actionBar;
	
	/**
	 * Holds the loaded items; refreshData empties its list before reloading.
	 */
	protected PageData<T> pageData = new PageData<T>();
	
	// 数据页
	protected int pageNum = 1;
	
	private final String TAG = "< ListActivityBase >";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTaskManager = ActivityTaskManager.getInstance();
		activityTaskManager.putActivity(getClass().getSimpleName(), this);
	}


	@Override
	public void onClick(View v) {

	}
	
	public void loadExtrasData(){
		
	}

	protected void initUI(){
		initActionBar();
		initListView();
		initAdapter();
	}
	
	public void initActionBar(){
		
	}
	
	/**
	 * 初始化ListView
	 */
	protected void initListView(){
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		try {
			listView = mPullRefreshListView.getRefreshableView();
		} catch (Exception e) {
			Log.e("AAA", "can not find listView");
		}
		
		initRefreshView();
	}
	
	/**
	 * 初始化下拉刷新
	 */
	protected void initRefreshView(){
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up as well, in case a subclass limited the mode to pull-down only.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before loadData so the subclass requests the next page.
				pageNum ++;
				loadData();
			}
		});
	}
	
	/**
	 * 设置只能下拉刷新
	 */
	protected void onlyDownRefresh(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	/**
	 * 设置只能上拉刷新
	 */
	protected void onlyUpRefresh(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	/**
	 * 设置可以上下拉刷新
	 */
	protected void bothRefresh(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/**
	 * 禁用刷新
	 */
	protected void disableRefresh(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	/**
	 * 刷新结束
	 */
	protected void onRefreshComplete(){
		// Subclasses call this when a load finishes; the widget stays in its refreshing state
		// until then.
		mPullRefreshListView.onRefreshComplete();
	}
	
	
	public void initAdapter(){
		
	}
	
	/**
	 * Loads whatever page pageNum points at, which is page 1 on first use.
	 */
	protected void initData(){
		loadData();
	}
	
	public void loadData(){
		
	}
	
	public void refreshData(){
		pageNum = 1;
		pageData.getList().clear();
		loadData();
	}
	
	@Override
	public void errorReload() {
		
	}
	
	protected void openProgressDialog(){
		Util.showDialogProgress(activity);
	}
	
	protected void closeProgressDialog(){
		Util.dismissDialogProgress();
	}
	
	public class ResponseHandler extends AsyncHttpResponseHandler {
		protected ResponseHandler() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Logger.info(TAG, "错误提示:" + content);
			if(actionBar!=null){
				actionBar.doErrorReload();
			}
			closeProgressDialog();
		}
	}
}
