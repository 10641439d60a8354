/*
 * Shows the user's collected resources as a paged list that grows when pulled up and reloads when
 * pulled down. Each load goes through getCollectResourcesData. Its callback appends the page to
 * new_resourceCollections, rebuilds the adapter and scrolls to collectlcposition. A page shorter
 * than ten items locks further footer loading through activityHandler. A header refresh and a
 * successful delete both clear the lists and refetch everything loaded so far as page 1 of size
 * collectpagernumber * pagersize. The adapter receives activityHandler, and a DeleteRourcesClick
 * message carrying a resource id opens a confirmation dialog that leads to deleteSingleResources.
 */
package com.selritia.tbkt_old.activity.audiobooks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.activity.teacherprelection.CollectListViewAdapter;
import com.selritia.tbkt_old.dataservice.collection.ResourceCollectionService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.collection.ResourceCollection;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.PullToRefreshView;

import java.util.ArrayList;

/****
 * 收藏
 */

public class CollectActivity extends ActivityBase implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener

{
	protected ActionBar actionBar;
	private final String TAG = "< CollectActivity >";
	private CollectListViewAdapter collectListViewAdapter;
	private ViewHolder holder = new ViewHolder();
	/**
	 * List position to select after a load. It advances by 10 per footer refresh so the view lands
	 * on the first row of the newly appended page, e.g. 20 after two footer loads.
	 */
	private int collectlcposition = 0;
	/**
	 * Highest page number requested so far, starting at 1; it also sets how many rows a full
	 * reload asks for.
	 */
	private int collectpagernumber = 1;
	/**
	 * Set to the current page number when a non-empty page arrives, and back to 0 when the first
	 * page comes back empty; initData only fetches while it is 0.
	 */
	private int collecttemp = 0;
	private int pagersize = 10;

	/**
	 * Rows of the most recent response only; cleared before each footer, header or delete reload.
	 */
	private ArrayList<ResourceCollection> resourceCollections = null;
	/**
	 * Accumulated rows shown by the adapter and indexed by onItemClick. It starts as a copy of the
	 * first page, so clearing resourceCollections later does not empty the display.
	 */
	private ArrayList<ResourceCollection> new_resourceCollections = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collectactivity_main);
		this.activity = this;
		initUI();
		initData();
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void loadExtrasData()
	{

	}

	@Override
	protected void initUI()
	{
		super.initUI();
		holder.pullToRefreshView = (PullToRefreshView) this.findViewById(R.id.pullToRefreshView);
		holder.lv_collect = (ListView) this.findViewById(R.id.lv_learn);
		holder.pullToRefreshView.setOnHeaderRefreshListener(this);
		holder.pullToRefreshView.setOnFooterRefreshListener(this);
		holder.lv_collect.setOnItemClickListener(this);
	}

	@Override
	public void initActionBar()
	{
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("收藏"));
	}

	@Override
	public void initData()
	{
		if (collecttemp == 0)
		{
			getCollectResourcesData(collectpagernumber, pagersize);
		}

	}

	private void getCollectResourcesData(int pageNum, int pageSize)
	{
		// The progress dialog opened here is closed at the start of onSuccess.
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));

		ResourceCollectionService.beginGetCollect(paramList, new ResponseHandler()
		{

			@Override
			public void onSuccess(String arg0)
			{
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();

				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// Result -1 shows a failure toast, 0 means the body also carries page data, and
				// any other value is ignored.
				if (modelBase.getResult() == -1)
				{
					Util.showToast(activity, "申请失败!");
				} else if (modelBase.getResult() == 0)
				{
					PageData<ResourceCollection> rcPageData = ResourceCollectionService.getPageDataFormString(arg0);
					if (rcPageData.getList() != null && rcPageData.getList().size() > 0)
					{

						collecttemp = collectpagernumber;
						resourceCollections = rcPageData.getList();
						// Non-null means rows were shown before (or a list was emptied by a
						// refresh or delete), so the page is appended; otherwise the first page is
						// copied.
						if (new_resourceCollections != null)
						{
							new_resourceCollections.addAll(resourceCollections);
						} else
						{
							// 没有点击下拉刷新时 使new_resourceCollections 和 resourceCollections初始化的集合一致
							new_resourceCollections = (ArrayList<ResourceCollection>) resourceCollections.clone();
						}
						// A new adapter is built over the same accumulated list on every load,
						// then the list jumps to collectlcposition so appended rows do not send
						// the view back to the top.
						collectListViewAdapter = new CollectListViewAdapter(activity, new_resourceCollections, activityHandler);
						holder.lv_collect.setAdapter(collectListViewAdapter);
						collectListViewAdapter.notifyDataSetChanged();
						holder.lv_collect.setSelection(collectlcposition);
						// Compared with a literal 10, equal to pagersize. A full reload of size 30
						// that returns 25 rows also locks. The lock goes through the handler as
						// DownRefreshLock.
						if (resourceCollections.size() < 10)
						{
							// 加载到最后一页时把下一页停掉
							activityHandler.sendEmptyMessage(DownRefreshLock);
						}

					} else
					{

						// 上面向下拉刷新时 rcPageData.getList先请求全部多余数据的第一页 这时rcPageData为null 此时new_resourceCollections在刷新的时候等于上面初始化一致的集合一致 所以不让他为空
						if (new_resourceCollections != null)
						{
							// An empty page after rows were already shown, e.g. a footer load past
							// the last page, just redraws the existing list.
							collectListViewAdapter = new CollectListViewAdapter(activity, new_resourceCollections, activityHandler);
							holder.lv_collect.setAdapter(collectListViewAdapter);
							collectListViewAdapter.notifyDataSetChanged();
						} else if (new_resourceCollections == null && collectpagernumber == 1)
						{
							collecttemp = 0;
							Util.showToast(activity, "您还没有收藏过资源！");
						}
					}
				}
			}
		});
	}

	/**
	 * Deletes one collection entry by id and, on success, reloads every page loaded so far in one
	 * request.
	 */
	private void deleteSingleResources(String recourseId)
	{

		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", recourseId));

		ResourceCollectionService.beginGetDeleteById(paramList, new ResponseHandler()
		{

			@Override
			public void onSuccess(String arg0)
			{
				Log.i("1111", "deletearg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if (modelBase.getResult() == -1)
				{
					Util.showToast(activity, "删除失败:" + modelBase.getError());
				} else if (modelBase.getResult() == 0)
				{
					Util.showToast(activity, "删除成功:" + modelBase.getData());
					// Both lists are cleared so refetched rows are not appended after the old
					// ones. The adapter holds new_resourceCollections, so the notify below redraws
					// it over the now-empty list.
					resourceCollections.clear();
					new_resourceCollections.clear();
					// Page 1 with size collectpagernumber * pagersize, e.g. 3 * 10 = 30, returns
					// all rows of the loaded pages in one response without changing
					// collectpagernumber.
					getCollectResourcesData(1, collectpagernumber * pagersize);
					collectListViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Builds and shows a centred confirmation dialog; only the positive button calls
	 * deleteSingleResources with the given id, and both buttons dismiss it.
	 */
	private void setDeleteResoucesDialog(final String id)
	{
		final Dialog deldialog = new Dialog(activity, R.style.dialog_style);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View ll_dialog_body_delete_content = layoutInflater.inflate(R.layout.collect_dialog_item, null);
		TextView tixing = (TextView) ll_dialog_body_delete_content.findViewById(R.id.txt_dialog_title);
		tixing.setText("温馨提示");
		TextView queding = (TextView) ll_dialog_body_delete_content.findViewById(R.id.txt_dialog_reminder);
		queding.setText("您确定要删除吗？");
		Button btn_dialog_positive = (Button) ll_dialog_body_delete_content.findViewById(R.id.btn_dialog_positive);
		Button btn_dialog_negative = (Button) ll_dialog_body_delete_content.findViewById(R.id.btn_dialog_negative);
		btn_dialog_positive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteSingleResources(id);
				deldialog.dismiss();
			}
		});
		btn_dialog_negative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deldialog.dismiss();
			}
		});
		deldialog.setContentView(ll_dialog_body_delete_content);
		WindowManager.LayoutParams params = deldialog.getWindow().getAttributes();
		// Width is 80% of the width reported by AudioBooksActivity, e.g. 1080 px gives 864; height
		// wraps the content.
		params.width = (int) (0.8 * AudioBooksActivity.getWindowWidth());
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		deldialog.getWindow().setAttributes(params);
		deldialog.show();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		if (holder.pullToRefreshView != null)
		{
			// Waits one second before loading the next page; the footer spinner stops right after
			// the request starts, not when its response arrives.
			holder.pullToRefreshView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// 把上一次数据清空 然后只请求之后第一页的数据
					if (resourceCollections != null)
					{
						resourceCollections.clear();
					}
					// Position and page number advance together so the callback selects the first
					// row of the page it appends.
					collectlcposition = collectlcposition + 10;
					collectpagernumber = collectpagernumber + 1;
					getCollectResourcesData(collectpagernumber, pagersize);

					holder.pullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		if (holder.pullToRefreshView != null)
		{
			// After a one-second delay both lists are emptied and all loaded pages are refetched
			// as one page; collectpagernumber and collectlcposition keep their values.
			holder.pullToRefreshView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (resourceCollections != null)
					{
						resourceCollections.clear();
					}
					if (new_resourceCollections != null)
					{
						new_resourceCollections.clear();
					}

					// 点击下拉刷新
					getCollectResourcesData(1, collectpagernumber * pagersize);

					holder.pullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes new_resourceCollections, the adapter's list; the entry's otherId is
		// passed as the "id" extra.
		Intent intent = new Intent(activity, VideoSourceActivity.class);
		intent.putExtra("id", new_resourceCollections.get(position).getOtherId());
		startActivity(intent);
	}

	/**
	 * Holds the pull-to-refresh container and list view found in initUI.
	 */
	protected static class ViewHolder
	{
		private PullToRefreshView pullToRefreshView;
		private ListView lv_collect;
	}

	private static final int DownRefreshLock = 4;
	private static final int DeleteRourcesClick = 7;
	/**
	 * Built with the default constructor, so it handles messages on the thread that constructs the
	 * activity. It is passed to the adapter and used by getCollectResourcesData for the lock.
	 */
	private Handler activityHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case DownRefreshLock:
					holder.pullToRefreshView.lock();
					break;
				// msg.obj must be the String id of the entry to delete.
				case DeleteRourcesClick:
					String id = (String) msg.obj;
					setDeleteResoucesDialog(id);
					break;
				default:
					break;

			}
		}
	};

}
