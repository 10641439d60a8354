/*
 * Lists resources for one grade and course, passed in as intent extras, as a paged list with
 * pull-to-refresh. loadExtrasData must run before initData, because getPageData sends gradeid and
 * courseid with every request. Each response appends its rows to new_syncResources and binds a new
 * ListViewAdapter. Pulling up requests the next page, and pulling down refetches all loaded pages
 * from page 1 in a single request. Tapping a row opens VideoSourceActivity with that resource's
 * id.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.resource.SyncResourceService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.PullToRefreshView;

import java.util.ArrayList;

public class DialogSeachActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private final String TAG = "< LearnPushActivity >";
	private ViewHolder holder = new ViewHolder();
	protected ActionBar actionBar;
	/**
	 * Rows of the most recent page only.
	 */
	private ArrayList<SyncResource> syncResources = null;
	/**
	 * All rows loaded so far; the adapter shows this list and item clicks index into it.
	 */
	private ArrayList<SyncResource> new_syncResources = null;
	private ListViewAdapter listViewAdapter;
	// 系统资源变量
	private String gradeid;
	private String gradename;
	private String courseid;
	private String coursename;
	/**
	 * Last page requested, starting at 1.
	 */
	private int pagenum = 1;
	private int pagesize = 10;
	/**
	 * Row to scroll to after binding; it advances by 10 with each footer load.
	 */
	private int dialoglvposition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialogsearchactivity_main);
		activity = this;
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {
	}

	public void loadExtrasData() {
		gradeid = getIntent().getStringExtra("gradeid");
		gradename = getIntent().getStringExtra("gradename");
		courseid = getIntent().getStringExtra("courseid");
		coursename = getIntent().getStringExtra("coursename");
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.pullToRefreshGridView_dialogseach = (PullToRefreshView) findViewById(R.id.pullToRefreshGridView_dialogseach);
		holder.lv_ialogseach = (ListView) findViewById(R.id.lv_ialogseach);

		holder.pullToRefreshGridView_dialogseach
				.setOnHeaderRefreshListener(this);
		holder.pullToRefreshGridView_dialogseach
				.setOnFooterRefreshListener(this);
		holder.lv_ialogseach.setOnItemClickListener(this);
	}

	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		// The title is the grade name followed by the course name, or only the grade name when no
		// course name was passed.
		if (coursename != null) {
			actionBar.setCenterView(actionBar.getTextView(gradename + coursename));
		}else{
			actionBar.setCenterView(actionBar.getTextView(gradename));
		}
		
	}

	public void initData() {
		getPageData(pagenum, pagesize);
	}

	// 教学资源下获取资源
	private void getPageData(int pageNum, int pageSize) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "" + pageNum));
		paramList.add(new Param("pageSize", "" + pageSize));
		// The grade and course ids from the intent filter the results; publisher, resource type
		// and sort order are sent as empty strings.
		paramList.add(new Param("gradeId", gradeid));
		paramList.add(new Param("courseId", courseid));
		paramList.add(new Param("publishName", ""));
		paramList.add(new Param("resourceTypeId", ""));
		paramList.add(new Param("sortBy", ""));				
		SyncResourceService.beginGetFlvPageData(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Log.i("AAA", "arg0:" + arg0);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(arg0,
								ModelBase.class);
						// Result -1 is shown as a failed request; on 0 the page is parsed, and any
						// other result is ignored.
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, "申请失败!");
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> syPageData = SyncResourceService
									.getPageDataFormString(arg0);
							if (syPageData.getList() != null
									&& syPageData.getList().size() > 0) {
								syncResources = syPageData.getList();
								// On later pages the old adapter is notified and then replaced by
								// a new one on the same list. The first page is cloned, so
								// clearing syncResources before the next footer load leaves the
								// accumulated rows alone.
								if (new_syncResources != null) {
									new_syncResources.addAll(syncResources);
									listViewAdapter.notifyDataSetChanged();
								} else {
									new_syncResources = (ArrayList<SyncResource>) syncResources
											.clone();
								}
								listViewAdapter = new ListViewAdapter(activity,
										new_syncResources, 2);
								holder.lv_ialogseach.setAdapter(listViewAdapter);
								listViewAdapter.notifyDataSetChanged();
								holder.lv_ialogseach
										.setSelection(dialoglvposition);
								// A page of fewer than 10 rows marks the last one and locks the
								// footer directly on the view. For example, a 4-row page stops
								// further loads.
								if (syncResources.size() < 10) {
									holder.pullToRefreshGridView_dialogseach
											.lock();
								}

							} else if (new_syncResources != null) {

								// An empty page that follows earlier ones keeps the rows already
								// shown and rebinds them.
								listViewAdapter = new ListViewAdapter(activity,
										new_syncResources, 2);
								holder.lv_ialogseach.setAdapter(listViewAdapter);
								listViewAdapter.notifyDataSetChanged();
							} else {
								// No rows have been loaded yet, whatever page was asked for, so
								// the user is told nothing matched.
								Util.showToast(activity, "抱歉，没有搜索到相关数据!");
							}

						}
					}

				});

	}

	// 上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (holder.pullToRefreshGridView_dialogseach != null) {
			// The load runs 1000 ms later, and the footer indicator is completed as soon as the
			// request is sent.
			holder.pullToRefreshGridView_dialogseach.postDelayed(new Runnable() {
				@Override
				public void run() {
					// syncResources is null until some page has returned rows, so it is only
					// cleared once it exists.
					if (syncResources != null) {
						syncResources.clear();
					}
					// Page and scroll position advance together, so page 3 is scrolled to row 20.
					dialoglvposition = dialoglvposition + 10;
					pagenum = pagenum + 1;
					getPageData(pagenum, pagesize);
					holder.pullToRefreshGridView_dialogseach
							.onFooterRefreshComplete();
				}
			}, 1000);
		}

	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (holder.pullToRefreshGridView_dialogseach != null) {
			holder.pullToRefreshGridView_dialogseach.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (syncResources != null) {
						syncResources.clear();
					}
					// Every page loaded so far is requested again, in one request, into the
					// emptied list, and the response rebinds the adapter.
					if (new_syncResources != null) {
						new_syncResources.clear();
					}
					// With pagenum 3 this asks for page 1 with size 30. pagenum is kept, so the
					// next footer pull fetches page 4.
					getPageData(1, pagenum * pagesize);
					holder.pullToRefreshGridView_dialogseach
							.onHeaderRefreshComplete();
				}
			}, 1000);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, VideoSourceActivity.class);
		// The resource's own id is passed as the extra, whereas CollectActivity passes the
		// collection's other id.
		intent.putExtra("id", new_syncResources.get(position).getId());
		startActivity(intent);
	}

	protected static class ViewHolder {
		private PullToRefreshView pullToRefreshGridView_dialogseach;
		private ListView lv_ialogseach;
	}

}
