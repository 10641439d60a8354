/*
 * Shows the user's collected resources as a paged list with pull-to-refresh.
 * getCollectResourcesData requests one page from ResourceCollectionService, and its callback
 * appends the rows to new_resourceCollections, binds a fresh CollectListViewAdapter and scrolls to
 * collectlcposition. Pulling up requests the next page. Pulling down, or a successful delete,
 * refetches every loaded page from page 1 in one request. The adapter's delete icon and the
 * short-page case both go through activityHandler, which either shows the delete confirmation
 * dialog or locks further footer loading.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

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
import com.selritia.tbkt_old.dataservice.collection.ResourceCollectionService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.collection.ResourceCollection;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.PullToRefreshView;

import java.util.ArrayList;

public class CollectActivity extends ActivityBase implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	private final String TAG = "< CollectActivity >";
	private ViewHolder holder = new ViewHolder();
	private CollectListViewAdapter collectListViewAdapter;
	protected ActionBar actionBar;
	/**
	 * List index to scroll to after a page is bound; it grows by 10 with each footer refresh, so
	 * after two pulls the list jumps to row 20, the first row of page 3.
	 */
	private int collectlcposition = 0;
	/**
	 * Highest page requested so far, starting at 1; header refreshes and deletes use it to size
	 * one refetch covering all loaded pages.
	 */
	private int collectpagernumber = 1;
	/**
	 * Set to the page number whenever a non-empty page arrives, and reset to 0 when page 1 comes
	 * back empty; initData only fetches while it is 0.
	 */
	private int collecttemp = 0;
	private int pagersize = 10;
	/**
	 * Rows of the most recent page only.
	 */
	private ArrayList<ResourceCollection> resourceCollections = null;
	/**
	 * Every row loaded so far, in page order; the adapter shows this same list and item clicks
	 * index into it.
	 */
	private ArrayList<ResourceCollection> new_resourceCollections = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView adds the
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.collectactivity_main);
		activity = this;
		// initUI must run before initData, because the response callback writes to the views that
		// initUI looks up.
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {
	}

	public void loadExtrasData() {

	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		holder.lv_collect = (ListView) findViewById(R.id.lv_learn);

		holder.pullToRefreshView.setOnHeaderRefreshListener(this);
		holder.pullToRefreshView.setOnFooterRefreshListener(this);
		holder.lv_collect.setOnItemClickListener(this);

	}

	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("我的收藏"));
	}

	public void initData() {
		if (collecttemp == 0) {
			getCollectResourcesData(collectpagernumber, pagersize);
		}
	}

	// 收藏获取资源
	private void getCollectResourcesData(int pageNum, int pageSize) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "" + pageNum));
		paramList.add(new Param("pageSize", "" + pageSize));

		ResourceCollectionService.beginGetCollectPageData(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Log.i("SSS", "arg0:" + arg0);
						closeProgressDialog();
						// Result -1 means the request failed; 0 means the body also carries a page
						// that getPageDataFormString parses. Any other result is ignored.
						ModelBase modelBase = FastJsonUtil.parseObject(arg0,
								ModelBase.class);
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, "申请失败!");
						} else if (modelBase.getResult() == 0) {
							PageData<ResourceCollection> rcPageData = ResourceCollectionService
									.getPageDataFormString(arg0);
							if (rcPageData.getList() != null
									&& rcPageData.getList().size() > 0) {
								collecttemp = collectpagernumber;
								resourceCollections = rcPageData.getList();
								// The first page is cloned so that the clear() on
								// resourceCollections before each footer load cannot empty the
								// accumulated list.
								if (new_resourceCollections != null) {
									new_resourceCollections
											.addAll(resourceCollections);
								} else {
									new_resourceCollections = (ArrayList<ResourceCollection>) resourceCollections
											.clone();
								}
								// A new adapter is built for every page, so setSelection is needed
								// to move back to collectlcposition after setAdapter.
								collectListViewAdapter = new CollectListViewAdapter(
										activity, new_resourceCollections,
										activityHandler);
								holder.lv_collect
										.setAdapter(collectListViewAdapter);
								collectListViewAdapter.notifyDataSetChanged();
								holder.lv_collect
										.setSelection(collectlcposition);
								// A page of fewer than 10 rows is taken as the last one, and
								// message 4 locks the footer. For example, a 7-row page stops
								// further loads.
								if (resourceCollections.size() < 10) {
									activityHandler
											.sendEmptyMessage(4);
								}

							} else if (new_resourceCollections != null) {
								// An empty page that follows earlier pages, for example after
								// pulling past the end, keeps the rows already shown and rebinds
								// them.
								collectListViewAdapter = new CollectListViewAdapter(
										activity, new_resourceCollections,
										activityHandler);
								holder.lv_collect
										.setAdapter(collectListViewAdapter);
								collectListViewAdapter.notifyDataSetChanged();

							} else if (new_resourceCollections == null
									&& collectpagernumber == 1) {
								// Nothing has been loaded and page 1 is empty, so initData may
								// fetch again.
								collecttemp = 0;
								Util.showToast(activity, "您还没有收藏过资源！");
							}

						}
					}

				});

	}

	// 收藏课件删除资源Handler：4 锁定上拉加载，7 弹出删除确认框
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 4 comes from getCollectResourcesData; message 7 comes from the adapter's
			// delete icon and carries the resource id as obj.
			switch (msg.what) {
			case 4:
				holder.pullToRefreshView.lock();
				break;
			case 7:
				String id = (String) msg.obj;
				setDeleteResoucesDialog(id);
				break;
			default:
				break;
			}
		}
	};

	// 删除收藏的资源
	private void deleteSingleResources(String recourseId) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", recourseId));

		ResourceCollectionService.beginGetDeleteById(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Log.i("1111", "deletearg0:" + arg0);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(arg0,
								ModelBase.class);
						// Result -1 shows the server's error text; on 0 both lists are emptied and
						// then refilled by a refetch.
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, "删除失败:"
									+ modelBase.getError());
						} else if (modelBase.getResult() == 0) {
							Util.showToast(activity, "删除成功:"
									+ modelBase.getData());
							// After a delete, every page up to collectpagernumber is requested
							// again in one request, so the cleared list is refilled in order.
							resourceCollections.clear();
							new_resourceCollections.clear();
							// For example, with collectpagernumber 3 this asks for page 1 with
							// size 30.
							getCollectResourcesData(1, collectpagernumber * pagersize);
							// This runs before the response arrives, so the adapter redraws its
							// list, which is now empty, until the callback binds a new adapter.
							collectListViewAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	// 删除收藏资源的确认提示框
	private void setDeleteResoucesDialog(final String id) {
		final Dialog deldialog = new Dialog(activity, R.style.dialog_style);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View ll_dialog_body_delete_content = layoutInflater.inflate(
				R.layout.collect_dialog_item, null);
		((TextView) ll_dialog_body_delete_content
				.findViewById(R.id.txt_dialog_title)).setText("温馨提示");
		((TextView) ll_dialog_body_delete_content
				.findViewById(R.id.txt_dialog_reminder)).setText("您确定要删除吗？");
		Button btn_dialog_positive = (Button) ll_dialog_body_delete_content
				.findViewById(R.id.btn_dialog_positive);
		Button btn_dialog_negative = (Button) ll_dialog_body_delete_content
				.findViewById(R.id.btn_dialog_negative);

		// Confirming passes the id from message 7 to deleteSingleResources and then closes the
		// dialog.
		btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSingleResources(id);
				deldialog.dismiss();
			}
		});
		btn_dialog_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deldialog.dismiss();
			}
		});
		deldialog.setContentView(ll_dialog_body_delete_content);
		WindowManager.LayoutParams params = deldialog.getWindow()
				.getAttributes();
		// The dialog is 80% of the width that TeacherPrelectionActivity reports, so a 900 px
		// window gives 720 px. Its height wraps the content.
		params.width = (int) (TeacherPrelectionActivity.getWindowWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		deldialog.getWindow().setAttributes(params);
		deldialog.show();
	}

	// 上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (holder.pullToRefreshView != null) {
			// The load runs 1000 ms later, and the footer indicator is completed as soon as the
			// request is sent, not when the response arrives.
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// resourceCollections is still null if no non-empty page has arrived yet, so
					// it is only cleared once it has been set.
					if (resourceCollections != null) {
						resourceCollections.clear();
					}
					// Page and scroll position advance together: page n starts at row (n-1)*10, so
					// page 2 starts at row 10.
					collectlcposition = collectlcposition + 10;
					collectpagernumber = collectpagernumber + 1;
					getCollectResourcesData(collectpagernumber, pagersize);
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
					// Both lists are emptied, and then pages 1..collectpagernumber are fetched
					// again in one request, so every page the user had scrolled to is restored.
					if (resourceCollections != null) {
						resourceCollections.clear();
					}
					if (new_resourceCollections != null) {
						new_resourceCollections.clear();
					}
					// With collectpagernumber 2 this requests 20 rows from page 1.
					// collectpagernumber itself is unchanged, so the next footer pull continues
					// with page 3.
					getCollectResourcesData(1, collectpagernumber * pagersize);
					holder.pullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes new_resourceCollections, the list bound to the adapter. The
		// resource's other id, not its own id, is passed as the id extra.
		Intent intent = new Intent(activity, VideoSourceActivity.class);
		intent.putExtra("id",
				new_resourceCollections.get(position).getOtherId());
		startActivity(intent);
	}

	/**
	 * Caches the two views found in initUI.
	 */
	protected static class ViewHolder {
		private PullToRefreshView pullToRefreshView;
		private ListView lv_collect;
	}

}
