/*
 * Home screen that shows two bulletin items, a menu button whose title and link come from a remote
 * JSON file, and buttons that open other screens, web pages or a video stream. onCreate records
 * the screen metrics in AppApplication, builds the views and checks for updates; onResume loads
 * bulletins and the menu only while they are still missing or at their defaults. Network results
 * come back as Messages to one handler, which dismisses the progress dialog and switches on
 * msg.what. Tapping a bulletin stores its id and type and fetches its detail, after which the
 * handler opens NewsDetailActivity. Back must be pressed twice within two seconds to exit.
 */
package cn.mellerex.renren;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mellerex.renren.activity.EduVideoActivity;
import cn.mellerex.renren.activity.HomeMainActivity;
import cn.mellerex.renren.activity.NLScoreActivity;
import cn.mellerex.renren.activity.NewsDetailActivity;
import cn.mellerex.renren.activity.SeacherSchoolActivity;
import cn.mellerex.renren.activity.web.WebActivity;
import cn.mellerex.renren.adapter.InteractNewsAdapter;
import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.News;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.UpdateUtil;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.MyListView;

import com.selritia.tbkt_old.widget.videoBaidu.VideoPlayActivity;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static, so the time of the last back press survives across MainActivity instances;
	 * historyBack compares it with the current time.
	 */
	private static long EXIT_TIME = 0;
	public static final String TAG = "MainActivity";

	private ImageButton vSetting;
	private ImageView vNoticeMore;
	private ImageView vEduVideo;
	private ImageView vSchool;
	private ImageView v3Darea;
	private ImageView vQueryScore;
	private Button vWebScore;
	private ImageView vWebVedio;
	private Button btnWebScore;

	private MyListView vListNotice;// 公告
	private InteractNewsAdapter mNoticeAdapter;
	private List<News> notices;

	/**
	 * menuTitle and menuUrl start equal to these defaults, and onResume treats that equality as
	 * meaning the menu has not been fetched yet.
	 */
	private final String defalutMenuTitle = "中山教育信息港";
	private final String defalutMenuUrl = "http://www.edu-portal.example/";
	private String menuTitle = defalutMenuTitle;
	private String menuUrl = defalutMenuUrl;

	/**
	 * Set in initUI to the most recently created instance; getInstance returns it and historyBack
	 * finishes it.
	 */
	public static MainActivity self;

	public static final int MSG_BULLETIN_SUCCEED = 20;// Bulletin（公告）;
	public static final int MSG_BULLETIN_FAIL = -20;

	/**
	 * Set when a bulletin is tapped and read by the LOAD_DATA_SUCCESS branch; a second tap before
	 * the first reply arrives overwrites them.
	 */
	private String newsType;
	private String clickNewsID;
	
	public static final int GET_MENU_FAIL = -30;
	public static final int GET_MENU_SUCCEED = 30; // 菜单
	
	/**
	 * MSG_BULLETIN codes come from loadBulletin, GET_MENU codes from getMenuInfo, and
	 * DataLoad.LOAD_DATA codes from loadNewsDetail; any other what value is ignored apart from the
	 * dialog dismissal.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including ones whose request never showed a dialog.
			dismissProgressDialog();
			JSONObject object;
			switch (msg.what) {

			case DataLoad.NO_NETWORK:
				showToast("请检测网络设置");
				break;
			// 公告
			case MSG_BULLETIN_SUCCEED:
				object = (JSONObject) msg.obj;
				// The parsed list replaces notices even when it is empty, so onResume will request
				// bulletins again next time.
				notices = DataHandle.json2NewsList(object);

				if (!Utils.listIsNullOrEmpty(notices)) {
					mNoticeAdapter.setList(notices);
					System.out.println("----" + notices.size());
				} else {
					showToast("暂无公告");
				}

				break;
			case MSG_BULLETIN_FAIL:
				showToast("获取公告异常");
				break;
			// 获取 菜单
			case GET_MENU_SUCCEED:
				object = (JSONObject) msg.obj;
				// optString gives an empty string for a missing key, so a reply without url makes
				// the menu button's click do nothing through the isEmpty check in onClick.
				menuTitle = object.optString("title");
				menuUrl = object.optString("url");
				initMenu();
				break;
			case GET_MENU_FAIL:
				String msgError = (String) msg.obj;
				if (!Utils.isEmpty(msgError)) {
					Log.e("MainActivity-获取菜单项失败：", msgError);

				} else {
					Log.e("MainActivity-获取菜单项失败：", "未知原因");
				}
				break;
			// 获取详细新闻
			case DataLoad.LOAD_DATA_FAIL:
				dismissProgressDialog();
				showToast("亲~该内容读取有误，请登录中山教育信息网浏览");
				break;
			// 跳转到新闻详情页面
			case DataLoad.LOAD_DATA_SUCCESS:
				dismissProgressDialog();
				JSONObject job = (JSONObject) msg.obj;
				// The type and newsId extras come from the fields set at the last bulletin tap,
				// not from the reply.
				News news = DataHandle.json2News(job);
				Intent detailIntent = new Intent(MainActivity.this,
						NewsDetailActivity.class);
				detailIntent.putExtra("type", newsType);
				detailIntent.putExtra("newsId", clickNewsID);
				detailIntent.putExtra("news", news);
				startActivity(detailIntent);
				break;
			}
		}
	};

	public static MainActivity getInstance() {
		return self;
	}

	/**
	 * Called from onResume and again when the menu arrives, so the button shows the default title
	 * until then.
	 */
	private void initMenu() {
		vWebScore.setText(menuTitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_zs);

		// 获取分辨率
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）
		float density = metric.density; // 密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 密度DPI（120 / 160 / 240）
		// Screen metrics are stored on the application object, and each new MainActivity
		// overwrites them.
		AppApplication.getInstance().screenWidth = width;
		AppApplication.getInstance().screenHeight = height;
		AppApplication.getInstance().density = density;
		AppApplication.getInstance().dip = densityDpi;

		initUI();
		// The same handler receives the update check's messages; codes not listed in handleMessage
		// are dropped.
		UpdateUtil.checkUpdate(this, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMenu();
		// Bulletins are requested only while none are loaded, so returning from another screen
		// does not refetch them.
		if (Utils.listIsNullOrEmpty(notices)) {
			loadBulletin();
		}
		// 获取菜单项
		if (menuTitle.equals(defalutMenuTitle)
				&& menuUrl.equals(defalutMenuUrl)) {
			// Runs only while both fields still hold their defaults; if the server returned
			// exactly the defaults, the fetch would repeat on every resume.
			getMenuInfo();
		}
	}

	public void initUI() {
		self = this;
		vSetting = (ImageButton) findViewById(R.id.iv_setting);
		vNoticeMore = (ImageView) findViewById(R.id.iv_more);
		vEduVideo = (ImageView) findViewById(R.id.iv_edu_video);
		vSchool = (ImageView) findViewById(R.id.iv_school);
		v3Darea = (ImageView) findViewById(R.id.iv_3d_area);
		vQueryScore = (ImageView) findViewById(R.id.iv_score_query);

		vWebScore = (Button) findViewById(R.id.iv_web_score);
		// 网络视频
		vWebVedio = (ImageView) findViewById(R.id.iv_web_vedio);

		btnWebScore = (Button) findViewById(R.id.btn_web_score);

		vSetting.setOnClickListener(this);
		vNoticeMore.setOnClickListener(this);
		vEduVideo.setOnClickListener(this);
		vSchool.setOnClickListener(this);
		v3Darea.setOnClickListener(this);
		vQueryScore.setOnClickListener(this);
		vWebScore.setOnClickListener(this);
		vWebVedio.setOnClickListener(this);
		btnWebScore.setOnClickListener(this);

		/********************* 公告 **********************/
		vListNotice = (MyListView) findViewById(R.id.lv_notice);
		mNoticeAdapter = new InteractNewsAdapter(this, handler);
		vListNotice.setAdapter(mNoticeAdapter);
		vListNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Every bulletin tap uses type "1002"; position indexes notices, the list last
				// given to the adapter.
				newsType = "1002";
				clickNewsID = notices.get(position).getId();
				loadNewsDetail(clickNewsID, "http://www.edu-portal.example/int/getData.do");
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_setting) {
			startSubActivity(SettingActivity.class);
		} else if (viewId == R.id.iv_more) {
			startSubActivity(HomeMainActivity.class);
		} else if (viewId == R.id.iv_edu_video) {
			startSubActivity(EduVideoActivity.class);
		} else if (viewId == R.id.iv_school) {
			Intent schoolIntent = new Intent(this, WebActivity.class);
			schoolIntent.putExtra("url", "http://school.edu-portal.example/new/list.do");
			startActivity(schoolIntent);
		} else if (viewId == R.id.iv_3d_area) {
			startSubActivity(SeacherSchoolActivity.class);
		} else if (viewId == R.id.iv_score_query) {
			startSubActivity(NLScoreActivity.class);
		} else if (viewId == R.id.iv_web_score) {
			// An empty menuUrl, possible after a reply without url, makes this button do nothing.
			if (!TextUtils.isEmpty(menuUrl)) {
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				Uri menuUri = Uri.parse(menuUrl);
				webIntent.setData(menuUri);
				startActivity(webIntent);
			}
		} else if (viewId == R.id.iv_web_vedio) {
			// 网络视频
			Intent intent = new Intent(this, VideoPlayActivity.class);
			intent.putExtra("VideoPath", "rtmp://203.0.113.20/live/livestream");
			// SINGLE_TOP reuses a VideoPlayActivity already at the top of the stack instead of
			// stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

		} else if (viewId == R.id.btn_web_score) {
			Intent scoreIntent = new Intent(Intent.ACTION_VIEW);
			Uri scoreUri = Uri.parse("http://t4.edu-portal.example/yjzt/");
			scoreIntent.setData(scoreUri);
			startActivity(scoreIntent);
		}
	}

	@Override
	public void onBackPressed() {
		historyBack();
	}

	/**
	 * 获取公告
	 */
	public void loadBulletin() {
		showProgressDialog("数据加载中...");
		AjaxParams params = new AjaxParams();
		params.put("item", "Bulletin");
		params.put("pageNum", "1");
		// pageNum 1 with pageSize 2 asks for only the first two bulletins.
		params.put("pageSize", "2");// 显示两条数据
		DataLoad.loadRenRenData(this, handler, MSG_BULLETIN_SUCCEED,
				MSG_BULLETIN_FAIL, params, "http://www.edu-portal.example/int/getList.do");

	}

	/**
	 * 获取新闻详情
	 */
	public void loadNewsDetail(String newsId, String newsItem) {
		showProgressDialog("正在加载...");
		AjaxParams params = new AjaxParams();
		params.put("newsId", newsId);
		// newsItem is the request URL here; the bulletin listener passes the getData endpoint.
		DataLoad.loadRenRenData(this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL, params, newsItem);
	}

	/**
	 * 连续点击两次返回键退出应用程序
	 */
	public void historyBack() {
		// Example: the first press finds a gap far over 2000 ms from EXIT_TIME 0, shows the toast
		// and stores the time; a press 1500 ms later exits, while one 2500 ms later shows the
		// toast again and restarts the window.
		if ((System.currentTimeMillis() - EXIT_TIME) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出应用",
					Toast.LENGTH_SHORT).show();
			EXIT_TIME = System.currentTimeMillis();
		} else {
			// Calls the application's onTerminate directly, then finishes self, the instance
			// recorded in initUI.
			AppApplication.getInstance().onTerminate();
			self.finish();
		}
	}

	/**
	 * 获取主页菜单项
	 */
	private void getMenuInfo() {
		// No parameters are sent; replies arrive as GET_MENU_SUCCEED with a JSONObject or as
		// GET_MENU_FAIL with an error string, matching the casts in handleMessage.
		DataLoad.get(this, handler, GET_MENU_SUCCEED, GET_MENU_FAIL, null,
				"http://app.edu-portal.example/rrt/html/json/main-ad.json");
	}
}
