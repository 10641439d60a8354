/*
 * Shows the details of one paper, identified by the "id" extra, and starts a test, a collect
 * request or a push from them. onCreate binds the views, reads the extras, then requests the
 * detail; initData needs paperId from loadExtrasData, and its response fills the views bound in
 * initUI. The parsed Paper is kept in the paper field and stays null until that response parses.
 * The start and push actions read that field. Collecting uses the raw paperId instead. The
 * optional "pushId" extra is passed on to the test screen.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.collection.ExerciseCollectionService;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.exercise.Paper;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;

public class ProblemDetailActivity extends ActivityBase {
	@SuppressWarnings("unused")
	private final String TAG = "< ProblemDetailActivity >";
	private ViewHolder holder = new ViewHolder();
	/**
	 * Set only by the detail response; start and push both need it.
	 */
	private Paper paper;
	private String paperId;// 试卷id
	private String title = "";
	private String pushId;// 来自推送的id（非推送的值为空）
	
	/********************************** 生命周期 ***************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_page_home);
		activity = this;
		// This order matters: the views must exist before the response fills them, and paperId
		// must be read before initData sends it.
		initUI();
		loadExtrasData();
		initData();
	}
	
	/**************************** 数据加载  ***************************************************/

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_start) {// 开始测试  && 查看题目 
			Bundle bundle = new Bundle();
			// paper is set only after the detail request succeeds, so a tap before that, or after
			// a failed parse, is ignored.
			if (paper == null) {
				return;
			}
			// Uses the id from the loaded paper, not the paperId extra, and passes pushId along
			// even when it is null.
			bundle.putString("id", paper.getId());
			bundle.putString("pushId", pushId);
			Util.startActivity(activity, ProblemTestActivity.class, bundle);
		} else if (v.getId() == R.id.btn_collect) {// 收藏
			// Uses the paperId extra, so it can be sent before the detail has loaded.
			collection(paperId);
		}else if(v.getId()==R.id.btn_push){//推送
			push();
		}
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// If these extras are missing, both fields stay null, and the detail request then
				// goes out with a null id.
				paperId = bundle.getString("id");
				pushId = bundle.getString("pushId");
			}
		}
	}

	protected static class ViewHolder {
		public TextView txt_title;// 标题
		public TextView txt_grade;// 年级
		public TextView txt_time;// 创建时间
		public TextView txt_total; // 总分
		public TextView txt_course;// 科目
		public TextView txt_count;// 题目数量
		public Button btn_push; // 推送
		public Button btn_start;// 开始测试
		public Button btn_collect;// 收藏
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.txt_title = (TextView) findViewById(R.id.txt_title);
		holder.txt_grade = (TextView) findViewById(R.id.txt_grade);
		holder.txt_time = (TextView) findViewById(R.id.txt_time);
		holder.txt_total = (TextView) findViewById(R.id.txt_total);
		holder.txt_course = (TextView) findViewById(R.id.txt_course);
		holder.btn_push = (Button) findViewById(R.id.btn_push);
		holder.txt_count = (TextView) findViewById(R.id.txt_count);
		holder.btn_start = (Button) findViewById(R.id.btn_start);
		holder.btn_start.setOnClickListener(this);
		holder.btn_collect = (Button) findViewById(R.id.btn_collect);
		holder.btn_collect.setOnClickListener(this);
		// The push button gets a click listener only for userType 40. For 50 it is hidden, and for
		// other values it keeps its layout state with no listener.
		if (UserData.userType == 50) {
			holder.btn_push.setVisibility(View.INVISIBLE);
			holder.btn_start.setText("开始测试");
		} else if (UserData.userType == 40) {
			holder.btn_push.setVisibility(View.VISIBLE);
			holder.btn_push.setOnClickListener(this);
			holder.btn_start.setText("查看题目");
		}

	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("练习详细"));
	}
	
	@Override
	public void initData() {
		// The dialog is closed inside onSuccess.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", paperId));
		ExerciseService.beginPagerById(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Logger.info("AAA", "---->arg0:" + arg0);
				// If parsing returns null, every view keeps its layout text and paper stays null.
				paper=ExerciseService.getItemDataFormString(arg0);
				if (paper!=null) {
					holder.txt_title.setText(paper.getName());
					holder.txt_grade.setText(paper.getGradeName());
					holder.txt_course.setText(paper.getCourseName());
					// getCreateTime is turned into display text by Util.longToStrng.
					holder.txt_time.setText(Util.longToStrng(paper.getCreateTime()));
					holder.txt_total.setText(paper.getTotal() + "");
					// An already collected paper hides the collect button, so it cannot be added
					// twice from this screen.
					if (paper.isIsCollection()) {//判断是否收藏
						holder.btn_collect.setVisibility(View.INVISIBLE);
					}else {
						holder.btn_collect.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	// 试卷收藏
	private void collection(String id) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("parentId", id));
		ExerciseCollectionService.beginPaperCollectionAdd(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						closeProgressDialog();
						Logger.info("AAA", "---->arg0:" + arg0);
						// A result of 0 counts as success: the server's "data" string is shown as
						// the toast and the button is hidden. Any other result shows a fixed
						// failure toast and leaves the button visible.
						JSONObject jsonObject = JSONObject.parseObject(arg0);
						String data = jsonObject.getString("data");
						int result = jsonObject.getIntValue("result");
						if (result == 0) {//收藏成功
							Util.showToast(activity, data);
							holder.btn_collect.setVisibility(View.INVISIBLE);
						} else {
							Util.showToast(activity, "收藏失败,请重试");
						}
					}
				});

	}
	
	private void push() {
		Bundle bundle = new Bundle();
		// Hands the loaded paper to the push screen as a Serializable extra; a tap before the
		// detail has loaded is ignored.
		if (paper == null) {
			return;
		}
		// The whole Paper object is passed as a Serializable extra, not just its id.
		bundle.putSerializable("data", paper);
		Util.startActivity(activity, MyTeacherPushActivity.class, bundle);
	}
}
