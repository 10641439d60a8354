/*
 * Shows a resource passed in the "data" extra (preview image, name, joined knowledge points,
 * creator), lets the user pick recipients in MyPushResourcesActivity, and submits the push through
 * SyncResourceService.beginGetAddPush. Picked recipients come back in onActivityResult, which
 * fills students, rebuilds receivers and redraws the grid; lists over nine entries start collapsed
 * to the first nine and btn_spread toggles between the two lists. The submit action in the action
 * bar only sends once receivers is non-null, so a pick has to happen before submitting.
 */
package com.selritia.tbkt_old.activity.audiobooks;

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
import com.selritia.tbkt_old.activity.practice.MyPushResourcesActivity;
import com.selritia.tbkt_old.activity.teacherprelection.TeacherPushGridViewAdapter;
import com.selritia.tbkt_old.dataservice.resource.SyncResourceService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.model.user.UserInfo;
import com.selritia.tbkt_old.util.AsyncImageLoader;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.CustomGridView;
import com.selritia.tbkt_old.widget.ImageViewProgress;

import java.util.ArrayList;

public class MyTeacherPushActivity extends ActivityBase {
	private final String TAG 					= "< LearnPushActivity >";
	private ViewHolder holder					= new ViewHolder();
	protected ActionBar actionBar;
	/* 推动人员 **/
	private ArrayList<UserInfo> students		= null;
	/*是否点击按钮 **/
	private boolean isClick 					 = true;
	private TeacherPushGridViewAdapter studentAdapter;
	/*接收人member **/
	private String receivers;
	private long classid;
	/**
	 * Holds the first nine picked students for the collapsed grid; cleared and refilled on each
	 * pick.
	 */
	private ArrayList<UserInfo> newstudents 	= new ArrayList<UserInfo>();
	/*资源 **/
	private SyncResource syncResource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.learningpush_main);
		activity = this;
		initUI();
		// Runs after initUI because it writes into holder views that initUI looks up; reversed,
		// those fields would still be null.
		loadExtrasData();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		// Request code 111 opens the recipient picker; its answer arrives in onActivityResult.
		if (v.getId() == R.id.img_add_name) {
			// 转到添加推送人员界面
			Util.startActivityForResult(activity, MyPushResourcesActivity.class,111);
			
		} else if (v.getId() == R.id.btn_spread) {
			// Each toggle installs a fresh adapter over the other list rather than filtering the
			// current one.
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
	@SuppressWarnings("unchecked")
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// The extra is expected to be the SyncResource that VideoSourceActivity puts under
			// "data".
			syncResource =(SyncResource) intent.getExtras().get("data");
			String preViewPath = syncResource.getPreviewPath();
			// The preview is one third of the screen tall and is requested at one third of the
			// screen width and height.
			holder.img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
			AsyncImageLoader.load(holder.img_courseware, preViewPath,AsyncImageLoader.screenWidth / 3, AsyncImageLoader.screenHeight / 3, false);
			//资源名称
			holder.txt_courseware_title.setText(syncResource.getName());
			//资源考点
			String[] knowledgeName = syncResource.getKnowledgeName();
			if(knowledgeName!=null){
				// Names are concatenated with no separator, so {"A","B"} shows as "AB".
				StringBuilder sb = new StringBuilder("");
				for (int j = 0; j < knowledgeName.length; j++) {
					sb.append(knowledgeName[j]);
				}
				holder.txt_score.setText(sb);
			}
			//创建人
			holder.txt_teacher.setText(syncResource.getCreateUserName());
		}
	}

	/**
	 * Builds "classid,userId,name" for each student, joined by ';'; for classid "7" and students
	 * (u1, Li) and (u2, Wang) it returns "7,u1,Li;7,u2,Wang".
	 */
	private String getIDAndName(String classid) {
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < students.size(); i++) {
			String name = students.get(i).getName();
			String id=students.get(i).getUserId();
			list.append(classid).append(",").append(id).append(",").append(name).append(";");
		}
		// An empty student list leaves the buffer empty, so no receivers are returned.
		if (list.length() == 0) {
			return null;
		}
		// Drops the trailing ';' left by the last append.
		return list.substring(0, list.length() - 1);
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.img_add_name = (ImageView) findViewById(R.id.img_add_name);
		holder.gridView_puash = (CustomGridView) findViewById(R.id.gridView_puash);
		holder.btn_spread = (Button) findViewById(R.id.btn_spread);
		holder.gridView_puash.setHaveScrollbar(false);
		// Hidden until a pick returns more than nine students.
		holder.btn_spread.setVisibility(View.GONE);
		
		holder.img_add_name.setOnClickListener(this);
		holder.btn_spread.setOnClickListener(this);
		//课件信息
		holder.img_courseware =(ImageViewProgress) findViewById(R.id.img_courseware);
		holder.txt_courseware_title = (TextView) findViewById(R.id.txt_courseware_title);//课件名称
		holder.txt_score = (TextView) findViewById(R.id.txt_score);//考点
		holder.txt_teacher = (TextView) findViewById(R.id.txt_teacher);//创建人
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送"));
		TextView ask = new TextView(this);
		ask.setText("提交");
		ask.setTextSize(20);
		ask.setTextColor(Color.parseColor("#3e9ffe"));
		ask.setBackgroundColor(Color.TRANSPARENT);
		ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs at least one picked recipient; otherwise a toast says no push
				// target was chosen.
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
	public void initData() {}

	/*** 提交推送资源   *********/
	private void submitPushMemberAndResouces() {
		// The dialog opened here is closed in onSuccess.
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("otherId", syncResource.getId()));
		paramList.add(new Param("name", syncResource.getName()));
		paramList.add(new Param("receivers",receivers));
		SyncResourceService.beginGetAddPush(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// Result -1 shows the server error, 0 confirms and closes the screen; any other
				// value only closes the dialog.
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "提交失败:"+modelBase.getError());
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, "提交成功");
					finish();
				}
			}
		});		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (data != null) {
			// The picker's "list" replaces students, and its "classid" becomes the prefix of every
			// receiver entry.
			students = (ArrayList<UserInfo>) data.getSerializableExtra("list");
			String classid = data.getStringExtra("classid");
			if (students != null) {
				receivers=getIDAndName(classid);
				// With 12 students the button shows "展开" and the grid shows 9; tapping it shows
				// all 12.
				if (students.size() > 9) {
					holder.btn_spread.setVisibility(View.VISIBLE);
					holder.btn_spread.setText("展开");
					// Cleared first so repeated picks do not append to the previous nine.
					newstudents.clear();
					for(int i=0;i<9;i++){
						newstudents.add(students.get(i));
					}
					studentAdapter = new TeacherPushGridViewAdapter(activity,newstudents);
					holder.gridView_puash.setAdapter(studentAdapter);
					studentAdapter.notifyDataSetChanged();
				} else {
					// Nine or fewer fit without collapsing, so the toggle is hidden and all are
					// shown.
					holder.btn_spread.setVisibility(View.GONE);
					studentAdapter = new TeacherPushGridViewAdapter(activity, students);
					holder.gridView_puash.setAdapter(studentAdapter);
					studentAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Caches the views looked up once in initUI.
	 */
	protected static class ViewHolder {
		private ImageView img_add_name;
		private CustomGridView gridView_puash;
		private Button btn_spread;
		
		private ImageViewProgress img_courseware;//课件缩略图
		private TextView txt_courseware_title;//课件标题
		private TextView txt_score;//考点
		private TextView txt_teacher;//老师
	}
}
