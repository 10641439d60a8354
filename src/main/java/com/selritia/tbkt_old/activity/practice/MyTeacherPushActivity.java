/*
 * Shows a paper passed in the "data" extra and pushes it to students the user picks. Tapping
 * img_add_name opens MyPushResourcesActivity; onActivityResult stores the returned students and
 * builds receivers with getIDAndName. It shows at most nine students in the grid, and btn_spread
 * toggles the full list when there are more. "提交" needs receivers set, then sends the paper id,
 * name and receivers through ExerciseService.beginPush; result 0 finishes the screen, and -1 shows
 * the server's error.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.activity.teacherprelection.TeacherPushGridViewAdapter;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.exercise.Paper;
import com.selritia.tbkt_old.model.user.UserInfo;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.CustomGridView;

import java.util.ArrayList;

/**
 *老师推送
 */
public class MyTeacherPushActivity extends ActivityBase {
	private final String TAG = "< LearnPushActivity >";

	private ViewHolder holder = new ViewHolder();

	protected ActionBar actionBar;

	/**
	 * Null until a selection returns from MyPushResourcesActivity.
	 */
	private ArrayList<UserInfo> students = null;

	/**
	 * First nine students, shown while the grid is collapsed.
	 */
	private ArrayList<UserInfo> newstudents = new ArrayList<UserInfo>();

	private TeacherPushGridViewAdapter studentAdapter;

	/**
	 * True means the grid is collapsed, so the next btn_spread click expands it.
	 */
	private boolean isClick = true;
	Paper paper;

	private long classid;
	/**
	 * Stays null until a non-empty selection arrives; until then submit only shows a toast.
	 */
	private String receivers;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.push_main);
		activity = this;

		initUI();
		// Runs after initUI because it writes into the holder's text views.
		loadExtrasData();
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_add_name) {
			// Request code 111; onActivityResult checks neither this code nor the result code.
			Util.startActivityForResult(activity, MyPushResourcesActivity.class, 111);

		} else if (v.getId() == R.id.btn_spread) {
			// Each toggle binds a new adapter: the full list to expand, or the first nine to
			// collapse.
			if (isClick) {
				studentAdapter = new TeacherPushGridViewAdapter(activity,students);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("收起");
				isClick = false;
			} else {
				studentAdapter = new TeacherPushGridViewAdapter(activity,newstudents);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("展开");
				isClick = true;
			}
		}

	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		// Without extras, the header views stay empty and paper stays null.
		if ((intent != null) && (intent.getExtras() != null)) {
			paper = (Paper) intent.getExtras().get("data");
			holder.txt_title.setText(paper.getName());
			holder.txt_grade.setText(paper.getGradeName());
			holder.txt_course.setText(paper.getCourseName());
			holder.txt_time.setText(Util.longToStrng(paper.getCreateTime()));
			holder.txt_total.setText(paper.getTotal() + "");
		}
	}

	/**
	 * Builds "classid,userId,name" per student joined by ';', e.g. class 7 with students 3 Li and
	 * 5 Wang gives "7,3,Li;7,5,Wang". The last character is dropped to remove the trailing ';';
	 * with an empty list null is returned, which blocks submit.
	 */
	private String getIDAndName(String classid){
		StringBuffer list = new StringBuffer();
		// students must be non-null; onActivityResult checks this before calling.
		for (int i = 0; i < students.size(); i++) {
			String name = students.get(i).getName();
			String id = students.get(i).getUserId();
			list.append(classid).append(",").append(id).append(",").append(name).append(";");

		}
		if (list.length() == 0) {
			return null;
		}
		return list.substring(0, list.length() - 1);
	}

	protected void initUI() {
		super.initUI();
		holder.img_add_name = (ImageView) findViewById(R.id.img_add_name);
		holder.gridView_puash = (CustomGridView) findViewById(R.id.gridView_puash);
		holder.btn_spread = (Button) findViewById(R.id.btn_spread);
		
		holder.gridView_puash.setHaveScrollbar(false);
		// 8 is View.GONE; the button stays hidden until more than nine students are returned.
		holder.btn_spread.setVisibility(8);

		holder.img_add_name.setOnClickListener(this);
		holder.btn_spread.setOnClickListener(this);

		holder.txt_title = (TextView) findViewById(R.id.txt_title);
		holder.txt_grade = (TextView) findViewById(R.id.txt_grade);
		holder.txt_time = (TextView) findViewById(R.id.txt_time);
		holder.txt_total = (TextView) findViewById(R.id.txt_total);
		holder.txt_course = (TextView) findViewById(R.id.txt_course);

	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送"));
		//右
		TextView ask = new TextView(this);
		ask.setText("提交");
		ask.setTextSize(20);
		ask.setTextColor(Color.parseColor("#3e9ffe"));
		ask.setBackgroundColor(0x00000000);
		ask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(receivers!=null){
					submitPushMemberAndResouces();
				}else{
					Util.showToast(activity, "您没有选择推送对象！");
				}
			}

		});
		actionBar.setRightView(ask);
	}



	@Override
	public void initData() {

	}

	/**
	 * 提交推送对象和资源
	 */
	private void submitPushMemberAndResouces() {
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// Pushes the paper from the "data" extra, so that extra must have been present.
		paramList.add(new Param("otherId", paper.getId()));
		paramList.add(new Param("name",paper.getName()));
		paramList.add(new Param("receivers", receivers));

		ExerciseService.beginPush(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				// Only results -1 and 0 give feedback; any other value just closes the dialog.
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if(modelBase.getResult()==-1){
					Util.showToast(activity, "提交失败:"+modelBase.getError());
				}else if(modelBase.getResult()==0){
					Util.showToast(activity, "提交成功");
					finish();
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Null data, for example when the picker is left without choosing, leaves everything
		// unchanged.
		if(data != null){
			students = (ArrayList<UserInfo>) data.getSerializableExtra("list");
			// This local shadows the long field and comes from the picker's "classid" string
			// extra.
			String classid = data.getStringExtra("classid");
			if(students!=null){
				receivers=getIDAndName(classid);
				// For example, 12 students gives a first-nine preview with the button labelled
				// "展开"; the full 12 still go into receivers.
				if(students.size()>9){
					holder.btn_spread.setVisibility(View.VISIBLE);
					holder.btn_spread.setText("展开");
					newstudents.clear();
					for (int i = 0; i < 9; i++) {
						newstudents.add(students.get(i));
					}
					studentAdapter = new TeacherPushGridViewAdapter(activity,newstudents);
				    holder.gridView_puash.setAdapter(studentAdapter);
				    studentAdapter.notifyDataSetChanged();
				}else{
					// Nine or fewer students are shown whole, and the toggle is hidden.
					holder.btn_spread.setVisibility(View.GONE);
					studentAdapter = new TeacherPushGridViewAdapter(activity,students);
				    holder.gridView_puash.setAdapter(studentAdapter);
				    studentAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	protected static class ViewHolder {

		private ImageView img_add_name;

		private CustomGridView gridView_puash;

		private Button btn_spread;

		public TextView txt_title;

		public TextView txt_grade;

		public TextView txt_time;

		public TextView txt_total;

		public TextView txt_course;
	}

}
