/*
 * Shows details of one resource fetched by the "id" extra and lets the user open its PDF, like or
 * unlike it, collect it, or push it. getResourcesData loads the detail through
 * SyncResourceService.beginGetDataById and writes both the fields and the views; successful like,
 * unlike and collect calls run it again so icons and counts follow the server. Playing downloads
 * the PDF into a tbkt_pdf folder on external storage through DownThread, and the progress callback
 * posts message 55 to handler, which opens the file with ItemClickListener.startPDF. Push hands
 * the loaded SyncResource to MyTeacherPushActivity.
 */
package com.selritia.tbkt_old.activity.audiobooks;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selritia.tbkt_old.util.down.DownThread;
import com.selritia.tbkt_old.util.down.ItemClickListener;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSourceActivity extends ActivityBase {
	private final String TAG 					= "< VideoSourceActivity >";
	private ViewHolder holder= new ViewHolder();
	/**
	 * Read from the "id" extra; compared with "" before like and collect requests.
	 */
	private String resourcesId;
	private List<SyncResource> syncResourceslist 	= null;
	/**
	 * The last item of the latest detail response; handed whole to the push screen.
	 */
	private SyncResource syncResource;
	/** pdf资源下载路径*/
	private String pdfPath;
	/** 预览图*/
	private String preViewPath;
	/** 视频name*/
	private String resoucesName;
	private String gradeName;
	private String courseName;
	/**考点**/
	private String[] knowledgeName;
	/**点赞**/
	private boolean isPraise;
	private int goodCommentNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_page_home);
		// Locks the screen to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.app = (MyApplication) super.getApplication();
		activity = this;
	
		// loadExtrasData starts the detail request here, before initUI looks up the views that the
		// response fills.
		loadExtrasData();
		initUI();
		initData();

	}

	@Override
	public void onClick(View v) {		
		if(v.getId() == R.id.img_btn_play){//播放
			// A null or empty path shows a toast instead of starting a download.
			if(pdfPath == null || pdfPath.equals("")){
				Util.showToast(activity, "pdf资源为空,无法播放");
			}else{
				/**下载PDF资源 然后去打开 *****/
				DownThread(pdfPath);
			}
			
		}else if(v.getId() == R.id.img_resourcesdetails_praise){//点赞
			if(!"".equals(resourcesId)){
				// The current like state picks the request, so each tap flips it once the reload
				// confirms.
				if(isPraise){
					cancelResoucesPraise(resourcesId);
				}else{
					setResoucesPraise(resourcesId);
				}				
			}else{
				Util.showToast(activity, "资源id为空");
			}
			
		}else if(v.getId() == R.id.img_resourcesdetails_collect){//收藏
			if(!"".equals(resourcesId)){
				getCollectResources(resourcesId);
			}else{
				Util.showToast(activity, "资源id为空");
			}
			
		}else if (v.getId() == R.id.img_resourcesdetails_push) {//推送
			// MyTeacherPushActivity reads this back from the "data" extra in its loadExtrasData.
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", syncResource);
			Util.startActivity(activity, MyTeacherPushActivity.class,bundle);

		}
	}
	
	@Override
	public void loadExtrasData() {
		resourcesId= getIntent().getStringExtra("id");
		getResourcesData(resourcesId);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		holder.img_pro=(ImageView) findViewById(R.id.img_pro);
		holder.img_btn_play = (ImageView) findViewById(R.id.img_btn_play);//去观看
	
		holder.txt_resouces_name=(TextView) findViewById(R.id.txt_resouces_name);//名称
		holder.txt_resouces_grade=(TextView) findViewById(R.id.txt_resouces_grade);//年级
		holder.txt_resouces_course=(TextView) findViewById(R.id.txt_resouces_course);//学科
		holder.txt_resouces_score=(TextView) findViewById(R.id.txt_resouces_score);//考点
		holder.txt_resouces_counted=(TextView) findViewById(R.id.txt_resouces_counted);//学员
		holder.txt_resouces_line=(TextView) findViewById(R.id.txt_resouces_line);//下载量
		holder.img_resourcesdetails_collect=(ImageView) findViewById(R.id.img_resourcesdetails_collect);//收藏
		holder.img_resourcesdetails_push=(ImageView) findViewById(R.id.img_resourcesdetails_push);//推送
		holder.img_resourcesdetails_praise=(ImageView) findViewById(R.id.img_resourcesdetails_praise);//点赞
		holder.txt_praise_count=(TextView) findViewById(R.id.txt_praise_count);
		
		// Only userType 40 gets a push listener; userType 50 gets the resourcesdetails_bg
		// background and no listener, and any other type gets neither.
		if(UserData.userType==40){
			holder.img_resourcesdetails_push.setOnClickListener(this);
			
		}else if(UserData.userType==50){
			holder.img_resourcesdetails_push.setBackgroundResource(R.drawable.resourcesdetails_bg);
		}
		
		holder.img_btn_play.setOnClickListener(this);
		holder.img_resourcesdetails_collect.setOnClickListener(this);
		holder.img_resourcesdetails_praise.setOnClickListener(this);
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("同步学"));
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, so 3dp at density 1.5 gives 4.5
	 * + 0.5 = 5px.
	 */
	public int Dp2Px(Context context, float dp) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dp * scale + 0.5f);  
	  }  

	/**** 收藏资源*************/
	private void getCollectResources(final String resourcesid) {
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("otherId",resourcesid));
		// On result 0 the details are reloaded so the collect icon switches to the collected
		// image.
		ResourceCollectionService.beginGetADD(paramList, new ResponseHandler(){
			@Override
			public void onSuccess(String arg0){
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if (modelBase.getResult() == -1) {
					Toast.makeText(activity, "收藏失败!", Toast.LENGTH_LONG).show();
				} else if (modelBase.getResult() == 0) {
					Toast.makeText(activity, "收藏成功!", Toast.LENGTH_LONG).show();
					//更新收藏后状态信息
					getResourcesData(resourcesId);
				}
			}
		});
		
	}
	
	/***** 获取视频详情*****/
	private void getResourcesData(String resourcesid) {
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		// On result 0 the same body is parsed again as PageData to get the resource list.
		SyncResourceService.beginGetDataById(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();//关闭对话框
				ModelBase modelBase = FastJsonUtil.parseObject(arg0,ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "资源详情获取失败!");
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> syncPageData = SyncResourceService.getPageDataFormString(arg0);
					if (syncPageData.getList() != null) {
						syncResourceslist = syncPageData.getList();
						// Every item overwrites the same fields and views, so the last item wins;
						// an empty list leaves the screen unchanged.
						for (int i = 0; i < syncResourceslist.size(); i++) {
							syncResource = syncResourceslist.get(i);
							pdfPath = syncResource.getPdfPath();
							preViewPath = syncResource.getPreviewPath();	
							resoucesName = syncResource.getName();
							gradeName =syncResource.getGradeName();
							courseName = syncResource.getCourseName();
							knowledgeName = syncResource.getKnowledgeName();
							goodCommentNum = syncResource.getGoodCommentNum();
							
							//资源考点   考点是数组保存的资源
							if(knowledgeName !=null){
								// Knowledge names are joined with no separator.
								StringBuilder sb = new StringBuilder("");
								for (int j = 0; j < knowledgeName.length; j++) {
									sb.append(knowledgeName[j]);
								}
								holder.txt_resouces_score.setText(sb);	
							}
							//预览图图
							holder.img_pro.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
							AsyncImageLoader.load(holder.img_pro, preViewPath,AsyncImageLoader.screenWidth / 3, AsyncImageLoader.screenHeight / 3, false);
							holder.txt_resouces_name.setText(resoucesName);//名称
							holder.txt_resouces_grade.setText(gradeName);//年级
							holder.txt_resouces_course.setText(courseName);//学科
							// The count is shown in parentheses, so 12 appears as "(12)".
							holder.txt_praise_count.setText("("+goodCommentNum+")");
							
							//点赞
							if(syncResource.isHasGoodComment()){
								holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_already_pressed);
								isPraise=true;
								
							}else{
								holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_icon);
								isPraise=false;
							}
							
							//收藏
							if(syncResource.isHasCollection()){
								holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_already_collect_normal);
							}else{
								holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_collect_icon);
							}
						}
					}
				}
			}
		});
	}
	
	/****** 设置点赞********/
	private void setResoucesPraise(final String resourcesid) {
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		paramList.add(new Param("goodCommentNum", "1"));//1表示点赞  0表示取消点赞
		// A successful like reloads the details so the count and icon follow the server.
		SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0,ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "点赞失败,请重试!");
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, "点赞成功!");
					//更新点赞后的页面信息
					getResourcesData(resourcesid);
				}
			}
		});
	}
	/*** 取消点赞 ************/
	private void cancelResoucesPraise(final String resourcesid) {
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", resourcesid));
		paramList.add(new Param("goodCommentNum", "0"));//1表示点赞  0表示取消点赞
		// Uses the same endpoint as setResoucesPraise, with goodCommentNum 0 instead of 1.
		SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0,ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "取消失败,请重试!");
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, "取消成功!");
					//更新取消点赞的页面信息
					getResourcesData(resourcesid);
				}
			}
		});	
	}
	
	private void DownThread(String urlString){
		// Downloads go to a tbkt_pdf folder under the external storage root.
		final String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"tbkt_pdf";
		String[] array=urlString.split("/");
		// The file name is the last '/' segment of the URL, so ".../files/a.pdf" is saved as
		// "a.pdf".
		final String fileName = array[array.length-1];
		this.openProgressDialog();
		
		//下载
		DownThread downUtil=DownThread.getInstance();
		downUtil.down(urlString, dir, fileName, new DownThread.OnStateListener() {
			@Override
			public void OnState(String fileName, int progress) {						
				// Acts only once progress reaches 100, then hands the full path to the handler,
				// which opens the PDF on the main thread; a failed download (-1) closes the dialog.
				if(progress >= 100){	
					System.out.println("fileName:"+fileName+"  progress:"+progress);
					closeProgressDialog();
					Message message = handler.obtainMessage(55);
					message.obj = dir + File.separator +fileName;
					handler.sendMessage(message);
				}else if(progress < 0){
					closeProgressDialog();
				}
			}
		});
	}	
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 55 is handled; its obj is the full path built in DownThread.
			if (msg.what == 55) {
				String filePath = (String) msg.obj;
				ItemClickListener l =new ItemClickListener(activity);
				l.startPDF(new File(filePath));
			}
		}
	};
	
	/**
	 * Caches the views looked up once in initUI.
	 */
	protected static class ViewHolder {
		
		private ImageView img_btn_play;
		private ImageView img_pro;//视频预览图 暂用此图片
		private TextView txt_praise_count;//点赞数量
		
		private ImageView img_resourcesdetails_collect;// 收藏
		private ImageView img_resourcesdetails_push;//推送
		private ImageView img_resourcesdetails_praise;//点赞
		

		private TextView txt_resouces_name;
		private TextView txt_resouces_grade;
		private TextView txt_resouces_course;
		private TextView txt_resouces_score;
		private TextView txt_resouces_counted;
		private TextView txt_resouces_line;
	}
}
