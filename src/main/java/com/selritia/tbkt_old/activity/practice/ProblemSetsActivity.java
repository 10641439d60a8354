/*
 * Shows the practice menu of paper sets: a fixed self-assembly entry on top, followed by the paper
 * tags fetched from ExerciseService. loadData fills the shared paperTags list and notifies
 * PaperTagAdapter, which recycles rows through ViewHolder and picks each row's icon and target by
 * position. The first row opens MakePaperActivity, and each other row opens ProblemListActivity
 * with the tag's id and name. Pull refresh is turned off, and refresh clears pageData before
 * calling initData again.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ListActivityBase;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.exercise.PaperTag;
import com.selritia.tbkt_old.util.DataViewBinder;
import com.selritia.tbkt_old.util.PageDataAdapter;
import com.selritia.tbkt_old.util.Util;

import java.util.ArrayList;

/**
 * 试卷集界面
 * 
 */
public class ProblemSetsActivity extends ListActivityBase<PaperTag> implements
		Refreshable {
	private final String TAG = "<ProblemSetsActivity>";
	ListView lv_paper;
	/**
	 * Backs PaperTagAdapter. It is rebuilt on each successful load, with the self-assembly entry
	 * always at index 0.
	 */
	ArrayList<PaperTag> paperTags = new ArrayList<PaperTag>();
	PaperTagAdapter mPaperTagAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problemsets_list_receive);
		activity = this;
		// The adapter must exist before initUI, which attaches it to the list view.
		mPaperTagAdapter = new PaperTagAdapter();
		initUI();
		initData();
	}

	/**
	 * 初始化UI界面
	 */
	@Override
	protected void initUI() {
		super.initUI();
		disableRefresh();
		lv_paper = getListView();
		// This list shows paperTags through mPaperTagAdapter, not pageData.
		lv_paper.setAdapter(mPaperTagAdapter);

	}

	/**
	 * 初始化适配器
	 */
	@Override
	public void initAdapter() {
		// Binds pageData rows and picks the icon by the tag's name, whereas PaperTagAdapter picks
		// it by position.
		adapter = new PageDataAdapter<PaperTag>(activity, pageData,
				new DataViewBinder<PaperTag>() {

					@Override
					public View getView(final PaperTag data, View convertView,
							ViewGroup parent) {
						if (inflater == null)
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View itemView = inflater.inflate(
								R.layout.problemsets_listitem_receive, null);
						ImageView img = (ImageView) itemView
								.findViewById(R.id.img);
						TextView txt_title = (TextView) itemView
								.findViewById(R.id.txt_title);
						TextView txt_content = (TextView) itemView
								.findViewById(R.id.txt_content);
						if (data.getName().equals("基础练习")) {
							img.setBackgroundResource(R.drawable.testbase);
						} else if (data.getName().equals("专题练习")) {
							img.setBackgroundResource(R.drawable.testproject);
						} else if (data.getName().equals("综合测试")) {
							img.setBackgroundResource(R.drawable.testcomprehensive);
						}
						txt_title.setText(data.getName());
						txt_content.setText(data.getDescription());
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("id", data.getId());
								bundle.putString("actionbar", data.getName());
								Util.startActivity(activity, ProblemListActivity.class,
										bundle);
							}
						});
						return itemView;
					}

				});
		setListAdapter(adapter);
	}

	/**
	 * 初始化数据，加载列表数据
	 */
	@Override
	public void initData() {
		super.initData();
	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadData() {
		// The progress dialog is shown against the parent activity and dismissed in the success
		// handler.
		Util.showDialogProgress(getParent());
		// No parameters are sent, so the whole tag list is requested.
		ExerciseService.beginGetPaperTagListData(null,
				new ResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Log.e("AAA", "arg0:" + arg0);
						Util.dismissDialogProgress();
						PageData<PaperTag> pd = ExerciseService
								.getPaperTagPageDataFormString(arg0);
						if (pd != null && pd.getList() != null) {
							// Clearing first keeps a repeated load from duplicating rows. A null
							// reply or null list leaves the current rows as they are.
							paperTags.clear();
							// 首项固定为自助组卷入口
							PaperTag pt = new PaperTag();
							// This entry gets no id here, because its row opens MakePaperActivity
							// instead of a tag's paper list.
							pt.setName("自助组卷");
							pt.setDescription("精选海量题库，自助组卷练习");
							paperTags.add(pt);
							paperTags.addAll(pd.getList());
							mPaperTagAdapter.notifyDataSetChanged();
						}
					}

				});
	}

	/**
	 * 刷新
	 */
	@Override
	public void refresh() {
		// Clears pageData only; paperTags is cleared when the next reply arrives in loadData.
		pageData.getList().clear();
		initData();
	}

	/**
	 * Holds a row's views in the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView img_icon;
		RelativeLayout ll_papertag;
		TextView tv_title;
		TextView tv_description;
	}

	class PaperTagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paperTags.size();
		}

		@Override
		public Object getItem(int position) {
			return paperTags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			if (contentView == null) {
				if (inflater == null)
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				contentView = inflater.inflate(
						R.layout.problemsets_listitem_receive_v2, null);
				holder = new ViewHolder();
				holder.img_icon = (ImageView) contentView
						.findViewById(R.id.problemsets_img_icon);
				holder.ll_papertag = (RelativeLayout) contentView
						.findViewById(R.id.problemsets_ll_papertag);
				holder.tv_title = (TextView) contentView
						.findViewById(R.id.problemsets_tv_title);
				holder.tv_description = (TextView) contentView
						.findViewById(R.id.problemsets_tv_description);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Icons follow position: 0 is the self-assembly entry, and 1 to 3 are the first three
			// server tags in the order returned. Positions above 3 get no icon set here.
			switch (position) {
			case 0:
				holder.img_icon.setImageResource(R.drawable.testmakepaper);
				break;
			case   1:
				holder.img_icon.setImageResource(R.drawable.testbase);
				break;
			case  2:
				holder.img_icon.setImageResource(R.drawable.testproject);
				break;
			case  3:
				holder.img_icon.setImageResource(R.drawable.testcomprehensive);
				break;
			}
			final PaperTag pt = paperTags.get(position);
			holder.tv_title.setText(pt.getName());
			holder.tv_description.setText(pt.getDescription());
			// The listener is set on every bind, because a recycled row may last have shown a
			// different position.
			if (position == 0) {
				holder.ll_papertag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.startActivity(activity, MakePaperActivity.class);
					}
				});
			} else {
				holder.ll_papertag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The tag's id and name are passed as the id and actionbar extras.
						bundle.putString("id", pt.getId());
						bundle.putString("actionbar", pt.getName());
						Util.startActivity(activity,
								ProblemListActivity.class, bundle);
					}
				});
			}

			return contentView;
		}

	}

	@Override
	public void onClick(View v) {

	}
	@Override
	public void loadExtrasData() {

	}

}
