/*
 * Lists synchronised resources for the grade, course and publisher id passed in the launching
 * intent, ten at a time, with pull-up to append and pull-down to reload. getPageData sends those
 * filters with empty resourceTypeId and sortBy. Its callback appends each non-empty page to
 * new_syncResources, rebuilds the adapter and selects dialoglvposition. A page shorter than ten
 * rows locks further footer loading. Tapping a row opens VideoSourceActivity with that resource's
 * id.
 */
package com.selritia.tbkt_old.activity.audiobooks;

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
import com.selritia.tbkt_old.activity.teacherprelection.ListViewAdapter;
import com.selritia.tbkt_old.dataservice.resource.SyncResourceService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.PullToRefreshView;

import java.util.ArrayList;

/****
 * 弹出的dialog
 */

public class DialogSeachActivity extends ActivityBase implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	protected ActionBar actionBar;
	private final String TAG = "< LearnPushActivity >";
	private ListViewAdapter listViewAdapter;
	private ViewHolder holder = new ViewHolder();
	/**
	 * Rows of the most recent page only; cleared before each footer or header reload.
	 */
	private ArrayList<SyncResource> syncResources = null;
	/**
	 * Accumulated rows shown and indexed by onItemClick. It starts as a copy of the first page, so
	 * clearing syncResources leaves the display intact.
	 */
	private ArrayList<SyncResource> new_syncResources = null;
	// 获取到传过来的年级
	private String gradeid;
	// 获取到传过来的科目
	private String courseid;
	// 获取到版本id
	private String publishId;
	private String gradename;
	// 获取到传过来的科目
	private String coursename;
	// 获取到版本名称
	private String publishName;
	/**
	 * Highest page requested so far; a header refresh asks page 1 for pagenum * pagesize rows.
	 */
	private int pagenum = 1;
	private int pagesize = 10;
	/**
	 * Row to select after a load, advanced by 10 with each footer refresh.
	 */
	private int dialoglvposition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialogsearchactivity_main);
		this.activity = this;
		// Extras are read first because getPageData, started from initData, sends them as filters.
		this.loadExtrasData();
		this.initUI();
		initData();

	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void loadExtrasData()
	{
		// Keys must match the sender exactly, including "publishid" and "publishName"; a missing
		// extra leaves its field null.
		gradeid = getIntent().getStringExtra("gradeid");
		gradename = getIntent().getStringExtra("gradename");
		courseid = getIntent().getStringExtra("courseid");
		coursename = getIntent().getStringExtra("coursename");
		publishId = getIntent().getStringExtra("publishid");
		publishName = getIntent().getStringExtra("publishName");

	}

	@Override
	protected void initUI()
	{
		super.initUI();
		holder.pullToRefreshGridView_dialogseach = (PullToRefreshView) this.findViewById(R.id.pullToRefreshGridView_dialogseach);
		holder.lv_ialogseach = (ListView) this.findViewById(R.id.lv_ialogseach);
		holder.pullToRefreshGridView_dialogseach.setOnHeaderRefreshListener(this);
		holder.pullToRefreshGridView_dialogseach.setOnFooterRefreshListener(this);
		holder.lv_ialogseach.setOnItemClickListener(this);

	}

	@Override
	public void initActionBar()
	{
		actionBar = new ActionBar(activity, true);
		// Title is the grade name plus the course name, or the grade name alone when no course
		// name was passed.
		if (coursename != null)
		{
			actionBar.setCenterView(actionBar.getTextView(gradename + coursename));
		} else
		{
			actionBar.setCenterView(actionBar.getTextView(gradename));
		}

	}

	@Override
	public void initData()
	{
		getPageData(pagenum,pagesize);
	}

	private void getPageData(int pageNum,int pageSize)
	{

		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum+""));
		paramList.add(new Param("pageSize", pageSize+""));
		paramList.add(new Param("gradeId", gradeid));
		paramList.add(new Param("courseId", courseid));
		// 获得版本id
		paramList.add(new Param("publishId", publishId));
		paramList.add(new Param("resourceTypeId", ""));
		paramList.add(new Param("sortBy", ""));
		SyncResourceService.beginGetPageData(paramList, new ResponseHandler()
		{

			@Override
			public void onSuccess(String arg0)
			{
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// -1 shows a failure toast, 0 carries page data, and other results are ignored.
				if (modelBase.getResult() == -1)
				{
					Util.showToast(activity, "申请失败!");
				} else if (modelBase.getResult() == 0)
				{
					PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(arg0);
					// An empty or missing page redraws the kept rows when some exist, e.g. a
					// footer load past the end; with no rows at all it shows a "nothing found"
					// toast.
					if (syPageData.getList() != null && syPageData.getList().size() > 0)
					{
						syncResources = syPageData.getList();
						// When rows are already shown, the page is appended and the old adapter
						// notified before a new adapter replaces it over the same list.
						if (new_syncResources != null)
						{
							new_syncResources.addAll(syncResources);
							listViewAdapter.notifyDataSetChanged();
						} else
						{
							// 如果new_syncResources和syncResources 相同 就用syncResources的数据
							new_syncResources = (ArrayList<SyncResource>) syncResources.clone();
						}
						// 设置适配器
						listViewAdapter = new ListViewAdapter(activity, new_syncResources, 3);
						holder.lv_ialogseach.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
						// 设置当前的位置
						holder.lv_ialogseach.setSelection(dialoglvposition);
						// Compared with a literal 10, equal to pagesize; e.g. a header reload of
						// 30 that returns 25 rows also locks.
						if(syncResources.size()<10)
						{
							//加载到最后一页时把下一页停掉
							holder.pullToRefreshGridView_dialogseach.lock();
						}
						
					} else
					{
						// 主要是为了控制上拉刷新
                        if(new_syncResources != null)
                        {
                        	listViewAdapter = new ListViewAdapter(activity, new_syncResources, 3);
							holder.lv_ialogseach.setAdapter(listViewAdapter);
							listViewAdapter.notifyDataSetChanged();
                        }else {
                        	Util.showToast(activity, "抱歉，没有搜索到相关数据!");
						}
					}
				}
			}
		});

	}



	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		if (holder.pullToRefreshGridView_dialogseach != null)
		{
			// After a one-second delay the next page is requested; the footer spinner stops right
			// after the request starts.
			holder.pullToRefreshGridView_dialogseach.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// 把上一次数据清空 然后只请求之后第一页的数据
					if (syncResources != null) syncResources.clear();
					// Advances the selection target and the page together so the callback selects
					// the first row of the appended page.
					dialoglvposition = dialoglvposition + 10;
					pagenum = pagenum + 1;
					getPageData(pagenum,pagesize);
					// 停止刷新显示
					holder.pullToRefreshGridView_dialogseach.onFooterRefreshComplete();
				}
			}, 1000);

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		if (holder.pullToRefreshGridView_dialogseach != null)
		{
			// Both lists are emptied, then page 1 with size pagenum * pagesize, e.g. 2 * 10 = 20,
			// refetches every loaded page at once without changing pagenum.
			holder.pullToRefreshGridView_dialogseach.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (syncResources != null) syncResources.clear();
					if (new_syncResources != null) new_syncResources.clear();

					// 点击下拉刷新
					getPageData(1, pagenum * pagesize);

					// 停止刷新显示
					holder.pullToRefreshGridView_dialogseach.onHeaderRefreshComplete();
				}
			}, 1000);

		}
	}
	@Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
		 // position indexes new_syncResources; the resource's getId value is sent as the "id"
		 // extra.
		 Intent intent = new Intent(activity, VideoSourceActivity.class);
		 intent.putExtra("id", new_syncResources.get(position).getId());
		 startActivity(intent);
    }

	/**
	 * Holds the pull-to-refresh container and list view found in initUI.
	 */
	protected static class ViewHolder
	{
		private PullToRefreshView pullToRefreshGridView_dialogseach;
		private ListView lv_ialogseach;
	}
}
