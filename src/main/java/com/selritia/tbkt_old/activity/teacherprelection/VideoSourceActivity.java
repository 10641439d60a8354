/*
 * Shows one resource, looked up by the "id" intent extra, and lets the user play its video, like
 * or unlike it, collect it, or push it elsewhere. onCreate calls loadExtrasData, which starts the
 * fetch, before initUI binds the views. The fetch callback in getResourcesData fills the holder
 * views and caches transformPath and isPraise, which onClick reads later. The like, unlike and
 * collect requests each open a progress dialog. On result 0 they call getResourcesData again, so
 * the icons and like count redraw from the server's state.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.dataservice.collection.ResourceCollectionService;
import com.selritia.tbkt_old.dataservice.resource.SyncResourceService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.AsyncImageLoader;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.down.ItemClickListener;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class VideoSourceActivity extends ActivityBase
{
	protected ActionBar actionBar;
	private ViewHolder holder = new ViewHolder();
	private MediaController mMediaController;
	private int mPositionWhenPaused = -1;// 暂停的位置
	/**
	 * Groups the views bound in initUI, which the response callback in getResourcesData writes to.
	 */
	protected static class ViewHolder
	{
		private ImageView img_btn_play;
		private VideoView videoView;
		private ImageView img_videoplay;
		private TextView txt_resouces_name;
		private TextView txt_resouces_grade;
		private TextView txt_resouces_course;
		private TextView txt_resouces_score;
		private TextView txt_resouces_counted;
		private TextView txt_resouces_line;
		private ImageView img_resourcesdetails_collect;
		private ImageView img_resourcesdetails_push;
		private ImageView img_resourcesdetails_praise;
		private TextView txt_praise_count;
	}
	private String resourcesId;
	private List<SyncResource> syncResourceslist = null;
	/**
	 * Set by the fetch callback; while it is still null, the play button shows a toast instead of
	 * playing.
	 */
	private String transformPath;
	private String[] knowledgeName;
	private String courseName;
	private String gradeName;
	private String resoucesName;
	private int goodCommentNum;
	/**
	 * Mirrors isHasGoodComment of the last fetched item, and onClick uses it to choose between
	 * unliking and liking.
	 */
	private boolean isPraise;
	private final String TAG="< VideoSourceActivity >";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.videosourceactivity_main);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
		app = (MyApplication)this.getApplication();
		activity = this;
		// loadExtrasData reads the id and fires the asynchronous fetch; initUI then binds the
		// views that the fetch callback will fill.
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are dispatched by view id; the push view only gets this listener when userType is
		// 40.
		if (v.getId() == R.id.img_btn_play)
		{
			//点击播放
			if (transformPath != null)
			{
				Log.i("AAA", "transformPath:" + transformPath);
				loadClassVideo(transformPath);
			}
			else
			{
				Util.showToast(activity, "播放地址不存在！");
			}
		}
		else if (v.getId()==R.id.img_resourcesdetails_praise)
		{
			//点赞
			if (!"".equals(resourcesId))
			{
				// Toggle: a liked resource sends goodCommentNum 0 and an unliked one sends 1, both
				// through beginSetPraise.
				if (isPraise) 
				{
					cancelResoucesPraise(resourcesId);
				}else {
					setResoucesPraise(resourcesId);
				}
			} else {
				Util.showToast(activity, "资源id为空");
			}
		} else if (v.getId() == R.id.img_resourcesdetails_collect) {
			if (!"".equals(resourcesId)) {
				getCollectResources(resourcesId);
			}else{
				Util.showToast(activity, "资源id为空");
			}
		} else if (v.getId() == R.id.img_resourcesdetails_push) {
			// Passes the id with tag 1, then finishes, so going back does not return to this
			// screen.
			Intent intent = new Intent(activity, TeacherPushActivity.class);
			intent.putExtra("resourcesId", resourcesId);
			intent.putExtra("tag", 1);
			startActivity(intent);
			this.finish();
		}
	}
	@Override
	public void loadExtrasData()
	{
		resourcesId = this.getIntent().getStringExtra("id");
		getResourcesData(resourcesId);
	}
	@Override
	protected void initUI()
	{
		super.initUI();
		holder.videoView = (VideoView) findViewById(R.id.videoView);
		holder.img_videoplay = (ImageView) findViewById(R.id.img_videoplay);
		holder.img_btn_play = (ImageView) findViewById(R.id.img_btn_play);
		holder.txt_resouces_name = (TextView)findViewById(R.id.txt_resouces_name);//名称
		holder.txt_resouces_grade = (TextView)findViewById(R.id.txt_resouces_grade);//年级
		holder.txt_resouces_course = (TextView)findViewById(R.id.txt_resouces_course);//学科
		holder.txt_resouces_score = (TextView)findViewById(R.id.txt_resouces_score);//知识点
		holder.txt_resouces_counted = (TextView)findViewById(R.id.txt_resouces_counted);//精彩简介
		holder.txt_resouces_line = (TextView)findViewById(R.id.txt_resouces_line);//精彩简介下划线
		holder.img_resourcesdetails_collect = (ImageView)findViewById(R.id.img_resourcesdetails_collect);//收藏
		holder.img_resourcesdetails_push = (ImageView)findViewById(R.id.img_resourcesdetails_push);//推送
		holder.img_resourcesdetails_praise = (ImageView)findViewById(R.id.img_resourcesdetails_praise);//点赞
		holder.txt_praise_count = (TextView)findViewById(R.id.txt_praise_count);//点赞数
		Log.i("AAA", "UserData.userType:" + UserData.userType);
		// userType 40 makes the push view clickable; 50 only changes its background; any other
		// value leaves it unchanged and unclickable.
		if (UserData.userType==40) 
		{
			holder.img_resourcesdetails_push.setOnClickListener(this);
		}else if (UserData.userType==50) 
		{
			holder.img_resourcesdetails_push.setBackgroundResource(R.drawable.resourcesdetails_bg);
		}
		// The controller supplies playback controls for videoView, but the play button sends the
		// path to ItemClickListener instead.
		mMediaController = new MediaController(this);
		holder.videoView.setMediaController(mMediaController);

		holder.img_btn_play.setOnClickListener(this);
		holder.img_resourcesdetails_collect.setOnClickListener(this);
		holder.img_resourcesdetails_praise.setOnClickListener(this);
	}
	
	@Override
	public void initActionBar()
	{
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("名师讲"));
	}
	
	@Override
	public void initData() 
	{
		
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, cast to
	 * 15.
	 */
	public int Dp2Px(Context context, float dp) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	
	/**
	 * 收藏资源，发送请求
	 */
	private void getCollectResources(String resourcesid){
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("otherId",resourcesid));

		// Result -1 shows a failure toast and result 0 refetches the resource so the collect icon
		// updates; any other result only closes the dialog.
		ResourceCollectionService.beginGetADD(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("1111", "arg0:"+arg0);
				closeProgressDialog();
				//数据解析
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				//判断
				if (modelBase.getResult()==-1 ) 
				{
					Util.showToast(activity, "收藏失败!");
				}else if (modelBase.getResult()==0) 
				{
						Util.showToast(activity, "收藏成功!");
						getResourcesData(resourcesId);
				}

				
			}
		});
	}
	/**
	 * 根据资源id获取资源名称，点赞数等....
	 * @param resourcesid
	 */
	private void getResourcesData(String resourcesid) 
	{
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		// Unlike the action methods, this fetch opens no progress dialog; result -1 gives a toast,
		// and only result 0 parses the page data.
		SyncResourceService.beginGetDataById(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Log.i("SSS", "arg0:" + arg0);
						// 数据解析
						ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
						// 判断
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, "申请失败!");
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> syncPageData = SyncResourceService.getPageDataFormString(arg0);
							if (syncPageData.getList() != null) 
							{
								syncResourceslist = syncPageData.getList();
								// Each iteration overwrites the cached fields and the views, so
								// with several items the last one's values are the ones that
								// remain.
								for (int i = 0; i < syncResourceslist.size(); i++) 
								{
									SyncResource syncResource = syncResourceslist.get(i);
									transformPath = syncResource.getTransformPath();
									resoucesName = syncResource.getName();
									gradeName = syncResource.getGradeName();
									courseName = syncResource.getCourseName();
									knowledgeName = syncResource.getKnowledgeName();
									goodCommentNum = syncResource.getGoodCommentNum();
									
									if (knowledgeName != null) 
									{
										// Names are joined with no separator, e.g. ["A", "B"]
										// shows as "AB"; when the array is null, the previous text
										// stays.
										StringBuilder sb=new StringBuilder("");
										for (int j = 0; j < knowledgeName.length; j++) 
										{
											sb.append(knowledgeName[j]);
										}
										holder.txt_resouces_score.setText(sb);
									}
									// 获取预览地址
									String imageUrl = syncResource.getPreviewPath() + "?width=120&height=100";
									
									//设置图片高度
									holder.img_videoplay.getLayoutParams().height=AsyncImageLoader.screenHeight/5;
									// The target height is a fifth of the screen height, e.g. 1280
									// px gives 256.
									AsyncImageLoader.load(holder.img_videoplay, imageUrl,
											AsyncImageLoader.screenHeight/5, false);
									// The new params fill the parent in both dimensions and
									// replace the params object whose height was set above.
									RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
									holder.img_videoplay.setLayoutParams(layout);
									// 名称
									holder.txt_resouces_name.setText(resoucesName);
									// 年级
									holder.txt_resouces_grade.setText(gradeName);
									// 学科
									holder.txt_resouces_course.setText(courseName);
									//点赞数
									holder.txt_praise_count.setText("("+goodCommentNum+")");
									// The icon and isPraise are set together, so the next click
									// sends the opposite action.
									if (syncResource.isHasGoodComment()) 
									{
										holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_already_pressed);
										isPraise=true;
									}else {
										holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_icon);
										isPraise=false;
									}
									//是否收藏
									if (syncResource.isHasCollection()) 
									{
										holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_already_collect_normal);
									}else {
										holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_collect_icon);
									}
								}
							}
						}
					}
				});
	}
	/*
	 * 点赞，发送请求*
	 */
	private void setResoucesPraise(String resourcesid) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		// "1" marks a like; cancelResoucesPraise sends "0" through the same service call.
		paramList.add(new Param("goodCommentNum", "1"));
		SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("SSS", "arg022:" + arg0);
				closeProgressDialog();
				// 数据解析
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// 判断
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "点赞失败!");
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, "点赞成功!");
					getResourcesData(resourcesid);
				}
			}
		});
	}
	/*
	 * 取消点赞，发送请求*
	 */
	private void cancelResoucesPraise(String resourcesid) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		// "0" withdraws the like; on success the refetch resets isPraise from the server.
		paramList.add(new Param("goodCommentNum", "0"));
		SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("SSS", "arg022:" + arg0);
				closeProgressDialog();
				// 数据解析
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// 判断
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "取消失败!");
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, "取消成功!");
					getResourcesData(resourcesid);
				}
			}
		});
	}
	/**
	 * load要播放的视频
	 */
	private void loadClassVideo(String videoPath) {		
		// Playback is delegated to an ItemClickListener built on this activity, which receives the
		// converted path.
		new ItemClickListener(activity).startVideoplaybdu(videoPath);
	}
}
