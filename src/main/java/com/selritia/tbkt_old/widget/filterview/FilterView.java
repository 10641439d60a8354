/*
 * Shows grade, course and publish choices as three horizontal lists, loaded in a cascade from
 * three services. A grade click loads that grade's courses. A course click loads its publishes, or
 * in course-filter mode reports the choice at once. A publish click reports the full choice. In
 * setting mode the choices are also written into choise, one publish per course, and saved to
 * preferences. oldChoise holds the last saved state, which cancel restores and save replaces.
 * Nothing loads until setMode gets a mode other than the current one; that call attaches the
 * layout and fetches grades. All three loaders share one retry budget, tryTime.
 */
package com.selritia.tbkt_old.widget.filterview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.dataservice.base.CourseService;
import com.selritia.tbkt_old.dataservice.base.GradeService;
import com.selritia.tbkt_old.dataservice.base.PublishService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.CategoryModel;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

/**
 * 筛选控件
 * 
 * 
 */
public class FilterView extends FrameLayout {
	/**
	 * mMode starts at 0, which matches none of these values, so the first setMode call with any of
	 * them attaches the view and loads grades.
	 */
	public static final int MODE_SETTING = 101; // 设置模式
	public static final int MODE_FILTER_PUBLISH = 102; // 筛选版本模式
	public static final int MODE_FILTER_COURSE = 103;  // 筛选科目模式

	/** 水平listView */
	private HorizontalListView hlv_grade, hlv_publish, hlv_course;
	
	/** 年级、科目、版本 */
	private RRTPointAdapter gradeAdapter, courseAdapter, publishAdapter;

	/** 确定、取消 */
	private Button btn_ok, btn_cancel;

	private LinearLayout ll_publish, ll_twoBtn;
	
	/**
	 * Each successful load replaces the list reference with the response list and builds a new
	 * adapter on it. Clearing one of these lists therefore also empties what its adapter shows.
	 */
	private ArrayList<CategoryModel> gradeList = new ArrayList<CategoryModel>();
	private ArrayList<CategoryModel> courseList = new ArrayList<CategoryModel>();
	private ArrayList<CategoryModel> publishList = new ArrayList<CategoryModel>();
	
	/** 所选中的年级id */
	private String selectGradeId;
	
	/** 所选中的科目id */
	private String selectCourseId;
	
	/** 所选中的版本id */
	private String selectPublishId;
	
	/** 所选中的年级名称 */
	private String selectGradeName;
	
	/** 所选中的科目名称 */
	private String selectCourseName;
	
	/** 所选中的版本名称 */
	private String selectPublishName;
	
	/** 获取数据请求失败后，重新请求 最大次数 3 */
	int tryTime;
	
	/**
	 * choise is the working copy that clicks edit. Both are read from preferences when the view is
	 * built.
	 */
	private CustomChoise choise;
	private CustomChoise oldChoise;
	
	private Context mContext;
	private View filterView;
	
	private int mMode;
	
	private Handler handler;
	
	public FilterView(Context context) {
		this(context, null);
	}
	
	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		//获取失败后，重新获取次数
		tryTime = 3;
		
		//初始化自定义数据
		choise = CustomChoise.getFormPreference(mContext);
		oldChoise = CustomChoise.getFormPreference(mContext);
		
		//填充筛选控件布局
		filterView = LayoutInflater.from(mContext).inflate(
				R.layout.filterview_layout, null);
		
		// findView must run first, because setListener attaches to the lists that findView looks
		// up.
		findView();
		setListener();
	}
	
	public void setHandler(Handler handler){
		this.handler=handler;
	}

	private void findView() {
		hlv_grade = (HorizontalListView) filterView.findViewById(R.id.hlv_grade);
		hlv_course = (HorizontalListView) filterView.findViewById(R.id.hlv_course);
		hlv_publish = (HorizontalListView) filterView.findViewById(R.id.hlv_publish);
		ll_publish = (LinearLayout) filterView.findViewById(R.id.filterview_ll_publish);
	}
	
	/**
	 * Only course-filter mode changes anything here: it hides the publish row, and no other mode
	 * shows the row again.
	 */
	private void checkMode(){
		switch (mMode) {
		case MODE_FILTER_COURSE:
			ll_publish.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	private void setListener() {
		hlv_grade.setOnItemClickListener(gradeItemClickListener);
		hlv_course.setOnItemClickListener(courseItemClickListener);
		hlv_publish.setOnItemClickListener(publishItemClickListener);
	}

	// 年级列表点击listener
	private OnItemClickListener gradeItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			gradeAdapter.changeState(position);
			selectGradeId = gradeList.get(position).getId();
			selectGradeName = gradeList.get(position).getName();

			// Courses are reloaded on every grade click, even when the clicked grade is already
			// selected.
			loadCourseData(selectGradeId);
			
			//如若年级改变，则清空版本列表；设置模式时还清空原自定义数据
			if(null!=choise && !selectGradeId.equals(choise.getGradeId())){
				//处理数据
				if(null!=publishList && null!=publishAdapter){
					publishList.clear();
					publishAdapter.notifyDataSetChanged();
				}
				
				if(mMode == MODE_SETTING){
					//清空SP里自定义筛选数据
					CustomChoise.clear(mContext);
					
					// The stored course and publish pairs belong to the old grade, so they are
					// dropped before the new grade is written back.
					choise.getCourseAndPublish().clear();
					choise.setGradeId(selectGradeId);
					choise.setGradeName(selectGradeName);
					CustomChoise.setToPreference(mContext, choise);
				}
			}
		}
	};

	// 科目点击listener
	private OnItemClickListener courseItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			courseAdapter.changeState(position);
			selectCourseId = courseList.get(position).getId();
			selectCourseName = courseList.get(position).getName();
			// In course-filter mode a course click is final and is reported now. Other modes wait
			// for a publish click, after loading publishes for the selected grade and course.
			if(mMode == MODE_FILTER_COURSE){
				onChangeEvent();
			}else{	
				loadPublishData(selectGradeId, selectCourseId);
			}
		}
	};
	
	//版本点击
	private OnItemClickListener publishItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			publishAdapter.changeState(position);
			selectPublishId = publishList.get(position).getId();
			selectPublishName = publishList.get(position).getName();
			
			// The listener is told in every mode. The saving below happens only in setting mode.
			onChangeEvent();
			
			if(mMode == MODE_SETTING){
				// At most one earlier entry per course is removed (the first whose courseId is
				// the course id), so each course keeps a single publish choice after the add
				// below.
				int chioseSum = choise.getCourseAndPublish().size();
				for(int i=0;i<chioseSum;i++){
					if(TextUtils.equals(selectCourseId, choise.getCourseAndPublish().get(i).get("courseId"))){					
						choise.getCourseAndPublish().remove(i);
						break;
					}
				}
				
				choise.setGradeId(selectGradeId);
				choise.setGradeName(selectGradeName);
				
				// The "courseId" key must match the one searched for above, or a course would
				// collect several entries.
				Map<String, String> map = new HashedMap<String, String>();
				map.put("courseId", selectCourseId);
				map.put("courseName", selectCourseName);
				map.put("publishId", selectPublishId);
				map.put("publishName", selectPublishName);
				
				choise.getCourseAndPublish().add(map);
				
				//存入SP
				CustomChoise.setToPreference(mContext, choise);
								
				//对科目列表和版本列表刷新
				courseAdapter.notifyDataSetChanged();
				publishAdapter.notifyDataSetChanged();

			}
			
		}
	};
	
	
	private void loadGradeData() {
		
		GradeService.beginGetList(null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error) {
				// A failed request retries immediately without delay, while an empty or unparsable
				// success response retries after a one second delay.
				if (tryTime > 0) {
					tryTime--;
					loadGradeData();
				} else {
					tryTime = 3;
				}
			}

			@Override
			public void onSuccess(String content) {

				PageData<CategoryModel> gdPageData = CategoryModel
						.getCategoryModelDataFormString(content);

				// A non-null list resets the budget even when it is empty. An empty list then
				// falls through to the delayed retry: tryTime is reset to 3, then the retry runs
				// with 2 left.
				if (gdPageData.getList() != null) {
					
					tryTime = 3;

					if (gdPageData.getList().size() > 0) {
						if (gradeList.size() > 0) {
							gradeList.clear();
						}

						gradeList = gdPageData.getList();
						
						gradeAdapter = new RRTPointAdapter(mContext, gradeList,false);
						hlv_grade.setAdapter(gradeAdapter);
					
						// Preselects the grade saved in choise and loads its courses. If no grade
						// id matches, nothing is selected and no courses load.
						String gradeIdChoise = choise.getGradeId();
						int sum = gradeList.size();
						for(int i = 0;i<sum;i++){
							if(gradeIdChoise.equals(gradeList.get(i).getId())){
								
								gradeAdapter.changeState(i);

								selectGradeId = gradeList.get(i).getId();
								selectGradeName = gradeList.get(i).getName();
								loadCourseData(selectGradeId);
								
								hlv_grade.setSelection(i);

								return;
							}
						}
						return;
					}

				}

				if (tryTime > 0) {
					tryTime--;
					
					//1秒后重试
					postDelayed(new Runnable() {
						@Override
						public void run() {
							loadGradeData();
						}
					}, 1000);
				} else {
					Util.showToast(mContext, "获取年级信息失败");
					tryTime = 3;
				}
			}

		});
	}
	
	
	private void loadCourseData(String gradeId) {
		
		ArrayList<Param> pList = new ArrayList<Param>();
		Param p1 = new Param("gradeId", gradeId);
		pList.add(p1);
		CourseService.beginGetList(pList, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error) {
				if (tryTime > 0) {
					tryTime--;
					// Retries use selectGradeId rather than the gradeId argument. Every shown
					// caller passes selectGradeId, so the two agree unless a new grade is clicked
					// in between.
					loadCourseData(selectGradeId);
				} else {
					tryTime = 3;
				}
			}

			@Override
			public void onSuccess(String content) {

				PageData<CategoryModel> gdPageData = CategoryModel
						.getCategoryModelDataFormString(content);

				if (gdPageData.getList() != null) {
					
					tryTime = 3;

					if (gdPageData.getList().size() > 0) {
						if (courseList.size() > 0) {
							courseList.clear();
						}

						courseList = gdPageData.getList();
						
						//设置模式下才绘制精选图标
						courseAdapter = new RRTPointAdapter(mContext, courseList, mMode==MODE_SETTING?true:false);
						hlv_course.setAdapter(courseAdapter);
						return;
					}

				}

				// The course load treats an empty list like an unparsable response and retries at
				// once, with no delay, until the budget runs out.
				if (tryTime > 0) {
					tryTime--;
					loadCourseData(selectGradeId);
				} else {
					Util.showToast(mContext, "获取科目信息失败");					
					tryTime = 3;
				}
			}

		});
	}
	
	private void loadPublishData(String gradeId, String courseId) {
		
		ArrayList<Param> pList = new ArrayList<Param>();
		Param p1 = new Param("gradeId", gradeId);
		pList.add(p1);
		Param p2 = new Param("courseId", courseId);
		pList.add(p2);
		PublishService.beginGetList(pList, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error) {
				if (tryTime > 0) {
					tryTime--;
					loadPublishData(selectGradeId, selectCourseId);
				} else {
					tryTime = 3;
				}
			}

			@Override
			public void onSuccess(String content) {

				PageData<CategoryModel> gdPageData = CategoryModel
						.getCategoryModelDataFormString(content);

				// Unlike grades and courses, a publish success does not reset tryTime. An empty
				// list is accepted: it clears the list and shows a notice, with no retry.
				if (gdPageData.getList() != null) {
					
					if (gdPageData.getList().size() > 0) {
						if (publishList.size() > 0) {
							publishList.clear();
						}

						publishList = gdPageData.getList();
						
						publishAdapter = new RRTPointAdapter(mContext, publishList,false);
						hlv_publish.setAdapter(publishAdapter);
						
						// Runs after the new adapter is set, so the saved publish for this course
						// can be marked on it.
						checkSelectPublish();
						
					}else if(gdPageData.getList().size() == 0){
						if(null!=publishList && null!=publishAdapter){
							publishList.clear();
							publishAdapter.notifyDataSetChanged();
						}
						
						Util.showToast(mContext, "该科目暂无版本信息");
					}

				} else {
					if (tryTime > 0) {
						tryTime--;
						loadPublishData(selectGradeId, selectCourseId);
					} else {
						Util.showToast(mContext, "获取版本信息失败");
						
						tryTime = 3;
					}
					
				}
			}

		});
	}
	
	/**
	 * 切换事件
	 * 
	 */
	private void onChangeEvent() {
		// Sends all six current values. Any field not yet set by a click is still null, such as
		// the publish fields in course-filter mode.
		if (mSelectListener != null) {
			mSelectListener.onSelectChange(selectGradeId, selectGradeName,selectCourseId,selectCourseName, selectPublishId,selectPublishName);
		}
	}
	
	/**
	 * 设置模式
	 * 
	 * @param mode  101设置模式 102筛选版本 103筛选科目
	 */
	public void setMode(int mode){
		// Setting the same mode twice does nothing; each new mode puts the inflated layout back
		// in place and starts a grade load.
		if(mMode != mode){
			mMode = mode;
			checkMode();
			removeView(filterView);
			addView(filterView);
			loadGradeData();
		}
	}
	
	public interface OnSelectChangeListener {
		public void onSelectChange(String gradeId, String gradeName,String courseId,String courseName,
				String publishId,String publishName);
	}
	
	private OnSelectChangeListener mSelectListener;
	public void setOnSelectChangeListener(OnSelectChangeListener listener) {
		mSelectListener = listener;
	}

	/**
	 * 筛选数据获取完成并设置
	 * 
	 */
	public interface OnSettingCompleteListener {
		public void onSettingComplete(boolean isComplete);
	}

	private OnSettingCompleteListener mSettingListener;

	public void setOnSettingCompleteListener(OnSettingCompleteListener listener) {
		mSettingListener = listener;
	}
	
	/**
	 * 如果访问SP里是有版本选中，则勾选选中版本
	 * 
	 */
	private void checkSelectPublish(){
		// Looks the publish id up through CustomChoise with the context rather than from choise,
		// so it marks the publish last stored for the selected course. Only the first matching
		// item is marked.
		if(mMode==MODE_SETTING){
			String publishIdChoise = CustomChoise.getPublishIdByCourseId(mContext, selectCourseId);
			if(!TextUtils.isEmpty(publishIdChoise)){
				int publishSum = publishList.size();
				for(int i=0;i<publishSum;i++){
					if(publishIdChoise.equals(publishList.get(i).getId())){
						publishAdapter.changeState(i);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 清空数据
	 * 
	 * 
	 */
	public void clear(){
		//清空SP
		CustomChoise.clear(mContext);
		//清空自定义数据
		choise.setGradeId("");
		choise.setGradeName("");
		choise.getCourseAndPublish().clear();
		
		//清空界面数据
		if(null!=courseList && null != courseAdapter){
			// The grade list stays loaded while course and publish items are dropped. The final
			// changeState(-1) then deselects every grade.
			courseList.clear();
			courseAdapter.notifyDataSetChanged();
		}
		if(null!=publishList && null != publishAdapter){
			publishList.clear();
			publishAdapter.notifyDataSetChanged();
		}
		//改变选中状态
		gradeAdapter.changeState(-1);
	}

	/**
	 * 用以监听取消事件 存储回选中数据
	 * 
	 * 
	 */
	public void cancel(){
		// Writes the snapshot back and rereads choise from preferences, which drops every unsaved
		// click from the working copy.
		CustomChoise.setToPreference(mContext, oldChoise);
		choise = CustomChoise.getFormPreference(mContext);
	}
	
	/**
	 * 用以监听确定事件 存储选中数据
	 * 
	 */
	public void save(){
		// Saves the working copy and rereads the snapshot from preferences, so a later cancel
		// restores this state.
		CustomChoise.setToPreference(mContext, choise);
		oldChoise = CustomChoise.getFormPreference(mContext);
		
		//刷新精选图标
		if(null != publishAdapter){
			publishAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 检查是否有数据
	 * 
	 * 
	 */
	public void checkHasData(){
		// Loads grades only while none have arrived, for example after every retry has failed.
		if(null == gradeList || gradeList.size()==0){
			loadGradeData();
		}
	}
}
