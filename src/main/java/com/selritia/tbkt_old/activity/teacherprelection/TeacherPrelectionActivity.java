/*
 * Shows a two-tab screen of video resources: a grid of resources sorted by browse count, and a
 * list of pushed resources. It also offers a keyword search panel and a grade and subject filter.
 * Nothing is built until UserData.initValidation, started from onCreate through loadExtrasData,
 * sends message 100 to updateHandler; that message runs initUI, initData and the first hot-page
 * request in that order, while 202 and 404 close the screen. Each tab and the search keep a page
 * counter, a latest-page list and an accumulated list that grows by one page per footer pull, and
 * every response rebuilds the adapter over the accumulated list. The int field tag (0 hot, 1 push,
 * 3 search) decides which pull-to-refresh callback acts, and a page shorter than ten items locks
 * that view's footer.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.common.util.Logger;
import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.dataservice.base.CourseService;
import com.selritia.tbkt_old.dataservice.base.GradeService;
import com.selritia.tbkt_old.dataservice.resource.SyncResourceService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Course;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.model.category.Grade;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.CustomGridView;
import com.selritia.tbkt_old.widget.PullToRefreshGridView;
import com.selritia.tbkt_old.widget.PullToRefreshView;
import com.selritia.tbkt_old.widget.filterview.FilterView;

import java.util.ArrayList;

/**
 * 教师讲堂Activity
 */
@SuppressLint("HandlerLeak")
public class TeacherPrelectionActivity extends ActivityBase implements
		PullToRefreshGridView.OnFooterRefreshGridViewListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private final String TAG = "< TeacherPrelectionActivity >";
	protected ActionBar actionBar;
	/**
	 * Collects the views looked up in initUI; its fields stay null until message 100 has run
	 * initUI.
	 */
	private ViewHolder holder = new ViewHolder();
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	/**
	 * Holds the two inflated tab pages in pager order: index 0 is the hot grid layout and index 1
	 * the push list layout. initHotResoucesGridView and initPushListView find their views in these
	 * pages by index.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Set in onPageSelected to the view id of the selected radio button.
	 */
	private int radioGroupCheckId;
	/**
	 * Filled by initRadioButton with the hot button at index 0 and the push button at index 1;
	 * onClick, onPageSelected and getListData look buttons up by these indexes.
	 */
	private ArrayList<RadioButton> mRadioButttonList = null;
	private PullToRefreshGridView hotpullToRefreshView;
	private PullToRefreshView sendpullToRefreshView;
	private GridView hotresoucesgridView;
	private TeacherPrelectionGridViewAdapter hotresoucesGridViewAdapter;// 热门资源适配器
	private ListView sendlistView;
	/**
	 * Static, so the latest onResume of any instance sets them; getResoucesDialogData reads the
	 * width to size its dialog.
	 */
	private static int mWindowWidth, mWindowHeight;
	private Dialog dialog;
	/**
	 * Holds only the page returned by the latest hot response; the grid footer pull clears it
	 * before requesting the next page.
	 */
	private ArrayList<SyncResource> hotsyncResources = null;// 记录热门资源的数据
	/**
	 * Accumulates every hot page loaded so far and is the list the grid adapter shows. It stays
	 * null until the first non-empty page arrives, and that page is cloned into it, so clearing
	 * the latest-page list above leaves it intact.
	 */
	private ArrayList<SyncResource> new_hotsyncResources = null;// 记录热门资源的数据
	private ArrayList<SyncResource> pushsyncResources = null;// 记录推送资源的数据
	/**
	 * Accumulated push pages, filled by both push requests; item clicks in the push list index
	 * into it by position.
	 */
	private ArrayList<SyncResource> new_pushsyncResources = null;// 记录推送资源的数据
	
	private ListViewAdapter sendlistViewAdapter;
	private ArrayList<Grade> old_grades = new ArrayList<Grade>();// 记录年级数据
	private ArrayList<Grade> grades = new ArrayList<Grade>();// 记录年级数据
	private ArrayList<Course> old_courses = new ArrayList<Course>();// 记录科目数据
	/**
	 * The chained assignment makes old_courses and courses one and the same list until the first
	 * course response replaces old_courses.
	 */
	private ArrayList<Course> courses = old_courses = new ArrayList<Course>();// 记录科目数据
	private CourseDialogGridViewAdapter courseGridViewAdapter;// 科目适配器
	private GradeDialogGridViewAdapter gradeGridViewAdapter;// 年级适配器
	private View view_line_2;
	private CustomGridView gv_dialog_drade, gv_dialog_subject;
	private ListViewAdapter listViewAdapter;// 查找适配器
	/**
	 * Page counters start at 1, and each footer pull adds one before requesting, so after two
	 * pulls on the hot tab the counter is 3.
	 */
	private int hotpagernumber = 1; // 热门第几页数PULL
	private int sendpagernumber = 1; // 推送第几页数PULL
	/**
	 * Sent as pageSize with every request. The responses compare their page length with the
	 * literal 10, which matches this value, to decide that the last page has arrived.
	 */
	private int pagersize = 10; // 每页显示数量
	/**
	 * Set to the page counter after a non-empty page, and reset to 0 when page 1 comes back empty.
	 * The tab init methods fetch only while it is 0, so returning to a tab keeps the loaded list
	 * instead of requesting page 1 again.
	 */
	private int hottemp = 0;//初始热门
	private int pushtemp = 0;//初始推送
	private String gradeid, courseid, gradename, coursename;
	/**
	 * Scroll targets passed to setSelection after each rebuild: the hot one grows by 5 per footer
	 * pull, the push and search ones by 10.
	 */
	private int hotgvposition = 0;// 热门footer初始化
	private int pushlvposition = 0;// 推送footer初始化
	/**
	 * Latest search page only; syncResources and new_syncResources are created by the same search
	 * response, so both are non-null from then on.
	 */
	private ArrayList<SyncResource> syncResources = null;// 记录显示数据
	private ArrayList<SyncResource> new_syncResources = null;// 记录显示数据
	/**
	 * Search page counter; a new search resets it to 1 and each search footer pull adds one.
	 */
	private int pagenum = 1;// 第几页数
	private int searchlvposition = 0;// 查找footer初始化
	/**
	 * Read from preferences in onCreate; its grade id, when non-empty, is sent as gradeId with
	 * every hot request.
	 */
	private CustomChoise choise;
	private String currentGradeId;
	private MyApplication app;
	/**
	 * Selects the list that the refresh callbacks act on: 0 for the hot grid, 1 for the push list,
	 * 3 for the search list. The tab init methods, onPageSelected, the search button and
	 * onBackPressed set it.
	 */
	private int tag;
	private FilterView filterView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this must stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacherprelection_main);
		app = (MyApplication) getApplication();
		activity = this;
		choise=CustomChoise.getFormPreference(activity);
		currentGradeId=choise.getGradeId();
		// Only starts validation; the views are wired later, when updateHandler receives message
		// 100.
		loadExtrasData();
	}

	@Override
	public void onClick(View view) {
		// A click on a tab radio button moves the pager to that button's index, and onPageSelected
		// then does the tab switching; other views are told apart by id.
		if ((mRadioButttonList.indexOf(view) != -1)
				&& (mRadioButttonList.indexOf(view) != radioGroupCheckId)) {
			vpa.setViewPagesetCurrentItem(mRadioButttonList.indexOf(view));
		} else {
			// Toggles the filter panel, and asks it to check its data each time it is shown.
			if (view.getId() == R.id.img_classes) {//填选框
				if(filterView.getVisibility()==View.GONE){
					filterView.setVisibility(View.VISIBLE);
					filterView.checkHasData();
				}else if(filterView.getVisibility()==View.VISIBLE){
					filterView.setVisibility(View.GONE);
				} 
				
			} else if (view.getId() == R.id.btn_search) {//搜索按钮

				// Whitespace-only input counts as empty and only produces a toast.
				if (!("").equals(holder.et_serchContact.getText().toString()
						.trim())) {
					// Hides the pager and shows the search panel; tag 3 routes pull-to-refresh to
					// the search list.
					viewPager.setVisibility(View.GONE);
					holder.ll_search.setVisibility(View.VISIBLE);
					tag = 3;
					// A new search clears results kept from an earlier one, so the new results are
					// not appended to the old. pagenum and searchlvposition are reset and the
					// footer is unlocked, so a later search starts from the first page and can
					// load more pages.
					pagenum = 1;
					searchlvposition = 0;
					holder.pullToRefreshView.unlock();
					if (new_syncResources != null) {
						syncResources.clear();
						new_syncResources.clear();
					}
					getListData(pagenum, pagersize);
				} else {
					Util.showToast(activity, "您没有输入要查询的内容");
				}
			} else if (view.getId() == R.id.img_collect) {//我的收藏
				Util.startActivity(activity, CollectActivity.class);

			} else if (view.getId() == R.id.btn_left) {
				// Back-to-hot button, which getListData shows when the hot tab was checked: it
				// closes the search panel, drops the search results and shows the hot grid again.
				viewPager.setVisibility(View.VISIBLE);
				holder.ll_search.setVisibility(View.GONE);
				holder.et_serchContact.setText("");
				if (holder.lv_searching != null && new_syncResources != null) {
					syncResources.clear();
					new_syncResources.clear();
				}
				// Sets tag back to 0 and fetches page 1 only if hottemp is 0; otherwise the grid
				// keeps what it loaded.
				initHotResoucesGridView();
				holder.btn_left.setVisibility(View.GONE);
				holder.btn_right.setVisibility(View.GONE);
			} else if (view.getId() == R.id.btn_right) {
				// Back-to-push button, the counterpart of btn_left for the push tab.
				holder.ll_search.setVisibility(View.GONE);
				holder.et_serchContact.setText("");
				viewPager.setVisibility(View.VISIBLE);
				if (holder.lv_searching != null && new_syncResources != null) {
					syncResources.clear();
					new_syncResources.clear();
				}
				initPushListView();
				holder.btn_left.setVisibility(View.GONE);
				holder.btn_right.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 取得挂载的数据
	 */
	@Override
	public void loadExtrasData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// Both extras go to initValidation. Its outcome reaches updateHandler as message 100,
			// 202 or 404, and the progress dialog opened here is closed by 100 or 404.
			String platformKey = intent.getStringExtra("platformKey");
			String requestToken = intent.getStringExtra("requestToken");
			openProgressDialog();

			Logger.info("AAA", "--->platformKey:" + platformKey
					+ "  UserData.userType:"
					+ UserData.userType);
			UserData data = new UserData(activity, updateHandler);
			data.initValidation(platformKey, requestToken);

		}
	}

	/**
	 * Must run before any page change or tab click, since onPageSelected and onClick index into
	 * this list.
	 */
	private void initRadioButton() {
		mRadioButttonList = new ArrayList<RadioButton>();
		mRadioButttonList.add((RadioButton) findViewById(R.id.radbtn_hot));
		mRadioButttonList.add((RadioButton) findViewById(R.id.radbtn_send));
		// userType 40 gets the "my pushes" label and 50 the "teacher pushes" label, the same two
		// values that pick the push request in initPushListView; any other value keeps the
		// layout's label.
		if (UserData.userType == 40) {
			mRadioButttonList.get(1).setText("我的推送");
		} else if (UserData.userType == 50) {
			mRadioButttonList.get(1).setText("老师推送");
		}
		for (RadioButton view : mRadioButttonList) {
			view.setOnClickListener(this);
		}
	}

	// 设置滑动区
	private void initViewPager() {
		// Appends the two pages to views on each call, so it runs once, from initData; the pager
		// adapter receives both the list and the pager.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.layout_refresh_gridview, null));
		views.add(inflater.inflate(R.layout.layout_refresh_listview, null));
		vpa = new ViewPagerAdapter(views, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// With two pages the modulo leaves positions 0 and 1 unchanged, and tag follows
				// the page index.
				int index = position % views.size();
				if (index == 0) {
					tag = 0;
				} else if (index == 1) {
					tag = 1;
				}
				vpa.setCureentRadioButtontIndex(index);
				RadioButton indexRadioButton = mRadioButttonList.get(index);
				indexRadioButton.setChecked(true);
				radioGroupCheckId = indexRadioButton.getId();
				// Passes the button's view id, which initListByIndex uses to pick the tab, along
				// with the index.
				initListByIndex(indexRadioButton.getId(), index);
			}

		});
	}

	// 初始化热门GridView列表
	private void initHotResoucesGridView() {
		tag = 0;
		// The hot page is the first inflated layout, so this needs initViewPager to have run.
		LinearLayout ll_hotresouces = (LinearLayout) views.get(0);
		hotpullToRefreshView = (PullToRefreshGridView) ll_hotresouces
				.findViewById(R.id.pullToRefreshGridView);
		hotresoucesgridView = (GridView) hotpullToRefreshView
				.findViewById(R.id.gv_teacherprelection);
		// A ColorDrawable of colour 0 is fully transparent, so pressed grid items show no
		// highlight.
		hotresoucesgridView.setSelector(new ColorDrawable(0));
		if(hottemp == 0){
			getHotResourcesPageData(hotpagernumber, pagersize);
		}
		// Registered on every call; the listener acts only while tag is 0.
		hotpullToRefreshView.setOnFooterRefreshGridViewListener(this);
	}

	// 初始化推送Listview列表
	private void initPushListView() {
		tag = 1;
		LinearLayout ll_pust = (LinearLayout) views.get(1);
		sendpullToRefreshView = (PullToRefreshView) ll_pust
				.findViewById(R.id.pullToRefreshView);
		sendlistView = (ListView) sendpullToRefreshView
				.findViewById(R.id.lv_learn);
		// As for the hot tab, page 1 is requested only while nothing has loaded yet. userType
		// picks between the user's own pushes (40) and the teacher's pushes (50).
		if(pushtemp == 0){
		if (UserData.userType == 40) {
			getMySendResourcesPageData(sendpagernumber, pagersize);
		} else if (UserData.userType == 50) {
			getTeacherSendResourcesPageData(sendpagernumber, pagersize);
		}
		}
		// Positions map directly into new_pushsyncResources, the list the adapter was built on,
		// and the resource id is passed to VideoSourceActivity.
		sendlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View itemView,
					int position, long id) {
				Intent resoucesintent = new Intent(activity,
						VideoSourceActivity.class);
				resoucesintent.putExtra("id",
						new_pushsyncResources.get(position).getId());
				startActivity(resoucesintent);
			}
		});
		// Both callbacks are shared with the search view and act on this list only while tag is 1.
		sendpullToRefreshView.setOnHeaderRefreshListener(this);
		sendpullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Called on page selection: closes the search panel, empties the search results and shows the
	 * tab chosen by resId.
	 */
	private void initListByIndex(int resId, int index) {
		if (resId == R.id.radbtn_hot) {
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			// The null check skips clearing before any search has returned results.
			if (holder.lv_searching != null && new_syncResources != null) {
				syncResources.clear();
				new_syncResources.clear();
			}
			initHotResoucesGridView();

		} else if (resId == R.id.radbtn_send) {
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if (holder.lv_searching != null && new_syncResources != null) {
				syncResources.clear();
				new_syncResources.clear();
			}
			initPushListView();
		}

	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.linearlayout_left = (LinearLayout) findViewById(R.id.linearlayout_left);
		// A back button built in code and added to the left container; it finishes the activity.
		Button btn_left_back = new Button(activity);
		btn_left_back.setTextSize(20);
		btn_left_back.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btn_left_back.setGravity(Gravity.CENTER);
		btn_left_back
				.setBackgroundResource(R.drawable.global_selector_actionbar_left);
		btn_left_back.setText("返回");
		btn_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TeacherPrelectionActivity.this.finish();

			}
		});
		holder.linearlayout_left.addView(btn_left_back);
		holder.img_collect = (ImageView) findViewById(R.id.img_collect);
		holder.radgroup_learn = (RadioGroup) findViewById(R.id.radgroup_learn);

		holder.btn_left = (Button) findViewById(R.id.btn_left);
		holder.btn_right = (Button) findViewById(R.id.btn_right);

		holder.img_classes = (ImageView) findViewById(R.id.img_classes);
		holder.et_serchContact = (EditText) findViewById(R.id.et_serchContact);
		holder.btn_search = (ImageView) findViewById(R.id.btn_search);
		holder.ll_search = (LinearLayout) findViewById(R.id.ll_search);
		// This pull-to-refresh view wraps the search list, and its header and footer callbacks act
		// only while tag is 3.
		holder.pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		holder.lv_searching = (ListView) findViewById(R.id.lv_searching);
		holder.img_collect.setOnClickListener(this);
		holder.pullToRefreshView.setOnHeaderRefreshListener(this);
		holder.pullToRefreshView.setOnFooterRefreshListener(this);
		holder.btn_search.setOnClickListener(this);
		holder.ll_search.setVisibility(View.GONE);
		holder.img_classes.setOnClickListener(this);
		holder.lv_searching.setOnItemClickListener(this);
		holder.btn_left.setOnClickListener(this);
		holder.btn_right.setOnClickListener(this);
		holder.btn_left.setVisibility(View.GONE);
		holder.btn_right.setVisibility(View.GONE);
		
		filterView=(FilterView) findViewById(R.id.teacherprelection_tfv);
		filterView.setMode(FilterView.MODE_FILTER_COURSE);
		// Choosing a grade and subject in the filter opens DialogSeachActivity, passing their ids
		// and names as extras.
		filterView.setOnSelectChangeListener(new FilterView.OnSelectChangeListener(){

			@Override
			public void onSelectChange(String gradeId, String gradeName,
					String subjectId, String subjectName, String publishId,
					String publishName) {
				Intent intent = new Intent(activity,DialogSeachActivity.class);
				 intent.putExtra("gradeid", gradeId);
			     intent.putExtra("gradename", gradeName);
			     intent.putExtra("courseid", subjectId);
			     intent.putExtra("coursename", subjectName);
				startActivity(intent);
				
			}
			
		});
	}

	@Override
	public void initActionBar() {
	}

	@Override
	public void initData() {
		// Order matters: initViewPager creates views and vpa, and initRadioButton fills the button
		// list that page changes index. Both must be done before message 100 calls
		// initHotResoucesGridView.
		initViewPager();
		initRadioButton();
		// 初始化dialog内部控件以及各种事件监听
		getResoucesDialogData();

	}

	private void getResoucesDialogData() {

		// Builds the grade and subject picker dialog once. It is laid out here but shown
		// elsewhere.
		dialog = new Dialog(activity, R.style.dialog_style);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);

		View view = layoutInflater.inflate(R.layout.learn_customdialog_body_item,
				null);
		gv_dialog_drade = (CustomGridView) view.findViewById(R.id.gv_dialog_drade);// 年级
		gv_dialog_drade.setHaveScrollbar(false);
		View view_line = (View) view.findViewById(R.id.view_line);
		view_line.setVisibility(View.VISIBLE);
		view_line_2 = (View) view.findViewById(R.id.view_line_2);
		view_line_2.setVisibility(View.INVISIBLE);
		gv_dialog_subject = (CustomGridView) view
				.findViewById(R.id.gv_dialog_subject);// 科目
		gv_dialog_subject.setHaveScrollbar(false);
		// Grades load once and subjects load for the user's own grade, which is also the initial
		// gradeid. gradename stays null until the grade response finds a matching grade or the
		// user taps one.
		getGradeData();
		gradeid = UserData.userInfo.getGreadId();
		getCourseData(UserData.userInfo.getGreadId());
		// 点击年级
		gv_dialog_drade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> grade, View view, int position,
					long id) {
				// Picking a grade empties the subject list before fetching that grade's subjects,
				// because getCourseData appends to courses.
				gradeid = grades.get(position).getId();
				gradename = grades.get(position).getName();

				gradeGridViewAdapter.setSeclection(position);
				old_courses.clear();
				courses.clear();
				getCourseData(gradeid);
				gradeGridViewAdapter.notifyDataSetChanged();
			}
		});

		// 点击科目
		gv_dialog_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> grade, View view, int position,
					long id) {
				// Positions index courses, which starts with the "全部" entry whose id is empty.
				courseid = courses.get(position).getId();
				coursename = courses.get(position).getName();
				courseGridViewAdapter.setSeclection(position);
				courseGridViewAdapter.notifyDataSetChanged();
			}
		});
		Button btn_dialog_positive = (Button) view.findViewById(R.id.btn_dialog_positive);// 确定
		btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a grade name nothing is launched, but the dialog is still dismissed.
				if(gradename != null){
				Intent intent = new Intent(activity,DialogSeachActivity.class);
				 intent.putExtra("gradeid", gradeid);
			     intent.putExtra("gradename", gradename);
			     intent.putExtra("courseid", courseid);
			     intent.putExtra("coursename", coursename);
				startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		// The width is 85% of the width stored by onResume; for example, a 1080-pixel-wide screen
		// gives 918.
		p.width = (int) (getWindowWidth() * 0.85);

		p.height = LayoutParams.WRAP_CONTENT;
		
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(p);
	}


	private void showDialog() {
		if (grades == null) {
			getResoucesDialogData();
		} else {
			dialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Stored statically so getWindowWidth can report the screen size without a Context.
		TeacherPrelectionActivity.mWindowWidth = dm.widthPixels;
		TeacherPrelectionActivity.mWindowHeight = dm.heightPixels;
		
			CustomChoise.checkHasSetCourse(activity);
		
		
	}

	public static int getWindowWidth() {
		return mWindowWidth;
	}

	public static int getWindowHeight() {
		return mWindowHeight;
	}

	private void getGradeData() {
		openProgressDialog();
		// The grade list request sends no parameters.
		GradeService.beginGetList(null, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				closeProgressDialog();
				PageData<Grade> gdPageData = GradeService
						.getPageDataFormString(response);
				old_grades = gdPageData.getList();
				// The grid and its selection are set only when at least one grade arrives; a "全部"
				// entry with an empty id is put first.
				if (old_grades != null && old_grades.size() > 0) {
					Grade gd = new Grade();
					gd.setId("");
					gd.setName("全部");
					grades.add(gd);
					grades.addAll(old_grades);
					gradeGridViewAdapter = new GradeDialogGridViewAdapter(activity,
							grades);
					gv_dialog_drade.setAdapter(gradeGridViewAdapter);
					gradeGridViewAdapter.notifyDataSetChanged();
					// Marks the grade whose id equals the user's grade id. If several match, the
					// last one wins, and gradename takes its name.
					for (int i = 0; i < grades.size(); i++) {
						if (grades.get(i).getId()
								.equals(UserData.userInfo.getGreadId())) {
							gradeGridViewAdapter.setSeclection(i);
							gradename = grades.get(i).getName();
						}
					}
				}
			}

		});
	}

	/**
	 * Appends to courses rather than replacing it, so callers clear it first when switching
	 * grades.
	 */
	private void getCourseData(String gradeId) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(response);
				// A null page result counts as no subjects, so the else branch runs.
				old_courses = csPageData == null ? null : csPageData.getList();
				if (old_courses != null && old_courses.size() > 0) {
					view_line_2.setVisibility(View.VISIBLE);
					Course cs = new Course();
					cs.setId("");
					cs.setName("全部");
					courses.add(cs);
					courses.addAll(old_courses);
					courseGridViewAdapter = new CourseDialogGridViewAdapter(
							activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
				} else {
					// With no subjects the grid still gets an adapter over courses, which the
					// grade click has just emptied, and the second divider is hidden.
					courseGridViewAdapter = new CourseDialogGridViewAdapter(
							activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
					view_line_2.setVisibility(View.GONE);
				}

			}

		});
	}


	protected static class ViewHolder { //定义的一个view组件,在上面定义变量，下面统一实例化。
		public ImageView img_left_back, img_classes;
		private ImageView img_collect,btn_search;
		public RadioGroup radgroup_learn;
		public EditText et_serchContact;
		public LinearLayout ll_search;
		private PullToRefreshView pullToRefreshView;
		private ListView lv_searching;
		private Button btn_left, btn_right;
		private LinearLayout linearlayout_left;
	}

	/**
	 * 获取热门资源列表分页数据
	 * 
	 * @param pageNum
	 * @param pageSize
	 */
	private void getHotResourcesPageData(final int pageNum, final int pageSize) {
		// Page 1 also runs from the first load and from the back-to-hot button while hottemp is 0.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "" + pageNum));
		paramList.add(new Param("pageSize", "" + pageSize));
		
		// The grade filter is sent only when the stored choice has a grade id; the list is always
		// sorted by browseNum.
		if(!TextUtils.isEmpty(currentGradeId)){
		paramList.add(new Param("gradeId", currentGradeId));
		}
		paramList.add(new Param("sortBy", "browseNum"));

		SyncResourceService.beginGetFlvPageData(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i("1111", "hotarg0:" + response);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(response,
								ModelBase.class);
						// Result -1 shows a failure toast; any result other than -1 and 0 is
						// ignored.
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, "申请失败!");
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> hotsyPageData = SyncResourceService
									.getPageDataFormString(response);
							if (hotsyPageData.getList() != null
									&& hotsyPageData.getList().size() > 0) {
								// hottemp records the page counter field, not the pageNum
								// argument.
								hottemp = hotpagernumber;
								hotsyncResources = hotsyPageData.getList();
								if (new_hotsyncResources != null) {
									new_hotsyncResources
											.addAll(hotsyncResources);
								} else {
									// ArrayList.clone returns a new list holding the same
									// elements, so the footer's later clear of hotsyncResources
									// does not empty the grid.
									new_hotsyncResources = (ArrayList<SyncResource>) hotsyncResources
											.clone();
								}
								// A new adapter is built over the whole accumulated list each
								// time. setSelection then scrolls to hotgvposition, which is 5
								// after the second page.
								hotresoucesGridViewAdapter = new TeacherPrelectionGridViewAdapter(
										activity, new_hotsyncResources);
								hotresoucesgridView
										.setAdapter(hotresoucesGridViewAdapter);
								hotresoucesGridViewAdapter
										.notifyDataSetChanged();
								hotresoucesgridView.setSelection(hotgvposition);
								// A page of fewer than 10 items is taken as the last one, and
								// message 2 locks the hot footer. With 23 results, page 3 returns
								// 3 items and locks it.
								if (hotsyncResources.size() < 10) {
									updateHandler.sendEmptyMessage(2);
								}
							} else {
								// An empty page after earlier pages just re-shows what is loaded.
								// An empty first page resets hottemp, so the next visit to the tab
								// fetches again.
								if (new_hotsyncResources != null) {
									hotresoucesGridViewAdapter = new TeacherPrelectionGridViewAdapter(
											activity, new_hotsyncResources);
									hotresoucesgridView
											.setAdapter(hotresoucesGridViewAdapter);
									hotresoucesGridViewAdapter
											.notifyDataSetChanged();
								} else {
									if (new_hotsyncResources == null
											&& hotpagernumber == 1) {
										hottemp = 0;
										Util.showToast(activity, "很抱歉，目前没有数据！");
									}
								}
							}
						}
					}

				});
	}

	/**
	 * 获取老师推送资源列表分页数据
	 * 
	 * @param pageNum
	 * @param pageSize
	 */
	private void getTeacherSendResourcesPageData(final int pageNum,
			final int pageSize) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// Same paging scheme as the hot request, but with no grade or sort parameter; failures
		// show the error text from the response.
		paramList.add(new Param("pageNum", "" + pageNum));
		paramList.add(new Param("pageSize", "" + pageSize));
		SyncResourceService.beginGetPushPageData(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i("1111", "Teacherarg0:" + response);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(response,
								ModelBase.class);
						if (modelBase.getResult() == -1) {
							Util.showToast(activity,
									"申请失败:" + modelBase.getError());
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> syPageData = SyncResourceService
									.getPageDataFormString(response);
							if (syPageData.getList() != null
									&& syPageData.getList().size() > 0) {
								// Updates the same push fields as getMySendResourcesPageData, so
								// both feed one list.
								pushtemp = sendpagernumber;
								pushsyncResources = syPageData.getList();
								if (new_pushsyncResources != null) {
									new_pushsyncResources
											.addAll(pushsyncResources);
								} else {
									new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources
											.clone();
								}
								
								sendlistViewAdapter = new ListViewAdapter(
										activity, new_pushsyncResources, 1);
								sendlistView.setAdapter(sendlistViewAdapter);
								sendlistViewAdapter.notifyDataSetChanged();
								// After the second page pushlvposition is 10, which points at the
								// first item of the page that just arrived.
								sendlistView.setSelection(pushlvposition);
								// A short page sends message 3, which locks the push footer.
								if (pushsyncResources.size() < 10) {
									updateHandler.sendEmptyMessage(3);
								}
							} else {
								if (new_pushsyncResources != null) {
									sendlistViewAdapter = new ListViewAdapter(
											activity, new_pushsyncResources, 1);
									sendlistView.setAdapter(sendlistViewAdapter);
									sendlistViewAdapter.notifyDataSetChanged();
								} else {
									if (new_pushsyncResources == null
											&& sendpagernumber == 1) {
										pushtemp = 0;
										Util.showToast(activity, "目前没有推送资源！");
									}
								}
							}
						}
					}

				});
	}

	/**
	 * 获取我的推送资源列表分页数据
	 * 
	 * @param pageNum
	 * @param pageSize
	 */
	private void getMySendResourcesPageData(final int pageNum,
			final int pageSize) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// Same handling as getTeacherSendResourcesPageData, except for the service call and the
		// empty-list message.
		paramList.add(new Param("pageNum", "" + pageNum));
		paramList.add(new Param("pageSize", "" + pageSize));
		SyncResourceService.beginGetMyPush(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i("1111", "Myarg0:" + response);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(response,
						ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "申请失败!");
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> syPageData = SyncResourceService
							.getPageDataFormString(response);
					if (syPageData.getList() != null
							&& syPageData.getList().size() > 0) {
						pushtemp = sendpagernumber;
						pushsyncResources = syPageData.getList();
						if (new_pushsyncResources != null) {
							new_pushsyncResources.addAll(pushsyncResources);
						} else {
							new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources
									.clone();
						}
						
						sendlistViewAdapter = new ListViewAdapter(activity,
								new_pushsyncResources, 1);
						sendlistView.setAdapter(sendlistViewAdapter);
						sendlistViewAdapter.notifyDataSetChanged();
						sendlistView.setSelection(pushlvposition);
						if (pushsyncResources.size() < 10) {
							updateHandler.sendEmptyMessage(3);
						}
					} else {
						if (new_pushsyncResources != null) {
							sendlistViewAdapter = new ListViewAdapter(activity,
									new_pushsyncResources, 1);
							sendlistView.setAdapter(sendlistViewAdapter);
							sendlistViewAdapter.notifyDataSetChanged();
						} else {
							if (new_pushsyncResources == null
									&& sendpagernumber == 1) {
								pushtemp = 0;
								Util.showToast(activity, "您还没有推送过资源！");
							}
						}
					}
				}
			}

		});
	}

	/**
	 * 获取查找资源列表分页数据
	 * 
	 * @param pageNum
	 * @param pageSize
	 */
	private void getListData(final int pageNum, final int pageSize) {
		// The keyword is sent untrimmed; onClick only checks that the trimmed text is not empty.
		String character = holder.et_serchContact.getText().toString();

		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "" + pageNum));
		paramList.add(new Param("pageSize", "" + pageSize));
		paramList.add(new Param("name", character));
		SyncResourceService.beginGetSearch(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i("AAA", "arg0:" + response);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(response,
						ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "申请失败!");
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> syPageData = SyncResourceService
							.getPageDataFormString(response);
					// Shows the return button for whichever tab was checked when the search ran:
					// left for hot, right for push.
					if (mRadioButttonList.get(0).isChecked()) {
						holder.btn_left.setVisibility(View.VISIBLE);
						holder.btn_right.setVisibility(View.GONE);
					} else if (mRadioButttonList.get(1).isChecked()) {
						holder.btn_left.setVisibility(View.GONE);
						holder.btn_right.setVisibility(View.VISIBLE);
					}
					if (syPageData.getList() != null
							&& syPageData.getList().size() > 0) {
						// First non-empty page is cloned into new_syncResources, later pages are
						// appended, and the adapter is rebuilt over the whole list.
						syncResources = syPageData.getList();
						if (new_syncResources != null) {
							new_syncResources.addAll(syncResources);
						} else {
							new_syncResources = (ArrayList<SyncResource>) syncResources
									.clone();
						}
						listViewAdapter = new ListViewAdapter(activity,
								new_syncResources, 0);
						holder.lv_searching.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
						holder.lv_searching.setSelection(searchlvposition);
						// A short search page locks the footer until the next search.
						if (syncResources.size() < 10) {
							holder.pullToRefreshView.lock();
						}
					} else {
						if (new_syncResources != null) {
							listViewAdapter = new ListViewAdapter(activity,
									new_syncResources, 0);
							holder.lv_searching.setAdapter(listViewAdapter);
							listViewAdapter.notifyDataSetChanged();
						} else {
							// The toast appears only when no earlier page had results.
							Util.showToast(activity, "抱歉，没有搜索到相关数据!");
						}
					}

				}

			}

		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The view argument is not used; tag alone picks between the push list and the search
		// list.
		if (sendpullToRefreshView != null && tag == 1) {
			// The 1000 ms delay runs the load later on the UI thread, and the footer is marked
			// complete in the same run, right after the request is issued.
			sendpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Only the latest-page list is cleared; the accumulated list keeps earlier
					// pages, so the next page is appended.
					if (pushsyncResources != null) {
						pushsyncResources.clear();
					}
					// Moves the scroll target one page of 10, so after the second page loads the
					// list shows item 10, the first of that page.
					pushlvposition = pushlvposition + 10;
					sendpagernumber++;
					if (UserData.userType == 40) {
						getMySendResourcesPageData(sendpagernumber, pagersize);
					} else if (UserData.userType == 50) {
						getTeacherSendResourcesPageData(sendpagernumber,
								pagersize);
					}
					sendpullToRefreshView.onFooterRefreshComplete();

				}
			}, 1000);
		}
		// The search footer repeats the same steps with pagenum and searchlvposition; it stays
		// locked once a short page has arrived.
		if (holder.pullToRefreshView != null && tag == 3) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (syncResources != null) {
						syncResources.clear();
					}
					searchlvposition = searchlvposition + 10;
					pagenum++;
					getListData(pagenum, pagersize);
					holder.pullToRefreshView.onFooterRefreshComplete();

				}
			}, 1000);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from scratch: both push lists are emptied, then every page up to the current
		// counter is requested again, each response appending to the emptied accumulated list.
		// With sendpagernumber 3, pages 1, 2 and 3 are requested.
		if (sendpullToRefreshView != null && tag == 1) {
			sendpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (new_pushsyncResources != null) {
						pushsyncResources.clear();
						new_pushsyncResources.clear();
					}
					for (int i = 1; i <= sendpagernumber; i++) {
						if (UserData.userType == 40) {
							getMySendResourcesPageData(i, pagersize);
						} else if (UserData.userType == 50) {
							getTeacherSendResourcesPageData(i, pagersize);
						}
					}
					sendpullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}
		// Same full reload for the search list, re-requesting pages 1 to pagenum with the current
		// keyword.
		if (holder.pullToRefreshView != null && tag == 3) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (new_syncResources != null) {
						syncResources.clear();
						new_syncResources.clear();
					}
					for (int i = 1; i <= pagenum; i++) {
						getListData(i, pagersize);
					}
					holder.pullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshGridView view) {
		// Grid footer pull, acting only while the hot tab is active.
		if (hotpullToRefreshView != null && tag == 0) {
			hotpullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					if (hotsyncResources != null) {
						hotsyncResources.clear();
					}
					// The grid target moves by 5; after two pulls hotgvposition is 10 and
					// hotpagernumber is 3.
					hotgvposition = hotgvposition + 5;
					hotpagernumber++;
					getHotResourcesPageData(hotpagernumber, pagersize);
					
					hotpullToRefreshView.onFooterRefreshComplete();

				}

			}, 1000);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> listsearching, View itemView,
			int position, long id) {
		// Search list item click: positions index new_syncResources, and the item's id is passed
		// to VideoSourceActivity.
		Log.i("AAA", "XXXXXXXXXXX");
		Intent intent = new Intent(activity, VideoSourceActivity.class);
		intent.putExtra("id", new_syncResources.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// While the search panel is shown, back returns to the tab list, whose refresh callbacks
		// tag selects again; otherwise it leaves the activity.
		if (holder.ll_search != null && holder.ll_search.getVisibility() == View.VISIBLE) {
			if (new_syncResources != null) {
				syncResources.clear();
				new_syncResources.clear();
			}
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			// getCurrentItem is 0 or 1, which equal the tag values of the hot and push tabs.
			tag = viewPager.getCurrentItem();
			holder.btn_left.setVisibility(View.GONE);
			holder.btn_right.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 消息处理
	 */
	protected Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Validation succeeded. Views, pager, radio buttons and dialog are set up, then the
			// hot tab loads; initHotResoucesGridView reads the page that initData inflates, so
			// this order must stay.
			case 100:
				closeProgressDialog();
				initUI();
				initData();
				initHotResoucesGridView();
				vpa.setFirstViewPage(true);
				break;
			// Sent by the hot request after a short page; locks the grid footer so no further page
			// is pulled.
			case 2:
				hotpullToRefreshView.lock();
				break;
			// Sent by either push request after a short page; locks the push list footer.
			case 3:
				sendpullToRefreshView.lock();
				break;
			// Validation reported an unsupported role: the screen closes after a toast.
			case 202:
				Util.showToast(activity, "此功能暂未支持该角色用户");
				finish();
				break;
			// Validation failed: the progress dialog opened by loadExtrasData is closed before the
			// screen finishes.
			case 404:
				closeProgressDialog();
				Util.showToast(activity, "用户验证失败,请重新验证");
				finish();
				break;
			}
		};
	};
}
