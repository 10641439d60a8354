/*
 * Shows one sync resource that a teacher is about to push, together with the students chosen to
 * receive it, and submits the push to the server. Launch extras decide the input: tag 1 stores a
 * resource id in the "config" preferences, and tag 2 carries the student list and class id. The id
 * is then read back from preferences and used to fetch the resource details, which fill the header
 * views asynchronously. initUI builds the receivers string and shows at most nine students in the
 * grid, adding an expand/collapse button when there are more. The action bar's submit button posts
 * the resource and receivers; on success, and also on back, control returns to
 * VideoSourceActivity.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.resource.SyncResourceService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.model.user.UserInfo;
import com.selritia.tbkt_old.util.AsyncImageLoader;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师备课推送
 */
public class TeacherPushActivity extends ActivityBase {
	private final String TAG = "< LearnPushActivity >";
	private PreferenceUtil preferenceUtil;
	protected ActionBar actionBar;
	/**
	 * Caches the views looked up once in initUI so the click handlers and network callbacks can
	 * reach them.
	 */
	private ViewHolder holder = new ViewHolder();
	private List<SyncResource> syncResourceslist = null;
	private ArrayList<UserInfo> students = null;
	private String classid;   //班级id
	private TeacherPushGridViewAdapter studentAdapter;
	/**
	 * Format is "classid,userId,name" entries joined by ";". It stays null when no student list
	 * arrived, which the submit button treats as no receivers chosen.
	 */
	private String receivers;   //学生名字（班级id，学生id，学生名字）
	/**
	 * Holds the collapsed view of the grid: either the first nine students or a copy of all of
	 * them. Submit also requires it to be non-empty.
	 */
	private ArrayList<UserInfo> newstudents = new ArrayList<UserInfo>();
	private String[] knowledgeName;  //知识点
	private String previewPath;  //预览图
	private String resoucesName;  //资源名
	private String teacherName;  //老师名字
	private String resourcesid;	//资源id
	/**
	 * True means the grid is collapsed and showing newstudents, so the next press of the spread
	 * button expands it.
	 */
	private boolean isClick = true;		//按钮是否被点击
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.teacherpushactivity_main);
		this.activity = this;
		// Persists the resource id across launches, so a tag 2 launch, which carries no id, still
		// knows which resource to push.
		this.preferenceUtil = new PreferenceUtil(this, "config");
		// Must run before initUI, because initUI reads the students and classid set here.
		this.loadExtrasData();
		this.initUI();
		this.initData();
	}

	@Override
	public void onClick(View v) {
		//点击头像添加学生，跳转到推送资源类别页
		if(v.getId() == R.id.img_add_name){ //点击头像添加学生
			// Leaves for the category page and finishes; the chosen students come back through a
			// fresh launch with tag 2.
			Util.startActivity(activity, PushResourcesActivity.class);
			finish();
		}
		
		//收起 或者 展示
		else if(v.getId() == R.id.btn_spread){
			if(isClick){	//点击展示是所有数据
				// Each toggle builds a new adapter over the full list rather than changing the
				// current one.
				studentAdapter = new TeacherPushGridViewAdapter(activity , students);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("收起");
				isClick = false;
			}else{		//点击收起时只显示九个数据
				studentAdapter = new TeacherPushGridViewAdapter(activity , newstudents);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("展开");
				isClick = true;
			}
		}
	}
	
	@Override
	public void loadExtrasData() {
		//获取资源id
		int tag = this.getIntent().getIntExtra("tag", 0);
		if(tag == 1){
			String id = this.getIntent().getStringExtra("resourcesId");
		    Log.i("1111", "id:"+id);
			// Overwrites any previously stored id, so the latest tag 1 launch decides the
			// resource.
			this.preferenceUtil.setString("id", id);
		}
		
		//获取要推送的班级学生信息
		if(tag == 2){
			// The cast assumes the extra is an ArrayList of UserInfo.
			students = (ArrayList<UserInfo>) this.getIntent().getSerializableExtra("list");
			Log.i("SSS", "students:"+students.size());
			classid = this.getIntent().getStringExtra("classid");
		}
		
		
		// Read whatever the tag is, so a tag 0 or tag 2 launch uses the id saved by an earlier tag
		// 1 launch, or "" if none was ever saved.
		resourcesid = this.preferenceUtil.getString("id", "");
		Log.i("1111", "resourcesid:"+resourcesid);
		//获取资源数据
		this.getResourcesData(resourcesid);
			
	}
	
	//获取学生名字（班级id，学生id，学生名字）
	private String getIDAndName(String classid) {
		// Example: class 3 with students A (id 7) and B (id 9) gives "3,7,A;3,9,B;", and the
		// trailing ";" is cut off below.
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < students.size(); i++) {
			String name = students.get(i).getName();
			String id = students.get(i).getUserId();
			list.append(classid).append(",").append(id).append(",")
			.append(name).append(";");
		}
		// An empty list returns "" rather than calling substring with a length of -1.
		if (list.length() == 0) {
			return list.toString();
		}
		return list.substring(0, list.length()-1);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		this.holder.img_add_name = (ImageView) this.findViewById(R.id.img_add_name);
		this.holder.gridView_puash = (CustomGridView) this.findViewById(R.id.gridView_puash);
		this.holder.btn_spread = (Button) this.findViewById(R.id.btn_spread);
		this.holder.gridView_puash.setHaveScrollbar(false);
		
		this.holder.img_courseware = (ImageView) this.findViewById(R.id.img_courseware);
		this.holder.txt_courseware_title = (TextView) this.findViewById(R.id.txt_courseware_title);
		this.holder.txt_score = (TextView) this.findViewById(R.id.txt_score);
		this.holder.txt_counted = (TextView) this.findViewById(R.id.txt_counted);
		this.holder.txt_line = (TextView) this.findViewById(R.id.txt_line);
		this.holder.txt_teacher = (TextView) this.findViewById(R.id.txt_teacher);
		// Hidden by default; only shown when there are more than nine students.
		holder.btn_spread.setVisibility(View.GONE);
		if(students != null){
			//获取学生信息
			receivers = this.getIDAndName(classid);
			// Example: with 12 students the first nine are copied into newstudents and the button
			// reads "展开".
			if(students.size()>9){		//如果学生数大于9个
				holder.btn_spread.setVisibility(View.VISIBLE);
				holder.btn_spread.setText("展开");
				for(int i=0;i<9;i++){	//只取9个学生
					newstudents.add(students.get(i));
				}
			}else{						//如果学生的个数不大于9个
				// ArrayList.clone is shallow, so this is a separate list that shares the same
				// UserInfo objects.
				newstudents = (ArrayList<UserInfo>) students.clone();
				holder.btn_spread.setVisibility(View.GONE);
			}
			studentAdapter = new TeacherPushGridViewAdapter(activity , newstudents);
			holder.gridView_puash.setAdapter(studentAdapter);
			studentAdapter.notifyDataSetChanged();
		}
		
		this.holder.img_add_name.setOnClickListener(this); //点击添加学生，返回推送对象选择界面
		//展开与收起按钮的点击监听
		this.holder.btn_spread.setOnClickListener(this);
		

	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送"));
		actionBar.setRightView(actionBar.getRightTextView("提交", new ActionBar.OnButtonClicklistener() {
			@Override
			public void onClick(View view) {
				// All three failed checks show the same toast; submission happens only with a
				// receivers string and at least one displayed student.
				if(receivers != null){		//判断是否已经选择学生
					if(newstudents != null){
						if (newstudents.size()>0) {
							//提交给服务器数据
							submitPushMemberAndResouces();
						}else{
							Util.showToast(activity, "您没有选择推送对象！");
						}
						
					}else{
						Util.showToast(activity, "您没有选择推送对象！");
					}
					
				}else{
					Util.showToast(activity, "您没有选择推送对象！");
				}
				
			}
		}));
		//返回
		actionBar.setOnLeftViewClicklistener(new ActionBar.OnLeftClicklistener() {
			@Override
			public void click() {
				// Back navigates explicitly to VideoSourceActivity with the resource id rather
				// than just finishing.
				Intent intent = new Intent(activity, VideoSourceActivity.class);
				intent.putExtra("id", resourcesid);
				startActivity(intent);
				finish();
			}
		});
		
	}

	@Override
	public void initData() {
		
	}
	
	//提交推送对象和资源信息
	private void submitPushMemberAndResouces() {
		// The dialog is closed in onSuccess once the server answers.
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("otherId", resourcesid));
		paramList.add(new Param("name", resoucesName));
		paramList.add(new Param("type", "RESOURCE"));
		// Sends every student from the original list, not just the nine shown while collapsed.
		paramList.add(new Param("receivers", receivers));
		
		SyncResourceService.beginGetAddPush(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Log.i("1111", "arg0:" + arg0);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(arg0,ModelBase.class);
						// A result of -1 means failure with an error message and 0 means success;
						// any other result only closes the dialog.
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, "提交失败:"+ modelBase.getError());
						} else if (modelBase.getResult() == 0) {
							Util.showToast(activity, "提交成功");
							Intent intent = new Intent(activity, VideoSourceActivity.class);
							intent.putExtra("id", resourcesid);
							startActivity(intent);
							finish();
						}
					}
				});
		
	}
	/**
	 * 获取媒体资源数据
	 * @param id 资源id
	 */
	private void getResourcesData(String id) {
		// 打开等待框
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", id));

		// 发送请求
		SyncResourceService.beginGetDataById(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// 关闭等待框
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(response,
								ModelBase.class);
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, "申请失败:"
									+ modelBase.getError());
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> syncPageData = SyncResourceService
									.getPageDataFormString(response);
							// Each iteration overwrites the same fields, so when several resources
							// come back the header shows the last one.
							if (syncPageData.getList() != null) {
								syncResourceslist = syncPageData.getList();
								for (int i = 0; i < syncResourceslist.size(); i++) {
									SyncResource syncResource = (SyncResource) syncResourceslist.get(i);
									previewPath = syncResource.getPreviewPath();  //预览图
									resoucesName = syncResource.getName();	 //资源名
									knowledgeName = syncResource.getKnowledgeName();
									teacherName = syncResource.getCreateUserName(); //老师名字
								}
								
								//设置知识点
								if(knowledgeName!=null){
									// Knowledge point names are joined with no separator; for
									// example {"A","B"} is shown as "AB".
									StringBuilder sb =new StringBuilder("");
									for(int j=0;j<knowledgeName.length;j++){
										sb.append(knowledgeName[j]);
									}
									holder.txt_score.setText(sb);
								}
								//设置预览图
								String imageUrl = previewPath;
								// Sets the height to a fifth of the screen height for the loader;
								// the params are replaced just below with a fixed square.
								holder.img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 5;
								AsyncImageLoader.load(holder.img_courseware, imageUrl,AsyncImageLoader.screenHeight / 5, false);
								//设置图片大小
								int width = (int) (100 * TeacherPushActivity.this.getResources().getDisplayMetrics().density);
								LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, width);
								layout.gravity = Gravity.CENTER;
								// These margins are raw pixels and are not scaled by density.
								layout.topMargin = 10;
								layout.bottomMargin = 10;
								layout.leftMargin = 10;
								holder.img_courseware.setLayoutParams(layout);
								holder.img_courseware.setScaleType(ImageView.ScaleType.CENTER_CROP);
								//设置课件资源名
								holder.txt_courseware_title.setText(resoucesName);
								//设置老师名字
								holder.txt_teacher.setText(teacherName);
							}
						}
					}

				});
	}
	
	
	/**
	 * Plain static holder for the views, with no reference back to the activity.
	 */
	protected static class ViewHolder {
		private ImageView img_add_name;
		private CustomGridView gridView_puash;
		private Button btn_spread;
		
		
		private ImageView img_courseware;
		private TextView txt_courseware_title, txt_score, txt_counted,txt_line,txt_teacher;
	}
	
}
