/*
 * Searches papers by name within the tag given by the id extra and pages through the results.
 * Pressing search resets to page 1 and calls getListData. That method sends the page number, page
 * size, typed text and tag to ExerciseService and, on success, appends the returned page to
 * new_papers and rebinds the list to it. Pulling up loads the next page after a one-second delay;
 * pulling down clears the gathered results and re-requests pages 1 through the current page.
 * new_papers is the list shown and indexed on item click, while papers holds only the most recent
 * page.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.exercise.Paper;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * 搜索界面
 */
public class SearchingActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private final String TAG = "< SearchingActivity >";

	protected ActionBar actionBar;
	private ViewHolder holder = new ViewHolder();
	private String id;
	private MyListViewAdapter listViewAdapter;
	// 试卷数据容器
	private ArrayList<Paper> papers = null;
	/**
	 * Results gathered across pages; null means nothing has been gathered since the last new
	 * search began.
	 */
	private ArrayList<Paper> new_papers = null;
	/**
	 * 1-based number of the last requested page; onFooterRefresh advances it by one.
	 */
	private int pagenum = 1;
	private int pagesize = 10;
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchactivity_page_home);
		activity = SearchingActivity.this;

		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			// Empty or whitespace-only input is rejected with a toast and sends no request.
			if (!"".equals(holder.et_serchContact.getText().toString().trim())) {
				// A new search starts at page 1 with no earlier results.
				pagenum = 1;
				new_papers = null;
				getListData(pagenum, pagesize);
			} else {
				Util.showToast(activity, "请输入要查询的内容!");
			}
		}
	}

	@Override
	public void loadExtrasData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				this.id = data.getString("id");
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();

		holder.et_serchContact = (EditText) findViewById(R.id.et_serchContact);
		holder.btn_search = (Button) findViewById(R.id.btn_search);
		holder.pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		holder.lv_searching = (ListView) findViewById(R.id.lv_searching);
		holder.pullToRefreshView.setOnHeaderRefreshListener(this);
		holder.pullToRefreshView.setOnFooterRefreshListener(this);

		holder.btn_search.setOnClickListener(this);
		holder.lv_searching.setOnItemClickListener(this);
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("搜索"));
	}

	@Override
	public void initData() {

	}

	private void getListData(int pageNum, int pageSize) {
		// The text is read untrimmed at request time, so a later page load uses whatever the field
		// holds then.
		final String character = holder.et_serchContact.getText().toString();
		openProgressDialog();

		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("name", character));
		paramList.add(new Param("paperTagId", id));
		ExerciseService.beginGetPaperPageData(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Log.i("SSS", "arg0:" + arg0);
				closeProgressDialog();
				PageData<Paper> pd = ExerciseService
						.getPaperPageDataFormString(arg0);
				if (pd.getList() != null) {
					papers = pd.getList();
					// Appending keeps earlier pages, and the first page is cloned so that later
					// papers.clear() calls in the refresh handlers do not empty the shown list.
					if (new_papers != null) {
						new_papers.addAll(papers);
					} else {
						new_papers = (ArrayList<Paper>) papers.clone();
					}
					listViewAdapter = new MyListViewAdapter(activity,
							new_papers);
					holder.lv_searching.setAdapter(listViewAdapter);
					listViewAdapter.notifyDataSetChanged();
				} else {
					if (new_papers != null) {
						listViewAdapter = new MyListViewAdapter(activity,
								new_papers);
						holder.lv_searching.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
					} else {
						Util.showToast(activity, "抱歉,没有数据!");
					}
				}
			}
		});
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (holder.pullToRefreshView != null) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// papers is cleared, but new_papers keeps the earlier pages, so the next page
					// is appended to them.
					if (papers != null) {
						papers.clear();
					}
					pagenum++;
					getListData(pagenum, pagesize);
					holder.pullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);

		}

	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (holder.pullToRefreshView != null) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (papers != null) {
						papers.clear();
					}
					if (new_papers != null) {
						new_papers.clear();
					}
					// new_papers was emptied but not set to null, so each of these responses
					// appends to it rather than starting over; with pagenum 3, requests go out for
					// pages 1, 2 and 3.
					for (int i = 1; i <= pagenum; i++) {
						getListData(i, pagesize);
					}
					holder.pullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);

		}

	}

	// 搜索结果点击监听事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// arg2 is the row position, which indexes new_papers because the adapter was built from
		// that list.
		bundle.putString("id", new_papers.get(arg2).getId());
		Util.startActivity(activity, ProblemDetailActivity.class, bundle);
	}

	protected static class ViewHolder {
		private EditText et_serchContact;
		private Button btn_search;
		private PullToRefreshView pullToRefreshView;
		private ListView lv_searching;
	}


}
