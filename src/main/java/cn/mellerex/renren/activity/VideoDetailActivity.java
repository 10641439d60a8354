/*
 * Shows one course's detail page and starts playback of its lessons. In edu mode the Course
 * arrives already built in the launching Intent, and onResume renders it directly. Otherwise
 * onResume posts a course request by id, and the handler parses the reply into course and chapters
 * before refreshVideo fills the header image, title, intro, grade and subject. The play button
 * sends edu courses to an external player app through openVitamio, which first uses
 * checkInstallVitamio to confirm the player package is present and recent enough. Other courses go
 * to PlayerActivity at the first chapter, and a returned pay result reloads the course.
 */
package cn.mellerex.renren.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.VideoChapterAdapter;
import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.Chapter;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.ImageUtils;
import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.MyGridView;
import cn.mellerex.renren.widget.MyScrollView;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "VideoDetailActivity";

	/**
	 * Request code matched in onActivityResult; a RESULT_OK reply carrying it reloads the course
	 * detail from the server.
	 */
	public static final int REQUEST_PAY = 100;

	public static final int GET_COUNT_FAIL = -101;

	public static final int GET_COUNT_SUCCESS = 101;

	public static final int GET_RECORD_SUCCESS = 300;

	private TextView vTitle;

	private ImageView vIcon;

	private TextView vTabGrade;

	private TextView vTabSubject;

	private TextView vIntro;

	private Button vPlay;

	private MyGridView vChapterGrid;

	private VideoChapterAdapter mChapterAdapter;

	private ImageButton vBack;

	private MyScrollView layoutContent;

	boolean isLoading = false;

	boolean isReady = false;

	AlertDialog shareDialog;

	private String courseId;

	private String courseName;

	Chapter c;
	private ArrayList<Chapter> chapters;

	private Course course;


	boolean isEdu = false;

	/**
	 * Receives the outcome of loadCourseDetail on the main thread and dismisses the progress
	 * dialog first for every message. A success reply's "course" object becomes course and
	 * chapters; when json2Course returns null, the previous course stays in place and an error
	 * toast is shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DataLoad.NO_NETWORK:
				showToast("网络未连接");
				break;
			case DataLoad.LOAD_DATA_FAIL:
				showToast("获取课程失败");
				break;
			case DataLoad.LOAD_DATA_SUCCESS:
				JSONObject object = (JSONObject) msg.obj;
				course = DataHandle.json2Course(object.optJSONObject("course"));
				if (course != null) {
					chapters = course.chapters;
					refreshVideo();
				} else {
					showToast("获取课程异常");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		// getExtras() is read directly, so the launcher must always supply a Bundle;
		// VideoListActivity and VideoSearchResultActivity both put course_id and course_name in
		// it.
		isEdu = getIntent().getExtras().getBoolean("edu",false);
		if(isEdu){
			// Only edu mode takes the serialized Course from the Intent; in the other mode course
			// stays null until the server reply arrives.
			course = (Course) getIntent().getSerializableExtra("course");
		}
		courseId = getIntent().getExtras().getString("course_id");
		courseName = getIntent().getExtras().getString("course_name");
		// initUI shows courseName as the title until refreshVideo replaces it with course.name.
		initUI();
	}

	public void initUI() {
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText(courseName);
		vBack = (ImageButton) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		vIcon = (ImageView) findViewById(R.id.iv_icon);
		vIntro = (TextView) findViewById(R.id.tv_intro);
		vPlay = (Button) findViewById(R.id.btn_play);
		vPlay.setOnClickListener(this);
		vTabGrade = (TextView) findViewById(R.id.tv_grade);
		vTabSubject = (TextView) findViewById(R.id.tv_subject);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the player re-renders the edu course or
		// re-requests the other course. An empty courseId skips the request, and the page keeps
		// its initial views.
		if(isEdu){
			chapters = course.chapters;
			refreshVideo();
		}else{
			if (!Utils.isEmpty(courseId)) {
				loadCourseDetail(courseId);
			}
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.btn_play) {
			// Edu courses always play the first chapter's downUrl in the external player. Any
			// exception, including one from an empty chapter list, is caught, toasted and printed.
			if(isEdu){
				try {
					VideoDetailActivity.openVitamio(this, course.chapters.get(0).downUrl);
				} catch (Exception e) {
					showToast("播放异常,请稍后尝试");
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("VideoDetailActivityJsonToMyTaocan报错:"
							+ sw.toString());
				}
			}else{
				// Other courses need at least one chapter; startPlayer(0) then opens the first
				// one.
				if (Utils.listIsNullOrEmpty(chapters)) {
					showToast("该课程还没有可播放的课时");
				} else {
					startPlayer(0);
				}
			}
		}
	}
	/**
	 * Sends the token, course id and file source type. The reply comes back to handler as
	 * LOAD_DATA_SUCCESS or LOAD_DATA_FAIL, and the dialog shown here is dismissed there.
	 */
	public void loadCourseDetail(String courseId) {
		showProgressDialog("正在加载数据...");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("course_id", courseId);
		params.put("file_source_type", "3");
		DataLoad.loadData(this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL,
				params, "http://203.0.113.10/eip-platform-openapi-server/rest/course/get_course");
	}

	/**
	 * Does nothing while course is null. The large icon is preferred over the small one, and empty
	 * text fields fall back to fixed placeholder strings.
	 */
	public void refreshVideo() {
		if (course != null) {
			if (!Utils.isEmpty(course.large_iconUri)) {
				ImageUtils.display(this, course.large_iconUri,
						vIcon);
			} else {
				ImageUtils.display(this, course.iconUri,
						vIcon);
			}
			// Forces the image to full screen width by 170 dp, stretched with FIT_XY whatever the
			// picture's aspect ratio.
			vIcon.setLayoutParams(new RelativeLayout.LayoutParams(
					AppApplication.screenWidth, Utils.dip2px(this, 170)));
			vIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			if (!Utils.isEmpty(course.name)) {
				vTitle.setText(course.name);
			}
			if (!Utils.isEmpty(course.intro)) {
				vIntro.setText(course.intro);
			} else {
				vIntro.setText("暂无课程介绍");
			}
			if (!Utils.isEmpty(course.gradeName)) {
				vTabGrade.setText(course.gradeName);
			} else {
				vTabGrade.setText("全年级");
			}
			if (!Utils.isEmpty(course.subject)) {
				vTabSubject.setText(course.subject);
			} else {
				vTabSubject.setText("未知科目");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	/**
	 * Only REQUEST_PAY combined with RESULT_OK triggers loadCourseDetail; every other request code
	 * or result is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			System.out.println("--resultCode--"+resultCode);
			loadCourseDetail(courseId);
		}
	}
	
	// 通过外部视频插件播放指定地址
	public static void openVitamio(Context context, String url) {
		// Launches only when checkInstallVitamio returns true; otherwise that method has already
		// shown an install or update dialog, and nothing starts.
		if (checkInstallVitamio(0, context)) {
			Intent in = new Intent();
			in.putExtra("isMulti", false);
			in.putExtra("isLive", false);
			in.putExtra("url", url);
			// Targets the player activity by explicit component with a single, non-live url. A
			// failure to start it is toasted and logged instead of crashing the caller.
			in.setComponent(new ComponentName("cn.mellerex.edu.vitamio", "cn.mellerex.edu.vitamio.activity.VitamioMediaPlayer"));
			try {
				context.startActivity(in);
			} catch (Exception e) {
				Toast.makeText(context, "未知错误无法打开应用，请重新安装", Toast.LENGTH_LONG).show();
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
				LogUtil.LogI(TAG, "openVitamio报错:" + sw.toString());
			}
		}
	}

	/**
	 * Returns true only when the player package is found with versionCode 12 or higher. A missing
	 * package, or an older version (which also switches the message to the update wording), leads
	 * to a dialog whose confirm button opens the APK download address through ACTION_VIEW, and
	 * false is returned. For example, versionCode 11 gives the update prompt and false, while 12
	 * returns true.
	 */
	private static boolean checkInstallVitamio(int id, final Context context) {
		String msg = "是否安装人人通视频插件?";
		PackageInfo packageInfo = null;

		try {
			packageInfo = context.getPackageManager().getPackageInfo("cn.mellerex.edu.vitamio",
					PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) {
				ActivityInfo acts[] = packageInfo.activities;
				int vcode = packageInfo.versionCode;
				LogUtil.LogI(TAG, "视频插件当前版本号=" + vcode);
				if (packageInfo.versionCode < 12) {
					packageInfo = null;
					msg = "更新人人通视频插件";
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;

			e.printStackTrace();

		}
		boolean flag = true;
		if (packageInfo == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg);
			builder.setTitle("安装提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.updateOnlineConfig(context);
					String weiboUrl = "http://download.example/eip-platform-file-server/repo/apkfile/rrt/rrt_player.apk";
					LogUtil.LogI("下载插件地址=", weiboUrl);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(weiboUrl);
					intent.setData(content_url);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			flag = false;
		}
		return flag;

	}
	Chapter curChapter;
	int curPos = 1;
	PopupWindow detailPop;
	LayoutInflater inflater;

	/**
	 * Passes the whole course and the index seq in the extras, plus that chapter's downUrl and a
	 * display name made of the course name and lesson number seq + 1, so seq 0 shows as lesson 1.
	 * seq must be a valid chapter index, or get throws.
	 */
	private void startPlayer(int seq) {
		Bundle bd = new Bundle();
		bd.putSerializable("course", course);
		bd.putSerializable("seq", seq);
		Chapter chapter = course.chapters.get(seq);
		Intent in = new Intent(this,PlayerActivity.class);
		in.putExtras(bd);
		in.putExtra("url", course.chapters.get(seq).downUrl);
		in.putExtra("name", course.getName() + "-第" + (seq + 1) + "课时");
		in.putExtra("intro", course.intro);
		startActivity(in);
	}
}
