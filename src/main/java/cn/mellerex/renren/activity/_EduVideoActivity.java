/*
 * Builds a course-browsing screen with an auto-advancing gallery of recommended courses and a row
 * of indicator dots, two grids of up to six courses each, and a keyword search. Every network
 * request goes through DataLoad.loadData with the shared handler and a pair of message codes. The
 * handler turns each JSON reply into a Course list and fills the matching adapter. The same
 * handler also runs the gallery timer through CHANGE messages. onResume fetches only the lists not
 * already held and restarts the timer, while onPause and touches stop it.
 */
package cn.mellerex.renren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.renren.adapter.AdGalleryAdapter;
import cn.mellerex.renren.adapter.VideoFramgentAdapter;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.CacheUtil;
import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.MyGallery;
import cn.mellerex.renren.widget.MyGridView;
import cn.mellerex.renren.widget.MyScrollView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.zenbenia.myqq.R;
import org.json.JSONObject;

/**
 * 微课广场
 * 
 */
public class _EduVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {

	public static final String TAG = "ResourceHomeActivity";


	private ImageButton vBack;
	private TextView vTitle;
	private EditText vEdit;
	private List<Course> adCourses; // 推荐课程
	/**
	 * Courses for the first grid, filled by the handler's case 47; because it is kept across
	 * resumes, loadData refetches only while it is null or empty.
	 */
	private List<Course> courseList0;
	/**
	 * Latest search reply, handed to VideoSearchResultActivity through CacheUtil rather than
	 * through the Intent.
	 */
	private List<Course> searchCourses;
	/**
	 * Courses for the second grid, parsed with json2EduCourseList in case 44 and reused on later
	 * resumes like courseList0.
	 */
	private List<Course> courseListEdu;
	private VideoFramgentAdapter mCourseAdapter0;
	private VideoFramgentAdapter mCourseAdapterEdu;
	private AdGalleryAdapter mAdapter;
	/**
	 * Set by searchCourse and cleared only by SEARCH_SUCCESS or SEARCH_FAIL, so the enter key
	 * cannot start a second request while one is pending.
	 */
	private boolean isSearching = false;// 正在搜索中

	private TextView vTextNull0, vTextNullEdu;

	private MyGridView vListView0;
	private MyGridView vListViewEdu;
	private MyScrollView vScrollView;

	private Button vImgMore0, vImgMoreEdu;

	private MyGallery vGallery;
	private LinearLayout indicator;
	private ImageView vSearch;// 搜索
	/**
	 * Message code for one gallery auto-advance tick, matched in the same switch as the network
	 * reply codes.
	 */
	private static final int CHANGE = -1000;
	/**
	 * Delay in milliseconds between gallery ticks, so 5000 means one step every five seconds.
	 */
	private static final int sDefaultTimeout = 5000;
	/**
	 * Index into adCourses; the gallery position is reduced modulo the list size, so position 9
	 * with 4 ads gives 1.
	 */
	private int currentAdPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.Log(TAG, "onCreate");
		setContentView(R.layout.activity_edu_video);
		// initUI must follow setContentView because every view lookup needs the inflated layout.
		initUI();
	}

	public void initUI() {
		vBack = (ImageButton) findViewById(com.selritia.renrentong.R.id.iv_back);
		vBack.setOnClickListener(this);

		vTitle = (TextView) findViewById(com.selritia.renrentong.R.id.tv_title);
		vTitle.setText("微课广场");

		vEdit = (EditText) findViewById(com.selritia.renrentong.R.id.et_search);
		vEdit.clearFocus();
		vEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 设置输入类型 为文字
		vEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		// The listener fires for both the press and the release of the enter key. The isSearching
		// guard stops the second event from repeating the request. Returning false lets other
		// handlers still see the key.
		vEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {// 回车键搜索
					if (Utils.isEmpty(vEdit.getText().toString())) {
						Toast.makeText(_EduVideoActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
						return true;
					}
					// 关闭输入法
					InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (!isSearching) {
						System.out.println("------搜索-----");
						searchCourse(vEdit.getText().toString());
					}
				}
				return false;
			}
		});

		indicator = (LinearLayout) findViewById(com.selritia.renrentong.R.id.indicator);
		vGallery = (MyGallery) findViewById(com.selritia.renrentong.R.id.gallery);
		mAdapter = new AdGalleryAdapter(this);
		vGallery.setAdapter(mAdapter);
		vGallery.setOnTouchListener(this);
		vGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions can run past the list size, so the click is reduced modulo the
				// size; with 4 ads, position 6 maps to 2. Detail opens only if that matches the
				// item currently selected.
				if (position % adCourses.size() == currentAdPosition) {
					Intent i = new Intent(_EduVideoActivity.this, VideoDetailActivity.class);
					i.putExtra("course_id", adCourses.get(currentAdPosition).id);
					i.putExtra("course_name", adCourses.get(currentAdPosition).name);
					startActivity(i);
				}
			}
		});
		vGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps currentAdPosition and the highlighted dot in step with whichever gallery
				// item is selected.
				currentAdPosition = position % adCourses.size();
				setIndicator(currentAdPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		vScrollView = (MyScrollView) findViewById(com.selritia.renrentong.R.id.scrollview);

		vListView0 = (MyGridView) findViewById(com.selritia.renrentong.R.id.lv_0);
		vListViewEdu = (MyGridView) findViewById(com.selritia.renrentong.R.id.lv_3);
		vListView0.setOnItemClickListener(this);
		vListViewEdu.setOnItemClickListener(this);

		vTextNull0 = (TextView) findViewById(com.selritia.renrentong.R.id.tv_null_0);
		vTextNullEdu = (TextView) findViewById(com.selritia.renrentong.R.id.tv_null_3);

		vImgMore0 = (Button) findViewById(com.selritia.renrentong.R.id.iv_more0);
		vImgMoreEdu = (Button) findViewById(com.selritia.renrentong.R.id.iv_more3);

		vImgMore0.setOnClickListener(this);
		vImgMoreEdu.setOnClickListener(this);

		// Both adapters receive the activity's handler, so messages they send arrive in the same
		// switch as the network replies.
		mCourseAdapter0 = new VideoFramgentAdapter(this, handler);
		mCourseAdapterEdu = new VideoFramgentAdapter(this, handler);

		vListView0.setAdapter(mCourseAdapter0);
		vListViewEdu.setAdapter(mCourseAdapterEdu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadData runs on every resume but requests only the lists that are still empty.
		loadData();
		// The timer restarts only when ads were already loaded; on first load, the
		// LOAD_AD_COURSE_SUCCESS case starts it instead.
		if (!Utils.listIsNullOrEmpty(adCourses)) {
			change(sDefaultTimeout);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops pending ticks so the gallery does not keep advancing while the screen is paused.
		handler.removeMessages(CHANGE);
	}

	private void loadData() {
		if (Utils.listIsNullOrEmpty(courseList0)) {
			LogUtil.Log(TAG, "没有courseList0----loadCourse");
			// Type "1101" is requested with codes 47 and -47, which the handler matches to fill or
			// skip the first grid.
			loadCourse("1101", 47, -47);
		} else {
			mCourseAdapter0.setList(courseList0);
			vTextNull0.setVisibility(View.GONE);
		}
		if (Utils.listIsNullOrEmpty(courseListEdu)) {
			LogUtil.Log(TAG, "没有courseListEdu----loadRenrenVideo");
			// The reply arrives as message 44, which fills the second grid.
			loadRenrenVideo("1", 44, -44);
		} else {
			mCourseAdapterEdu.setList(courseListEdu);
			vTextNullEdu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both grids, so the grid's id decides which list the position
		// indexes.
		int viewId = parent.getId();
		if (viewId == com.selritia.renrentong.R.id.lv_0) {
			// 跳转到微课详情,传入数据
			Intent i = new Intent();
			i.setClass(_EduVideoActivity.this, VideoDetailActivity.class);
			Bundle bd = new Bundle();
			bd.putString("course_name", courseList0.get(position).getName());
			bd.putString("course_id", courseList0.get(position).getId());
			bd.putSerializable("course", courseList0.get(position));
			i.putExtras(bd);
			startActivity(i);
		} else if (viewId == com.selritia.renrentong.R.id.lv_3) {
			Intent i = new Intent();
			i.setClass(_EduVideoActivity.this, VideoDetailActivity.class);
			Bundle bd = new Bundle();
			// The flag is set on the stored Course before it is serialized into the bundle, so the
			// copy sent to the detail screen carries it too.
			courseListEdu.get(position).isEdu = true;
			bd.putBoolean("edu", true);
			bd.putSerializable("course", courseListEdu.get(position));
			bd.putString("course_name", courseListEdu.get(position).getName());
			bd.putString("course_id", courseListEdu.get(position).getId());
			i.putExtras(bd);
			startActivity(i);

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.selritia.renrentong.R.id.iv_back) {
			finish();
		} else if (id == com.selritia.renrentong.R.id.iv_more0) {
			Intent intent = new Intent(this, VideoListActivity.class);
			intent.putExtra("title", "老师推荐");
			intent.putExtra("courseType", "1101");
			startActivity(intent);
		} else if (id == com.selritia.renrentong.R.id.iv_more3) {
			Intent i = new Intent(this, VideoListActivity.class);
			i.putExtra("isEdu", true);
			i.putExtra("title", "本地视频");
			i.putExtra("courseType", "1103");
			startActivity(i);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move cancel the pending tick so the gallery does not jump while dragged, and up
		// schedules a fresh one. Returning false leaves the gallery's own scrolling intact.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(CHANGE);
			break;
		case MotionEvent.ACTION_MOVE:
			handler.removeMessages(CHANGE);
			break;
		case MotionEvent.ACTION_UP:
			change(sDefaultTimeout);
			break;
		}
		return false;
	}

	public void change(int time) {
		// A zero delay schedules nothing, so callers can use change(0) to skip the restart.
		if (time != 0) {
			// Each call queues one more tick; the CHANGE case clears the queue before rescheduling
			// so ticks do not pile up.
			handler.sendMessageDelayed(handler.obtainMessage(CHANGE), time);
		}
	}

	public void initIndicator(int length) {
		// Clearing first means reloading the ads replaces the dots instead of adding more.
		indicator.removeAllViews();
		for (int i = 0; i < length; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.color.grid_state_focused), (int) (getResources()
							.getDimension(R.color.abc_search_url_text_selected)));
			ll.setMargins(5, 0, 0, 0);
			iv.setLayoutParams(ll);
			iv.setBackgroundResource(R.drawable.abc_textfield_search_right_default_holo_dark);
			indicator.addView(iv);
		}
	}

	public void setIndicator(int cur) {
		int count = indicator.getChildCount();
		// With no dots yet, for example before the ads arrive, there is nothing to highlight;
		// otherwise cur must be below count.
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			indicator.getChildAt(i).setSelected(false);
		}
		indicator.getChildAt(cur).setSelected(true);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the gallery tick, before the switch chooses a
			// case.
			dismissProgressDialog();
			switch (msg.what) {
			// 网络未连接
			case DataLoad.NO_NETWORK:
				dismissProgressDialog();
				showToast("网络未连接");
				break;
			case DataLoad.TOKEN_VERIFY_FAIL:
				dismissProgressDialog();
				break;
			// 搜索失败
			case DataLoad.SEARCH_FAIL:
				dismissProgressDialog();
				isSearching = false;
				showToast("网络异常");
				break;
			// 获取课程列表失败
			case -47:
				dismissProgressDialog();
				break;
			// 搜索课程成功
			case DataLoad.SEARCH_SUCCESS:
				dismissProgressDialog();
				isSearching = false;
				JSONObject object1 = (JSONObject) msg.obj;

				// caches
				searchCourses = DataHandle.json2CourseList(object1);
				if (!Utils.listIsNullOrEmpty(searchCourses)) {
					// The result screen reads the list from the cache under this key. The search
					// box is cleared only when results were found.
					CacheUtil.addCache("course_result_list", searchCourses);
					startActivity(new Intent(_EduVideoActivity.this, VideoSearchResultActivity.class));
					vEdit.setText("");
				} else {
					showToast("没找到相关课程");
				}
				break;
			// 加载广告资源
			case DataLoad.LOAD_AD_COURSE_SUCCESS:
				JSONObject object = (JSONObject) msg.obj;
				// Each ad reply replaces the list; the gallery, dots and timer are set up only
				// when it is non-empty.
				adCourses = DataHandle.json2CourseList(object);
				if (!Utils.listIsNullOrEmpty(adCourses)) {
					System.out.println("----LOAD_AD_COURSE_SUCCESS---" + adCourses.size());
					mAdapter.setList(adCourses);
					initIndicator(adCourses.size());
					change(sDefaultTimeout);
					vGallery.setVisibility(View.VISIBLE);
				}
				break;
			// 加载课程成功
			case 47:
				dismissProgressDialog();
				JSONObject object0 = (JSONObject) msg.obj;
				// An empty reply leaves the grid hidden and the empty-state text shown.
				courseList0 = DataHandle.json2CourseList(object0);
				if (!Utils.listIsNullOrEmpty(courseList0)) {
					mCourseAdapter0.setList(courseList0);
					vTextNull0.setVisibility(View.GONE);
					vListView0.setVisibility(View.VISIBLE);
				}
				break;
			// 加载人人视频成功
			case 44:

				JSONObject jsonObject = (JSONObject) msg.obj;
				// Parsed with json2EduCourseList rather than json2CourseList, matching the
				// different source loadRenrenVideo queries.
				courseListEdu = DataHandle.json2EduCourseList(jsonObject);
				if (!Utils.listIsNullOrEmpty(courseListEdu)) {
					mCourseAdapterEdu.setList(courseListEdu);
					vTextNullEdu.setVisibility(View.GONE);
					vListViewEdu.setVisibility(View.VISIBLE);
				}
				break;
			case CHANGE:
				// Clears queued ticks, passes key code 22 with a null event to the gallery's
				// onKeyDown, then schedules the next tick, forming a loop that runs until onPause
				// or a touch removes it.
				handler.removeMessages(CHANGE);
				vGallery.onKeyDown(22, null);
				change(sDefaultTimeout);
				break;
			}
		}
	};

	/**
	 * 搜索课程
	 * 
	 * @param input
	 *            输入的搜索条件
	 */
	public void searchCourse(String input) {
		showProgressDialog("正在搜索课程...");
		// Set before the request is sent, so the guard in the key listener takes effect at once.
		isSearching = true;
		AjaxParams params = new AjaxParams();
		params.put("key_word", input);
		params.put("info_type_code", "");
		params.put("tag_id", "");
		params.put("file_type", "1");
		params.put("search_type", "3");
		params.put("page_num", "1");
		// Asks for up to 200 matches in a single page; no further pages are requested.
		params.put("page_size", "200");

		String url = "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_course";
		DataLoad.loadData(this, handler, DataLoad.SEARCH_SUCCESS, DataLoad.SEARCH_FAIL, params, url);
	}

	/**
	 * 获取推荐课程列表 YXT_VIDEO_RECOMMEND
	 */
	public void loadAdCourse() {
		showProgressDialog("正在获取...");

		AjaxParams params = new AjaxParams();
		// Token comes from the shared preferences and is sent as an empty string when none is
		// stored.
		params.put("token", spu.getString("token", ""));
		params.put("file_type", "1");
		params.put("channel_code", "YXT_VIDEO_RECOMMEND");
		params.put("page_num", "1");
		// Four recommended courses fill the gallery and its dots.
		params.put("page_size", "4");

		String url = "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_recommend_course";
		DataLoad.loadData(this, handler, DataLoad.LOAD_AD_COURSE_SUCCESS, DataLoad.LOAD_AD_COURSE_FAIL, params, url);
	}

	/**
	 * 获取课程列表 v2
	 * 
	 * @param type
	 *            课程类型
	 */
	public void loadCourse(String type, final int msg_success, int msg_fail) {
		// msg_success and msg_fail become the message codes of the reply, which lets one method
		// feed different handler cases.
		showProgressDialog("正在获取数据...");

		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("subject_id", "");
		params.put("grade_id", "");
		params.put("file_type", "1");
		params.put("search_type", "3");
		params.put("info_type_id", type); // type 课程类型
		params.put("page_num", "1");
		// Six courses per grid; the more buttons open VideoListActivity for the full list.
		params.put("page_size", "6");

		String url = "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_course/v2";
		DataLoad.loadData(this, handler, msg_success, msg_fail, params, url);
	}

	/**
	 * 获取人人视频列表
	 */
	public void loadRenrenVideo(final String type, final int msg_success, int msg_fail) {
		// Unlike the other requests, this one sends no token and queries a different server.
		showProgressDialog("正在获取数据...");

		AjaxParams params = new AjaxParams();
		params.put("action", "getVideoList");
		params.put("categoryId", type);
		params.put("page_num", "1");
		params.put("page_size", "6");

		String url = "http://videos.example/res/video.do";
		DataLoad.loadData(this, handler, msg_success, msg_fail, params, url);
	}
}
