/*
 * Shows the result of one submitted test and a list of recommended papers. Score, submit time,
 * correct count and duration are read straight from the launching intent in initData, while title,
 * examId and paperId are cached first by loadExtrasData. getRecommendPaper chains two
 * ExerciseService requests: it fetches the paper by paperId, then uses that paper's grade, course,
 * tag, publisher and knowledge ids to ask for recommendations, which fill papers and are shown
 * through the inner PaperAdapter. Tapping a recommendation opens its detail by id, and the
 * wrong-answer button opens WrongDetailActivity with the title and examId.
 */
package com.selritia.tbkt_old.activity.practice;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.exercise.Paper;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.CustomListView;

import java.util.ArrayList;

public class ScoreActivity extends ActivityBase {
	// 卷子名称
	private String title;
	// 考试ID
	private String examId;
	// 试卷ID
	private String paperId;
	private TextView tv_title;
	// 交卷时间
	private TextView tv_time;
	// 分数
	private TextView tv_score;
	// 正确题数
	private TextView tv_correct;
	// 耗时
	private TextView tv_use_time;
	// 错题按钮
	private Button btn_error;

	private CustomListView lv_recommend;
	private PaperAdapter mAdapter;
	private Paper paper;
	/**
	 * Backing list for PaperAdapter; recommendations are appended here, and the adapter and
	 * item-click handler read it by position.
	 */
	private ArrayList<Paper> papers = new ArrayList<Paper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.problem_score);
		activity = this;

		// Extras are cached before initUI and initData because initData writes title into the view
		// and getRecommendPaper sends paperId.
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void loadExtrasData() {
		super.loadExtrasData();

		if (getIntent() != null) {
			title = getIntent().getStringExtra("title");
			examId = getIntent().getStringExtra("examId");
			paperId = getIntent().getStringExtra("paperId");
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_error) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("id", examId);
			Util.startActivity(activity, WrongDetailActivity.class, bundle);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_correct = (TextView) findViewById(R.id.tv_correct);
		tv_use_time = (TextView) findViewById(R.id.tv_use_time);
		btn_error = (Button) findViewById(R.id.btn_error);
		lv_recommend = (CustomListView) findViewById(R.id.lv_recommend);
		lv_recommend.setHaveScrollbar(false);

		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked position indexes papers directly, which matches PaperAdapter because
				// it reads papers by the same position.
				bundle.putString("id", papers.get(position).getId());
				Util.startActivity(activity, ProblemDetailActivity.class,
						bundle);
			}
		});
		// The adapter is built here but attached to the list only after recommendations arrive in
		// getRecommendPaper.
		mAdapter = new PaperAdapter();

		btn_error.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		tv_title.setText(title);
		tv_time.setText("交卷时间  " + getIntent().getStringExtra("time"));
		// Missing int extras default to 0, so score, correct and total show 0 when not passed.
		tv_score.setText(String.valueOf(getIntent().getIntExtra("score", 0)));
		tv_correct.setText(String.format("正确：%d道/%d道", getIntent()
				.getIntExtra("correct", 0), getIntent().getIntExtra("total", 0)));
		tv_use_time.setText("耗时：" + getIntent().getStringExtra("use_time"));
		// The wrong count is total minus correct; for total 10 and correct 7 the button shows 3.
		btn_error.setText(String.format("错题：%d题", getIntent().getIntExtra(
				"total", 0)
				- getIntent().getIntExtra("correct", 0)));
		getRecommendPaper();
	}

	/**
	 * 获取推荐试卷
	 */
	private void getRecommendPaper() {
		openProgressDialog();

		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", paperId));
		// The dialog opened above is closed when this first request succeeds; the nested handler
		// calls closeProgressDialog again.
		ExerciseService.beginPagerById(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Log.i("AAA", "arg0:" + arg0);
				paper = ExerciseService.getItemDataFormString(arg0);
				// Without a parsed paper there are no fields to base recommendations on, so the
				// second request is skipped.
				if (paper != null) {
					ArrayList<Param> paramList = new ArrayList<Param>();
					paramList.add(new Param("paperId", paperId));
					paramList.add(new Param("gradeName", paper.getGradeName()));
					paramList.add(new Param("courseName", paper.getCourseName()));
					paramList.add(new Param("paperTagId", paper.getPaperTagId()));
					paramList.add(new Param("publishId", paper.getPublishId()));
					paramList.add(new Param("knowledgeId", paper.getKnowledgeId()));
					ExerciseService.beginGetRecommendPaper(paramList,
							new ResponseHandler() {

								@Override
								public void onSuccess(String arg0) {
									closeProgressDialog();
									PageData<Paper> pd = ExerciseService
											.getPaperPageDataFormString(arg0);
									if (pd != null) {
										// Results are appended to papers, and setting the adapter
										// makes the list read them.
										papers.addAll(pd.getList());
										lv_recommend.setAdapter(mAdapter);
									}
								}
							});
				}
			}
		});
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("测试成绩"));
	}

	class PaperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return papers.size();
		}

		@Override
		public Object getItem(int position) {
			return papers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated each time; convertView is not reused.
			View view = LayoutInflater.from(activity).inflate(
					R.layout.recommend_paper_item, null);
			TextView tv = (TextView) view.findViewById(R.id.recommend_tv_name);
			tv.setText(papers.get(position).getName());

			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.recommend_rl);
			// Row backgrounds form one rounded block: for 3 items, position 0 gets the top
			// corners, 1 the flat #EFEFEF color and 2 the bottom corners. With a single item the
			// first branch wins, so that row shows only the top corners.
			if (position == 0) {
				rl.setBackgroundResource(R.drawable.gray_top_corner);
			} else if (position == papers.size() - 1) {
				rl.setBackgroundResource(R.drawable.gray_bottom_corner);
			} else {
				rl.setBackgroundColor(Color.parseColor("#EFEFEF"));
			}

			return view;
		}

	}
}
