/*
 * Shows audiobook resources in a two-page pager: a hot grid sorted by browse count and a push
 * list. A keyword search panel can replace the pager. The user is first validated from intent
 * extras. updateHandler's message 100 then builds the UI, the pager, the tab buttons and the grade
 * and course dialog, and loads the first hot page. Messages 404 and 202 end the activity. Each
 * list keeps a page counter, a list holding only the latest page and a list gathering all pages,
 * which its adapter is rebuilt over. The tag field (0 hot, 1 push, 3 search) picks the list a
 * pull-to-refresh callback acts on, and a reply of fewer than ten items locks that list's footer.
 */
package com.selritia.tbkt_old.activity.audiobooks;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.common.util.Logger;
import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.activity.teacherprelection.CourseDialogGridViewAdapter;
import com.selritia.tbkt_old.activity.teacherprelection.GradeDialogGridViewAdapter;
import com.selritia.tbkt_old.activity.teacherprelection.ListViewAdapter;
import com.selritia.tbkt_old.activity.teacherprelection.ViewPagerAdapter;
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

public class AudioBooksActivity extends ActivityBase implements PullToRefreshGridView.OnFooterRefreshGridViewListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener {
	private final String TAG = "< TeacherPrelectionActivity >";
	private LeanringGridViewAdapter hotresoucesGridViewAdapter;//主页热门的数据集适配器；
	/**
	 * Holds the view id, not the index, of the tab button that the last page change checked.
	 */
	private int radioGroupCheckId;//存放当前选中的RadioButton的id
	private MyApplication app;

	protected ActionBar actionBar;  //标题栏

	private ListViewAdapter listViewAdapter;
	private ListViewAdapter sendlistViewAdapter;
	private String currentGradeId; //存放默认的年级id
	private FilterView filterView;
	private CustomChoise choise;

	/**
	 * Holds views looked up in initUI; they stay null until validation succeeds, which is why the
	 * refresh callbacks and onBackPressed test holder fields for null first.
	 */
	private ViewHolder holder = new ViewHolder();

	/**
	 * Pager pages in a fixed order: index 0 is the hot grid layout and index 1 the push list
	 * layout; the two init methods fetch their widgets by these indices.
	 */
	private ArrayList<View> views  = new ArrayList<View>();//装View的ArrayList集合;
	private ViewPagerAdapter vpa;
	private ViewPager viewPager;

	/**
	 * Stored statically in each onResume and read through getWindowWidth to size the filter
	 * dialog.
	 */
	private static int mWindowWidth;
	private static int mWindowHeight;

	private ArrayList<RadioButton> mRadioButttonList = null;//存放menu的RadioButton的集合；
	/**
	 * hotsyncResources holds only the latest page reply; new_hotsyncResources gathers every page
	 * so far and is what the grid adapter shows. The push and search lists use the same pairing.
	 */
	private ArrayList<SyncResource> hotsyncResources = null;
	private ArrayList<SyncResource> new_hotsyncResources = null;

	private ArrayList<SyncResource> pushsyncResources = null;
	private ArrayList<SyncResource> new_pushsyncResources = null;

	private Dialog dialog;
	private CustomGridView gv_dialog_drade;
	private CustomGridView gv_dialog_subject;

	/**
	 * grades and courses feed the dialog grids: a leading 全部 entry with an empty id, followed by
	 * the server lists kept in old_grades and old_courses.
	 */
	private ArrayList<Grade> old_grades = new ArrayList<Grade>();
	private ArrayList<Grade> grades = new ArrayList<Grade>();
	private ArrayList<Course> old_courses = new ArrayList<Course>();
	/**
	 * Both fields start out as the same list object; getCourseData later points old_courses at the
	 * list parsed from the server.
	 */
	private ArrayList<Course> courses = old_courses = new ArrayList<Course>();

	// model
	private String gradeid;
	private String courseid;
	private String gradename;
	private String coursename;

	/**
	 * Each counter is the next page to request; the footer callbacks increment it before fetching,
	 * so after two load-mores hotpagernumber is 3.
	 */
	private int hotpagernumber = 1;//热门资源的当前页
	private int sendpagernumber = 1;//我的推送或老师资源的当前页
	private int pagersize = 10;//每页的显示的数据

	private GradeDialogGridViewAdapter gradeGridViewAdapter;
	private CourseDialogGridViewAdapter courseGridViewAdapter;

	//热门资源相关控件定义
	private PullToRefreshGridView hotpullToRefreshView;
	private GridView hotresoucesgridView;
	private int hottemp = 0;//热门资源已加载的页码，0表示尚未加载


	/**
	 * Like hottemp but for the push list: the last page that returned data, or 0 while nothing has
	 * loaded, in which case initPushListView fetches again.
	 */
	private int pushtemp = 0;
	/**
	 * Positions the lists scroll back to after their adapter is rebuilt; each load-more moves them
	 * forward so the view lands near the first row of the new page.
	 */
	private int hotgvposition = 0;	//存放gridview回到的位置值
	private int pushlvposition = 0;
	//我的推送相关控件定义
	private ListView sendlistView;
	private PullToRefreshView sendpullToRefreshView;

	private View view_line_2;
	/**
	 * Chooses the list the refresh callbacks act on: 0 for the hot grid, 1 for the push list, 3
	 * for the search panel.
	 */
	private int tag;


	private  ArrayList<SyncResource> syncResources = null;
	private  ArrayList<SyncResource> new_syncResources = null;
	private int pagenum = 1;//搜索页码
	private int searchlvposition = 0; //搜索上拉加载后要定位到的位置


	/**
	 *  @see 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.learning_main);
		app = (MyApplication) getApplication();
		activity = this;
		// The saved choice supplies the grade id; when it is not empty, that id filters the hot
		// list request.
		choise = CustomChoise.getFormPreference(activity);
		currentGradeId = choise.getGradeId();
 		// Validation is asynchronous, so the screen is built later from updateHandler rather than
 		// here.
 		loadExtrasData();
	}

	/**
	 * @see 设置点击事件
	 */
	public void onClick(View v) {
		//ViewPager滑动Menu同步到选中
		if (mRadioButttonList.indexOf(v) != -1 && mRadioButttonList.indexOf(v) != radioGroupCheckId) {
			// Tapping either tab button moves the pager to that page; the page-change listener
			// then checks the button and loads that tab's list.
			vpa.setViewPagesetCurrentItem(mRadioButttonList.indexOf(v));
		}else if(v.getId()==R.id.img_classes){
			//筛选
			if(filterView.getVisibility()==View.GONE){
				// Each tap toggles the filter view, and checkHasData runs every time it is shown.
				filterView.setVisibility(View.VISIBLE);
				filterView.checkHasData();
			}else if(filterView.getVisibility()==View.VISIBLE){
				filterView.setVisibility(View.GONE);
			}
		}else if(v.getId()==R.id.btn_search){
			//查询
			if(!"".equals(holder.et_serchContact.getText().toString().trim())){
				// A blank or whitespace-only keyword gets the toast below. Otherwise the pager is
				// hidden, the search panel takes its place, and tag 3 sends the refresh callbacks
				// to the panel.
				viewPager.setVisibility(View.GONE);
				holder.ll_search.setVisibility(View.VISIBLE);
				tag = 3;
				// Checking new_syncResources also covers syncResources, because both lists are
				// first filled together on the first non-empty search reply.
				if(new_syncResources != null){
					syncResources.clear();
					new_syncResources.clear();
				}
				// A new search starts again from the first page and the top of the list, with the
				// footer that an earlier short search locked unlocked.
				pagenum = 1;
				searchlvposition = 0;
				holder.pullToRefreshView.unlock();
				getListData(pagenum,pagersize);
			}else{
				Util.showToast(activity,"您没有输入要查询的内容");
			}

		}else if(v.getId()==R.id.img_collect){
			//我的收藏
			Util.startActivity(activity, CollectActivity.class);
		}else if(v.getId()==R.id.btn_left) {
			//当前listview的返回
			viewPager.setVisibility(View.VISIBLE);
			// btn_left is shown only when the hot tab was checked as a search reply arrived. Going
			// back clears the results and re-runs the hot tab setup, which refetches only if no
			// hot page has loaded yet.
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if(holder.lv_searching != null && new_syncResources != null){
				syncResources.clear();
				new_syncResources.clear();
			}
			initHotResoucesGridView();
			holder.btn_left.setVisibility(View.GONE);
			holder.btn_right.setVisibility(View.GONE);
		}else if(v.getId()==R.id.btn_right) {
			//去上一级Listview
			holder.ll_search.setVisibility(View.GONE);
			// btn_right does the same for the push tab, re-running its setup after the search
			// results are cleared.
			holder.et_serchContact.setText("");
			viewPager.setVisibility(View.VISIBLE);
			if(holder.lv_searching != null && new_syncResources != null){
				syncResources.clear();
				new_syncResources.clear();
			}
			initPushListView();
			holder.btn_left.setVisibility(View.GONE);
			holder.btn_right.setVisibility(View.GONE);
		}
	}

	/**
	 * @see 加载传递过来的数据
	 */
	public void loadExtrasData() {
		// Reads the platformKey and requestToken extras and hands updateHandler to UserData; the
		// handler's case 100 builds the screen, while 404 and 202 end the activity.
		Intent intent = getIntent();

		if(intent != null){
			String platformKey = intent.getStringExtra("platformKey");
			String requestToken = intent.getStringExtra("requestToken");
			openProgressDialog();
			Logger.info("AAA", "--->platformKey:" + platformKey +
					"  UserData.userType:" + UserData.userType);
			UserData data = new UserData(activity,updateHandler);
			data.initValidation(platformKey,requestToken);
		}
	}

	/**
	 * @see 初始化menu点击事件
	 */
	private void initRadioButton() {
		// Button order matches the pager page order, so index 0 is the hot tab and index 1 the
		// push tab.
		mRadioButttonList = new ArrayList<RadioButton>();
		mRadioButttonList.add((RadioButton)findViewById(R.id.radbtn_hot));
		mRadioButttonList.add((RadioButton)findViewById(R.id.radbtn_send));
		// userType 40 labels the second tab as the user's own pushes and 50 as teacher pushes.
		// Other values keep the layout text, and initPushListView then requests no push list for
		// them.
		if(UserData.userType == 40){
			mRadioButttonList.get(1).setText("我的推送");
		}else if(UserData.userType == 50){
			mRadioButttonList.get(1).setText("老师推送");
		}

		for (RadioButton radioButton : mRadioButttonList) {
			radioButton.setOnClickListener(this);
		}
	}

	/**
	 * @see 初始化Viewpager滑动切换效果和menu同步
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because the pager adapter hosts them; the add order fixes
		// which page is hot (0) and which is push (1).
		views.add(inflater.inflate(R.layout.layout_refresh_gridview, null));
		views.add(inflater.inflate(R.layout.layout_refresh_listview, null));

		vpa = new ViewPagerAdapter(views, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// The modulo maps the pager position to 0 or 1, the shared index into views and
				// mRadioButttonList.
				int currentPage = arg0 % views.size();

				// tag follows the page so the refresh callbacks act on the list now visible.
				if(currentPage == 0){
					tag = 0;
				}else if(currentPage == 1){
					tag = 1;
				}

				//同步当前选中的菜单下标
				vpa.setCureentRadioButtontIndex(currentPage);

				RadioButton rb = mRadioButttonList.get(currentPage);
				rb.setChecked(true);
				radioGroupCheckId = rb.getId();
				// Re-initialising the tab also hides any open search and clears its results.
				initListByIndex(rb.getId(),currentPage);
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/**
	 * @see 初始化热门资源列表上拉加载控件
	 */
	private void initHotResoucesGridView() {
		tag = 0;
		// Relies on initViewPager having filled views.
		LinearLayout ll_hotresouces = (LinearLayout) views.get(0);
		hotpullToRefreshView = (PullToRefreshGridView) ll_hotresouces.findViewById(R.id.pullToRefreshGridView);
		hotresoucesgridView = (GridView) hotpullToRefreshView.findViewById(R.id.gv_teacherprelection);
		// A fully transparent selector, so tapped cells show no highlight.
		hotresoucesgridView.setSelector(new ColorDrawable(0));
		// Fetches only while no hot page has loaded; later calls just rebind the widgets and keep
		// the gathered list.
		if(hottemp ==0){
			getHotResourcesPageData(hotpagernumber, pagersize);
		}
		//上拉加载更多
		hotpullToRefreshView.setOnFooterRefreshGridViewListener( this);
	}

	/**
	 * @see 初始化教师推送列表上拉加载控件
	 */
	private void initPushListView() {
		tag = 1;
		LinearLayout ll_pust = (LinearLayout) views.get(1);
		sendpullToRefreshView = (PullToRefreshView) ll_pust.findViewById(R.id.pullToRefreshView);
		sendlistView = (ListView) sendpullToRefreshView.findViewById(R.id.lv_learn);

		// Fetches the first push page only while nothing has loaded; userType chooses between the
		// own-push and teacher-push requests.
		if(pushtemp ==0 ){
			if (UserData.userType == 40) {
				getMySendResourcesPageData(sendpagernumber, pagersize);
			} else if(UserData.userType == 50){
				getTeacherSendResourcesPageData(sendpagernumber, pagersize);
			}
		}

		sendlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity,VideoSourceActivity.class);
				// position indexes the gathered push list, the same list the push adapter shows.
				intent.putExtra("id",new_pushsyncResources.get(position).getId());
				startActivity(intent);
			}
		});


		//“下拉刷新”、“上拉加载更多”
		sendpullToRefreshView.setOnHeaderRefreshListener(this);
		sendpullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * @see  初始化每个分页列表
	 * @param inputId radioGroup的id
	 * @param currentPage 当前页的坐标
	 */
	private void initListByIndex(int inputId,int currentPage) {
        // Both branches reset the search panel before showing their tab. new_syncResources being
        // non-null means syncResources was filled too, so both can be cleared.
        if (inputId == R.id.radbtn_hot) {
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if(holder.lv_searching != null && new_syncResources != null){
				syncResources.clear();
				new_syncResources.clear();
			}
			initHotResoucesGridView();
		} else if (inputId == R.id.radbtn_send) {
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if(holder.lv_searching != null && new_syncResources != null){
				syncResources.clear();
				new_syncResources.clear();
			}
			initPushListView();
		}
	}

	/**
	 * @see 初始化UI控件
	 */
	@Override
	protected void initUI() {
        //左标题栏
		super.initUI();
        holder.linearlayout_left = (LinearLayout) findViewById(R.id.linearlayout_left);
        // The back button is built in code, added to the left bar, and simply finishes the
        // activity.
        Button btn_left_back = new Button(activity);
        btn_left_back.setTextSize(20);
        btn_left_back.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        btn_left_back.setGravity(Gravity.CENTER);
        btn_left_back.setBackgroundResource(R.drawable.global_selector_actionbar_left);
        btn_left_back.setText("返回");

        btn_left_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        holder.linearlayout_left.addView(btn_left_back);

		//初始化控件
		holder.img_collect = (ImageView) findViewById(R.id.img_collect);
		holder.radgroup_learn = (RadioGroup) findViewById(R.id.radgroup_learn);

		holder.img_classes = (ImageView) findViewById(R.id.img_classes);
		holder.btn_left = (Button) findViewById(R.id.btn_left);
		holder.btn_right = (Button) findViewById(R.id.btn_right);

		holder.et_serchContact = (EditText)findViewById(R.id.et_serchContact);
		holder.btn_search = (ImageView)findViewById(R.id.btn_search);
        holder.ll_search = (LinearLayout)findViewById(R.id.ll_search);
        holder.pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullToRefreshView);
        holder.lv_searching = (ListView)findViewById(R.id.lv_searching);

		//控件点击事件
		holder.img_collect.setOnClickListener(this);

        //“下拉刷新”、“上拉加载更多”
		holder.pullToRefreshView.setOnHeaderRefreshListener(this);
		// One listener pair serves the search panel here and the push list in initPushListView;
		// onHeaderRefresh and onFooterRefresh tell the two apart only by tag.
		holder.pullToRefreshView.setOnFooterRefreshListener(this);

		holder.btn_search.setOnClickListener(this);
		// The search panel starts hidden, and btn_left and btn_right stay hidden until a search
		// reply shows one of them.
		holder.ll_search.setVisibility(View.GONE);
		holder.img_classes.setOnClickListener(this);
		holder.lv_searching.setOnItemClickListener(this);
		holder.btn_left.setOnClickListener(this);
		holder.btn_right.setOnClickListener(this);
		holder.btn_left.setVisibility(View.GONE);
		holder.btn_right.setVisibility(View.GONE);



		//实例化自定义控件 筛选条件
		filterView = (FilterView) findViewById(R.id.learning_tfv);

		// The filter view reports its selection through the listener below.
		filterView.setMode(FilterView.MODE_FILTER_PUBLISH);

		/**跳转筛选的条件列表**/
		filterView.setOnSelectChangeListener(new FilterView.OnSelectChangeListener() {

			@Override
			public void onSelectChange(String gradeId, String gradeName, String courseId, String courseName,
					String publishId, String publishName) {
				// Forwards the whole filter selection, publisher included, to the search activity;
				// the dialog's own confirm button sends only grade and course.
				Intent intent = new Intent(activity, DialogSeachActivity.class);
				intent.putExtra("gradeid", gradeId);
				intent.putExtra("gradename", gradeName);
				intent.putExtra("courseid", courseId);
				intent.putExtra("coursename", courseName);
				intent.putExtra("publishid", publishId);
				intent.putExtra("publishName", publishName);
				startActivity(intent);
			}
		});
	}


	/**
	 * @see 初始化标题栏
	 */
	@Override
	public void initActionBar() {

	}

	/**
	 * @see 初始化数据
	 */
	@Override
	public void initData() {
		// initViewPager must run first: it fills views, which initHotResoucesGridView reads right
		// after this returns in updateHandler.
		initViewPager();
		initRadioButton();
		getResoucesDialogData();
	}
	/**
	 * 筛选的条件对话框
	 */
	private void getResoucesDialogData(){
		// Builds the grade and course dialog once; it is not shown here.
		dialog = new Dialog(activity,R.style.dialog_style);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.learn_customdialog_body_item, null);
		gv_dialog_drade = (CustomGridView) view.findViewById(R.id.gv_dialog_drade);
		gv_dialog_drade.setHaveScrollbar(false);
		View view_line = (View) view.findViewById(R.id.view_line);
		view_line.setVisibility(View.VISIBLE);
		view_line_2 = (View) view.findViewById(R.id.view_line_2);
		view_line_2.setVisibility(View.INVISIBLE);
		gv_dialog_subject = (CustomGridView) view.findViewById(R.id.gv_dialog_subject);
		gv_dialog_subject.setHaveScrollbar(false);

		//获取年级数据
		getGradeData();

		//设置默认选中的年级和科目
		gradeid =  UserData.userInfo.getGreadId();
		// Grades and courses load asynchronously, so the grids get their adapters only when the
		// replies arrive. The user's own grade is the default, and getGradeData marks it once
		// grades come back.
		getCourseData(UserData.userInfo.getGreadId());

		gv_dialog_drade.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a grade refetches its courses; index 0 is the 全部 entry, whose empty id
				// is sent as the gradeId.
				gradeid = grades.get(position).getId();
				gradename = grades.get(position).getName();
				gradeGridViewAdapter.setSeclection(position);
				// Both lists are emptied because getCourseData appends to courses rather than
				// replacing it.
				old_courses.clear();
				courses.clear();
				//获取科目数据
				getCourseData(gradeid);
				gradeGridViewAdapter.notifyDataSetChanged();
			}
		});

		gv_dialog_subject.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				courseid = courses.get(position).getId();
				coursename = courses.get(position).getName();
				courseGridViewAdapter.setSeclection(position);
				courseGridViewAdapter.notifyDataSetChanged();
			}
		});
		Button btn_dialog_positive = (Button) view.findViewById(R.id.btn_dialog_positive);
		btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a grade name, set either by the default match or by a tap, confirming
				// only closes the dialog.
				if(gradename != null){
					Intent intent = new Intent(activity, DialogSeachActivity.class);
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
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 85 percent of the last stored window width; on a 1080-pixel-wide screen,
		// (int)(1080 * 0.85) gives 918.
		params.width = (int) (getWindowWidth() * 0.85);// 宽度
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;// 座落中间
		dialog.getWindow().setAttributes(params);
	}

	private void showDialog() {
		// Rebuilds the dialog when grades is null; otherwise shows the one prepared in initData.
		if(grades == null){
			getResoucesDialogData();
		}else{
			dialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Stored statically, so getWindowWidth and getWindowHeight reflect the latest resume.
		mWindowWidth = outMetrics.widthPixels;
		mWindowHeight = outMetrics.heightPixels;
		CustomChoise.checkHasSetCourse(activity);
	}

	public static int getWindowWidth() {
		return mWindowWidth;
	}

	public static int getWindowHeight() {
		return mWindowHeight;
	}


	/**
	 * @see 获取配置年级数据
	 */
	private void getGradeData() {
		openProgressDialog();
		GradeService.beginGetList(null, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				PageData<Grade> gdPageData = GradeService.getPageDataFormString(arg0);
				// An empty or missing grade list leaves the grade grid without an adapter.
				old_grades = gdPageData.getList();
				if(old_grades != null && old_grades.size()>0){
					// Prepends 全部 with an empty id, so a server list of 6 grades becomes 7
					// entries, with the real grades at 1 to 6.
					Grade gd = new Grade();
					gd.setId("");
					gd.setName("全部");
					grades.add(gd);
					grades.addAll(old_grades);
					gradeGridViewAdapter = new GradeDialogGridViewAdapter(activity, grades);
					gv_dialog_drade.setAdapter(gradeGridViewAdapter);
					gradeGridViewAdapter.notifyDataSetChanged();
					// Marks the entry whose id equals the user's grade id and takes its name; the
					// loop does not stop at a match, so the last match wins.
					for(int i=0;i<grades.size();i++){
						if(grades.get(i).getId().equals(UserData.userInfo.getGreadId())){
							gradeGridViewAdapter.setSeclection(i);
							gradename = grades.get(i).getName();
						}
					}
				}
			}
		});
	}

	/**
	 * @see 获取配置科目数据
	 */
	private void getCourseData(String gradeId) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// The grade id is sent as given, which is empty for the 全部 grade.
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService.getPageDataFormString(arg0);
				// A null page data counts the same as an empty course list.
				old_courses = csPageData == null ? null : csPageData.getList();
				if(old_courses != null && old_courses.size()>0){
					view_line_2.setVisibility(View.VISIBLE);
					Course cs = new Course();
					cs.setId("");
					cs.setName("全部");
					courses.add(cs);
					courses.addAll(old_courses);
					courseGridViewAdapter = new CourseDialogGridViewAdapter(activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
				}else{
					// With no courses the grid still gets an adapter over the current courses
					// list, and the second divider is hidden.
					courseGridViewAdapter = new CourseDialogGridViewAdapter(activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
					view_line_2.setVisibility(View.INVISIBLE);
				}
			}
		});
	}



	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:

				// Message 100 sets up the screen in order: widgets, then pager, tabs and dialog,
				// then the first hot page, then the pager height.
				closeProgressDialog();
				initUI();
				initData();

				/**加载数据**/
				initHotResoucesGridView();

				//初始化viewpage的高度
				vpa.setFirstViewPage(true);
				break;
			case 404:
				// On a 404 the progress dialog is closed before the activity finishes.
				closeProgressDialog();
				Util.showToast(activity, "用户验证失败,请重新验证");
				finish();
				break;
			case 202:
				Util.showToast(activity, "此功能暂未支持该角色用户");
				finish();
				break;
			case 2:
				// Messages 2 and 3 come from the hot and push loaders when a reply has fewer than
				// ten items, and they lock that list's footer.
				hotpullToRefreshView.lock();
				break;
			case 3:
				sendpullToRefreshView.lock();
				break;
			}
		}
	};

	/**
	 * @see 获取热门资源数据
	 * @param pageNum 翻页的当前页
	 * @param pageSize 每页显示页数
	 */
	private void getHotResourcesPageData(int pageNum, int pageSize) {


		//申请服务器的数据
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		// An empty saved grade sends no gradeId, so the hot list is then not filtered by grade.
		if (!TextUtils.isEmpty(currentGradeId)) {

			paramList.add(new Param("gradeId", currentGradeId));
		}
		// Hot resources are requested sorted by browseNum.
		paramList.add(new Param("sortBy", "browseNum"));
		SyncResourceService.beginGetPageData(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// Result -1 only shows a toast; results other than -1 and 0 are ignored.
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, "申请失败!");
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> hotsyPageData = SyncResourceService.getPageDataFormString(arg0);
					if (hotsyPageData.getList() != null && hotsyPageData.getList().size() > 0) {
						// hottemp records the page that last returned data, which stops
						// initHotResoucesGridView from refetching.
						hottemp = hotpagernumber;
						hotsyncResources = hotsyPageData.getList();
						if(new_hotsyncResources != null){
							new_hotsyncResources.addAll(hotsyncResources);
						}else{
							// The first page is cloned so that clearing hotsyncResources before
							// the next load-more does not empty the shown list.
							new_hotsyncResources = (ArrayList<SyncResource>) hotsyncResources.clone();
						}

						// The adapter is rebuilt over the whole gathered list each time, and the
						// grid is then scrolled back to hotgvposition.
						hotresoucesGridViewAdapter = new LeanringGridViewAdapter(activity, new_hotsyncResources);
						hotresoucesgridView.setAdapter(hotresoucesGridViewAdapter);
						hotresoucesGridViewAdapter.notifyDataSetChanged();
						hotresoucesgridView.setSelection(hotgvposition);
						// Example: a second page of 4 items gives 14 shown items and sends message
						// 2, locking the footer.
						if (hotsyncResources.size() < 10) {
							updateHandler.sendEmptyMessage(2);
						}
					} else if (new_hotsyncResources != null) {
						// An empty later page, or an empty reload, just rebinds the list already
						// gathered.
						hotresoucesGridViewAdapter = new LeanringGridViewAdapter(activity, new_hotsyncResources);
						hotresoucesgridView.setAdapter(hotresoucesGridViewAdapter);
						hotresoucesGridViewAdapter.notifyDataSetChanged();
					} else if (new_hotsyncResources == null && hotpagernumber==1) {
						// An empty first page resets hottemp to 0 so the next visit to the tab
						// asks again.
						hottemp = 0;
						Util.showToast(activity, "很抱歉，目前没有数据！");
					}
				}
			}
		});
	}

	/**
	 * @see 获取教师推送
	 * @param pageNum 翻页的当前页
	 * @param pageSize 每页显示页数
	 */
	private void getTeacherSendResourcesPageData(int pageNum, int pageSize){

		//申请服务器的数据
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum",pageNum + ""));
		paramList.add(new Param("pageSize",pageSize + ""));
		paramList.add(new Param("isFlv", "false"));
		SyncResourceService.beginGetPushPageData(paramList,new ResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if(modelBase.getResult() == -1){
					// Unlike the other loaders, this failure toast includes the server's error
					// text.
					Util.showToast(activity,"申请失败:"+modelBase.getError());
				}else if(modelBase.getResult() == 0){
					PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(arg0);
					if(syPageData.getList() != null && syPageData.getList().size() > 0){
						// Follows the same accumulate, clone and rebind flow as the hot list,
						// using pushtemp and pushlvposition; a reply under ten items sends message
						// 3.
						pushtemp = sendpagernumber;
						pushsyncResources = syPageData.getList();
						if(new_pushsyncResources != null){
							new_pushsyncResources.addAll(pushsyncResources);
						}else{
							new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources.clone();
						}
						sendlistViewAdapter = new ListViewAdapter(activity,new_pushsyncResources,1);
						sendlistView.setAdapter(sendlistViewAdapter);
						sendlistViewAdapter.notifyDataSetChanged();
						sendlistView.setSelection(pushlvposition);
						if(pushsyncResources.size() < 10){
							updateHandler.sendEmptyMessage(3);
						}
					}else if(new_pushsyncResources != null){
						sendlistViewAdapter = new ListViewAdapter(activity,new_pushsyncResources,1);
						sendlistView.setAdapter(sendlistViewAdapter);
						sendlistViewAdapter.notifyDataSetChanged();
					}else if(new_pushsyncResources == null && sendpagernumber == 1){
						pushtemp = 0;
						Util.showToast(activity,"目前没有推送资源！");
					}
				}
			}
		});
	}

	/**
	 * @see 获取我的推送
	 */
	private void getMySendResourcesPageData(int pageNum, int pageSize){

		//申请服务器的数据
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum",pageNum + ""));
		paramList.add(new Param("pageSize",pageSize + ""));
		paramList.add(new Param("isFlv", "false"));
		// Matches the teacher variant except for the endpoint and the toasts. Both write the same
		// push fields, and userType decides which one runs.
		SyncResourceService.beginGetMyPush(paramList,new ResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if(modelBase.getResult() == -1){
					Util.showToast(activity,"申请失败!");
				}else if(modelBase.getResult() == 0){
					PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(arg0);
					if(syPageData.getList() != null && syPageData.getList().size() > 0){
						pushtemp = sendpagernumber;
						pushsyncResources = syPageData.getList();
						if(new_pushsyncResources != null){
							new_pushsyncResources.addAll(pushsyncResources);
						}else{
							new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources.clone();
						}
						sendlistViewAdapter = new ListViewAdapter(activity,new_pushsyncResources,1);
						sendlistView.setAdapter(sendlistViewAdapter);
						sendlistViewAdapter.notifyDataSetChanged();
						sendlistView.setSelection(pushlvposition);
						if(pushsyncResources.size() < 10){
							updateHandler.sendEmptyMessage(3);
						}
					}else if(new_pushsyncResources != null){
						sendlistViewAdapter = new ListViewAdapter(activity,new_pushsyncResources,1);
						sendlistView.setAdapter(sendlistViewAdapter);
						sendlistViewAdapter.notifyDataSetChanged();
					}else if(new_pushsyncResources == null && sendpagernumber == 1){
						pushtemp = 0;
						Util.showToast(activity,"您还没有推送过资源！");
					}
				}
			}
		});
	}

	/**
	 * @see 获取搜索内容
	 * @param pageNum 翻页的当前页
	 * @param pageSize 每页显示页数
	 */
	private void getListData(int pageNum, int pageSize){

		// The keyword is read from the box at call time, so load-more and refresh use whatever
		// text the box holds then.
		String character = holder.et_serchContact.getText().toString();
		//申请服务器的数据
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum",pageNum + ""));
		paramList.add(new Param("pageSize",pageSize + ""));
		paramList.add(new Param("name",character));
		paramList.add(new Param("isFlv", "false"));
		SyncResourceService.beginGetSearch(paramList,new ResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				Log.i("SSS", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if(modelBase.getResult() == -1){
					Util.showToast(activity,"申请失败!");
				}else if(modelBase.getResult() == 0){
					PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(arg0);
					// The return button shown matches the tab that was checked, so going back
					// re-runs that tab's setup.
					if(mRadioButttonList.get(0).isChecked()){
						holder.btn_left.setVisibility(View.VISIBLE);
						holder.btn_right.setVisibility(View.GONE);
					}else if(mRadioButttonList.get(1).isChecked()){
						holder.btn_left.setVisibility(View.GONE);
						holder.btn_right.setVisibility(View.VISIBLE);
					}
					if(syPageData.getList() != null && syPageData.getList().size() > 0){
						syncResources = syPageData.getList();
						if(new_syncResources != null){
							new_syncResources.addAll(syncResources);
						}else{
							// Cloned for the same reason as the hot list: the footer callback
							// clears syncResources before the next page.
							new_syncResources = (ArrayList<SyncResource>) syncResources.clone();
						}
						listViewAdapter = new ListViewAdapter(activity,new_syncResources,0);
						holder.lv_searching.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
						holder.lv_searching.setSelection(searchlvposition);

						// A short page locks the search footer at once here, not through the
						// handler as the hot and push lists do, until the next search.
						if(syncResources.size() < 10){
							holder.pullToRefreshView.lock();
						}

					}else if(new_syncResources != null){
						listViewAdapter = new ListViewAdapter(activity,new_syncResources,0);
						holder.lv_searching.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
					}else{
						// Only an empty first search reply shows this toast; an empty later page
						// keeps the gathered results.
						Util.showToast(activity,"抱歉，没有搜索到相关数据!");
					}
				}
			}
		});
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The push list and the search panel both call this; tag picks which one pages, and any
		// other tag value does nothing.
		if(sendpullToRefreshView != null){
			if(tag == 1){
				// After a one-second delay this requests the next page, then ends the footer
				// animation straight away without waiting for the reply.
				sendpullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(pushsyncResources != null) pushsyncResources.clear();
						// Example: after page 1, pushlvposition becomes 10 and page 2 is
						// requested, so the list lands on the first new row.
						pushlvposition += pagersize;
						sendpagernumber++;
						if (UserData.userType == 40) {
							getMySendResourcesPageData(sendpagernumber, pagersize);
						} else if(UserData.userType == 50){
							getTeacherSendResourcesPageData(sendpagernumber, pagersize);
						}
						sendpullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		}
		if(holder.pullToRefreshView != null){
			if(tag ==3){
				holder.pullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(syncResources != null) syncResources.clear();
						// Search pages the same way, using pagenum and searchlvposition.
						searchlvposition += pagersize;
						pagenum++;
						getListData(pagenum, pagersize);
						holder.pullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(sendpullToRefreshView != null){
			if(tag ==1){
				sendpullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Pull-down empties both push lists, then requests pages 1 through
						// sendpagernumber again; the gathered list stays non-null but empty, so
						// each reply is appended.
						if(pushsyncResources != null) pushsyncResources.clear();
						if(new_pushsyncResources != null) new_pushsyncResources.clear();
						// One request per page: after two load-mores, sendpagernumber is 3 and
						// three requests go out.
						for (int i = 1; i <= sendpagernumber; i++) {
							if (UserData.userType == 40) {
								getMySendResourcesPageData(i, pagersize);
							} else if(UserData.userType == 50){
								getTeacherSendResourcesPageData(i, pagersize);
							}
						}
						sendpullToRefreshView.onHeaderRefreshComplete();
					}
				}, 1000);
			}
		}
		if(holder.pullToRefreshView != null){
			if(tag ==3){
				holder.pullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The search panel reloads the same way, requesting pages 1 through
						// pagenum for the current keyword.
						if(syncResources != null) syncResources.clear();
						if(new_syncResources != null) new_syncResources.clear();
						for (int i = 1; i <= pagenum; i++) {
							getListData(i, pagersize);
						}
						holder.pullToRefreshView.onHeaderRefreshComplete();
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshGridView view) {
		if(hotpullToRefreshView != null){
			if(tag == 0){
				hotpullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Clearing the latest-page list leaves the grid untouched, because it
						// shows the cloned gathered list.
						if(hotsyncResources != null) hotsyncResources.clear();
						// The grid's restore position grows by pagersize/2, which is 5 per
						// load-more, half the step used by the list views.
						hotgvposition += pagersize/2;
						hotpagernumber++;
						getHotResourcesPageData(hotpagernumber,pagersize);
						hotpullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
		// Only the search list uses this listener; position indexes new_syncResources, the list
		// its adapter shows.
		Intent intent = new Intent(activity,VideoSourceActivity.class);
		intent.putExtra("id",new_syncResources.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// While the search panel is shown, back returns to the tab list, whose refresh callbacks
		// tag selects again; otherwise it leaves the activity.
		if(holder.ll_search != null && holder.ll_search.getVisibility() == View.VISIBLE){
			if(new_syncResources != null){
				syncResources.clear();
				new_syncResources.clear();
			}
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			// Page index 0 or 1 equals the tag value of the hot or push tab.
			tag = viewPager.getCurrentItem();
			holder.btn_left.setVisibility(View.GONE);
			holder.btn_right.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * initUI assigns these fields; the private ones are still reachable from the activity because
	 * the class is nested inside it.
	 */
	protected static class ViewHolder {
		private LinearLayout linearlayout_left;
		public RadioGroup radgroup_learn;
		public ImageView img_classes;
		private ImageView img_collect;
		private ImageView btn_search;
		private ListView lv_searching;
		private PullToRefreshView pullToRefreshView;
		public LinearLayout ll_search;
		private Button btn_left;
		private Button btn_right;
		public EditText et_serchContact;
	}

}
