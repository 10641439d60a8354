/*
 * Lists received exam pushes page by page and opens each entry either for review or for answering.
 * loadData appends every fetched page to pageData, and the row binder styles entries that already
 * have an exam id and picks the target screen on click. A receiver registered in onCreate and
 * removed in onDestroy copies the examId from a submitted test onto the entry with the same
 * pushId. That entry then switches to review without reloading the list.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.common.util.DensityUtil;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ListActivityBase;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.exercise.Exam;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.DataViewBinder;
import com.selritia.tbkt_old.util.PageDataAdapter;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;

/*
 * 接收推送列表
 */
public class PushActivity extends ListActivityBase<Exam> implements Refreshable {
	private final String TAG = "<PushActivity>";

	/**
	 * Gives each entry whose pushId equals the broadcast's the new examId as its id, then redraws,
	 * so that row now counts as submitted.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String pushId = intent.getStringExtra("pushId");
				String examId = intent.getStringExtra("examId");
				Logger.info("AAA", "pushId:" + pushId);
				for (int i = 0; i < pageData.getList().size(); i++) {
					Exam exam = pageData.getList().get(i);
					if (pushId != null && pushId.equals(exam.getPushId())) {
						exam.setId(examId);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherpush_list_receive);
		activity = this;
		registerReceiver();

		initUI();
		initData();
	}

	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<Exam>(activity, pageData,
				new DataViewBinder<Exam>() {
					@Override
					public View getView(final Exam data, View convertView,
							ViewGroup parent) {
						// The inflater is created on first use and kept for later rows.
						if (inflater == null) {
							inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						}
						// A fresh view is inflated for each row; convertView is not reused.
						View itemView = inflater.inflate(
								R.layout.teacherpush_listitem_receive, null);
						RelativeLayout rlayout = (RelativeLayout) itemView
								.findViewById(R.id.rlayout);
						TextView txt_papertag = (TextView) itemView
								.findViewById(R.id.txt_papertag);
						TextView txt_title = (TextView) itemView
								.findViewById(R.id.txt_title);
						TextView txt_content = (TextView) itemView
								.findViewById(R.id.txt_content);
						TextView txt_name = (TextView) itemView
								.findViewById(R.id.txt_name);
						TextView txt_time = (TextView) itemView
								.findViewById(R.id.txt_time);
						// A non-empty id marks a paper already submitted; such rows get the
						// output_box background and 10 dp padding on every side.
						final String id1 = data.getId();
						if (!"".equals(id1) && id1 != null) {
							rlayout.setBackgroundResource(R.drawable.output_box);
							int px = DensityUtil.dipToPx(activity, 10);
							rlayout.setPadding(px, px, px, px);
						}
						// Three known tag names get their own colour and any other name keeps the
						// default; an empty or missing tag hides the label.
						String paperTagName = data.getPaperTagName();
						if (txt_papertag != null && paperTagName != null
								&& !paperTagName.equals("")) {
							txt_papertag.setText(paperTagName);
							if (paperTagName.equals("基础练习")) {
								txt_papertag.setTextColor(Color
										.parseColor("#8acee3"));
							} else if (paperTagName.equals("专题练习")) {
								txt_papertag.setTextColor(Color
										.parseColor("#a4cf51"));
							} else if (paperTagName.equals("综合测试")) {
								txt_papertag.setTextColor(Color
										.parseColor("#e3a27f"));
							}
						} else {
							txt_papertag.setVisibility(View.GONE);
						}
						txt_title.setText(data.getPaperName());
						txt_content.setText(data.getGradeName() + " "
								+ data.getCourseName());
						// With userType 40 the teacher's name is hidden.
						if (UserData.userType == 40) {
							txt_name.setVisibility(View.GONE);
						} else {
							txt_name.setText("老师:" + data.getPushUserName());
						}
						txt_time.setText(Util.longToStrng(data.getPushTime()));
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Submitted papers open WrongDetailActivity with the exam id; the
								// rest open ProblemDetailActivity with the paper id and pushId.
								if (!"".equals(id1) && id1 != null) {
									Bundle bundle = new Bundle();
									bundle.putString("title",
											data.getPaperName());
									bundle.putString("id", id1);
									Util.startActivity(activity,
											WrongDetailActivity.class, bundle);
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("id", data.getPaperId());
									bundle.putString("pushId",
											data.getPushId());
									Util.startActivity(activity,
											ProblemDetailActivity.class, bundle);
								}
							}
						});
						return itemView;
					}
				});
		setListAdapter(adapter);
	}

	@Override
	protected void initUI() {
		super.initUI();
		bothRefresh();
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadData() {
		// Requests page pageNum of AppConfig.pageSize entries; results are appended to what is
		// already listed.
		Util.showDialogProgress(getParent());
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "" + pageNum));
		paramList.add(new Param("pageSize", "" + AppConfig.pageSize));
		ExerciseService.beginGetPush(paramList,
				new ListActivityBase<Exam>.ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Util.dismissDialogProgress();
						Logger.info("AAA", "arg0:" + arg0);
						PageData<Exam> pd = ExerciseService
								.getStudentsAVGDataFormString(arg0);
						if (pd != null && pd.getList() != null
								&& pd.getList().size() > 0) {
							pageData.getList().addAll(pd.getList());
							adapter.notifyDataSetChanged();
						} else {
							// An empty or unreadable page shows the no_data toast.
							Util.showToast(activity, R.string.no_data);
						}
						onRefreshComplete();
						// onlyDownRefresh is called when the page is missing or shorter than
						// pageSize, for example 7 entries with a page size of 10.
						if (pd == null || pd.getList() == null
								|| pd.getList().size() < AppConfig.pageSize) {
							onlyDownRefresh();
						}
					}
				});
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		// Same action string that ProblemTestActivity sends after a successful submit.
		filter.addAction("ProblemTestActivity");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Makes the first refresh call a no-op.
	 */
	private boolean isFirst = true;

	@Override
	public void refresh() {
		// Later calls reset to page 1, clear the list and fetch again through initData.
		if (!isFirst) {
			pageNum = 1;
			pageData.getList().clear();
			adapter.notifyDataSetChanged();
			initData();
		}
		isFirst = false;
	}

	@Override
	public void onClick(View v) {

	}
}
