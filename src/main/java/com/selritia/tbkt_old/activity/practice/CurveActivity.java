/*
 * Draws a score line chart for an item picked in a spinner, with the path chosen by
 * UserData.userType. For userType 40 it loads the user's classes into TeacherAdapter, and picking
 * one fetches averages through getTeacherLineData. For userType 50 it needs a grade id saved in
 * CustomChoise preferences, loads that grade's courses into StudentAdapter, and picking one
 * fetches scores through getStudentLineData. Both results go through getView, which builds aligned
 * point and date-label arrays for Achartengine. Tapping a chart point shows that Exam's details in
 * txt_info. Both adapters put a prompt row at position 0, so a list index is always the spinner
 * position minus 1.
 */
package com.selritia.tbkt_old.activity.practice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.dataservice.base.CourseService;
import com.selritia.tbkt_old.dataservice.department.DepartmentService;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Course;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.model.department.DepartmentInfo;
import com.selritia.tbkt_old.model.exercise.Exam;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.achartengine.Achartengine;

import java.util.ArrayList;

/**
 * 成绩曲线图
 */
public class CurveActivity extends ActivityBase {
	private final String TAG = "< CurveActivity >";
	/**
	 * Filled by getCourseData and read by StudentAdapter and the spinner listener, with an offset
	 * of 1.
	 */
	private ArrayList<Course> courses = new ArrayList<Course>();
	/**
	 * Replaced wholesale by the parsed result in getGradeData; read by TeacherAdapter and the
	 * spinner listener, with an offset of 1.
	 */
	private ArrayList<DepartmentInfo> classes = new ArrayList<DepartmentInfo>();
	
	/**
	 * Read once in onCreate from the saved preferences; when it is null, the userType 50 path
	 * stops with a toast.
	 */
	private String gradeId;
	private ViewHolder holder = new ViewHolder();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.curve_page_home);
		app = (MyApplication) getApplication();
		activity = this;
		gradeId=CustomChoise.getFormPreference(activity).getGradeId();
		initUI();
		// userType 40 loads classes and 50 loads courses for the saved grade. Any other value
		// shows the user-info-lost toast and leaves the spinner empty.
		if (UserData.userType==40) {
			getGradeData();
		}else if(UserData.userType==50){
			if (gradeId==null) {
				Util.showToast(activity,"请设置年级后再查看！");
			}else {
				getCourseData(gradeId);
			}
		}else {
			Util.showToast(activity, R.string.user_info_lose);
		}
	}
	
	@Override
	public void errorReload() {
		// Repeats the onCreate branch, so a retry re-issues whichever request this user type
		// needs.
		if (UserData.userType==40) {
			getGradeData();
		}else if(UserData.userType==50){
			if(gradeId==null) {
				Util.showToast(activity,"请设置年级后再查看！");
			}else {
				getCourseData(gradeId);
			}
		}else {
			Util.showToast(activity, R.string.user_info_lose);
		}
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		holder.lineChart = (LineChart) findViewById(R.id.lineChart);
		holder.lineChart.setNoDataText("暂时没有数据");
		holder.sp_course = (Spinner) findViewById(R.id.sp_course);
		holder.txt_info=(TextView) findViewById(R.id.txt_info);

		/** 点击图上的某个点 */
		holder.lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex) {
				// The cast assumes each entry carries its Exam as data; getView hands the exams
				// list to DrawLineView next to the points.
				Exam mExam=(Exam) e.getData();
				StringBuffer stringBuffer =new StringBuffer();
				// userType 40 shows paper name, average, highest and lowest; other types show
				// start time, paper name and total score. The &nbsp; runs indent the lines once
				// Html.fromHtml renders them.
				if (UserData.userType == 40) {
					stringBuffer.append("<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷名称：").append(mExam.getPaperName()).append("</p>")
					    .append("<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;检测平均分：").append(mExam.getAvgScore()+"分").append("</p>")
					    .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷最高分：").append(mExam.getHeighest()+"分")
					    .append("&nbsp;&nbsp;&nbsp;&nbsp;试卷最低分：").append(mExam.getLowest()+"分");
				}else {
					stringBuffer.append("<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;检测时间：").append(Util.longToStrng(mExam.getStartTime())).append("</p>")
					  .append("<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷名称：").append(mExam.getPaperName()).append("</p>")
					  .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷成绩：").append(mExam.getTotalScore()+"分");
				}
				holder.txt_info.setText(Html.fromHtml(stringBuffer.toString()));
				// The panel goes back to INVISIBLE whenever a later load yields no data or drawing
				// fails.
				holder.txt_info.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onNothingSelected() {
			}
		});
		
		holder.sp_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> selectedView, View arg1,
					int selectedIndex, long arg3) {
			   // Setting an adapter makes the spinner select position 0 and fire this callback, so
			   // returning here keeps the prompt row from sending a request. For example, position
			   // 3 maps to list index 2.
			   if (selectedIndex==0) {
				return;
			   }
			   
				if (UserData.userType==40) {
					getTeacherLineData(classes.get(selectedIndex-1).getDepartmentId());
				}else {
					getStudentLineData(courses.get(selectedIndex-1).getId());
				} 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}
	
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("成绩曲线"));
	}
	
	
	/**
	 * Left empty: loading starts from onCreate and errorReload instead.
	 */
	@Override
	public void initData() {
	}
	
	/** 获得学生折线图数据 */
	private void getStudentLineData(String courseId) {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("courseId", courseId));
		ExerciseService.beginGetStudentsAVG(params, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				// The progress dialog opened at the top is closed first, whatever the reply holds.
				closeProgressDialog();
				Logger.info("AAA", "arg0:" + arg0);
				PageData<Exam> pd = ExerciseService
						.getStudentsAVGDataFormString(arg0);
				// A non-empty list is plotted with isStudent true. Otherwise the chart is cleared,
				// the info panel hidden and a no-data toast shown.
				if (pd != null && pd.getList() != null && pd.getList().size() > 0) {
					getView(pd.getList(), true);
				}else {
					holder.lineChart.clear();
					holder.txt_info.setVisibility(View.INVISIBLE);
					Util.showToast(activity, R.string.no_data);
				}
			}
		});
	}
	
	/** 获得老师折线图数据 */
	private void getTeacherLineData(String classesId) {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("classesId", classesId));
		ExerciseService.beginGetTeacherAVG(params, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Logger.info("AAA", "arg0:" + arg0);
				// This path reuses the same parser as the other path but plots with isStudent
				// false.
				PageData<Exam> pd = ExerciseService.getStudentsAVGDataFormString(arg0);
				if (pd!=null&&pd.getList()!=null&&pd.getList().size()>0) {
					getView(pd.getList(), false);
				}else {
					holder.lineChart.clear();
					holder.txt_info.setVisibility(View.INVISIBLE);
					Util.showToast(activity, R.string.no_data);
				}
			}
		});
	}
	
	/**获得老师班级数据*/
	private void getGradeData() {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("userId", UserData.userInfo.getUserId()));
		DepartmentService.beginClassesByUserId(params, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				classes = DepartmentService.getListDataFormString(arg0);
			    // If the parsed list is null or empty, the spinner keeps whatever adapter it had.
			    if (classes!=null && classes.size()>0) {
			    	holder.sp_course.setAdapter(new TeacherAdapter());	
			    }
			}
		});
	}
	
	/**绘制折线图*/
	private void getView(ArrayList<Exam> exams ,boolean isStudent) {
		// Builds one y value and one x label per exam, so point[i] and xReplace[i] both describe
		// exams.get(i). The y value is totalScore when isStudent is true and avgScore otherwise.
		// The x label is startTime formatted as month-day ("MM-dd").
		Achartengine achartengine = Achartengine.getInstance();
		try {
			String title = "每日平均分";
			float[] point = new float[exams.size()];
			String[] xReplace = new String[exams.size()];
			long time = 0l;
			for (int i = 0; i < exams.size(); i++) {
				time = exams.get(i).getStartTime();
				point[i] = isStudent ? 
						Float.valueOf(exams.get(i).getTotalScore()) : exams.get(i).getAvgScore();
				xReplace[i] = Util.longToStrng(time, "MM-dd");
			}
			
			// The default title is kept when isStudent is true and replaced otherwise.
			if (!isStudent)
				title = "成绩曲线";

			achartengine.DrawLineView(
					holder.lineChart,
					achartengine.new Line(title, Color.BLACK, point,
							xReplace), exams);
		} catch (Exception e) {
			// Any exception while building or drawing resets the screen the same way as an empty
			// result.
			holder.lineChart.clear();
			holder.txt_info.setVisibility(View.INVISIBLE);
			Util.showToast(activity, R.string.no_data);
		}
	}

	/** 根据年级获得科目 */
	private void getCourseData(String gradeId) {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(params, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				PageData<Course> csPageData=CourseService.getPageDataFormString(arg0);
				// A null page returns quietly after closing the progress dialog, with no toast.
				if (csPageData == null) {
					return;
				}
				courses=csPageData.getList();
				if (courses!=null && courses.size()>0) {
					holder.sp_course.setAdapter(new StudentAdapter());
				}
			}
		});
	}
	
	/**
	 * Holds the three views looked up in initUI so the listeners and callbacks can reach them.
	 */
	protected static class ViewHolder {
		/** 成绩曲线图 */
		public LineChart lineChart;
		/**课程选择*/
		public Spinner sp_course;
		/**对应点的信息*/
		public TextView txt_info;
	}

	/**
	 * The count is classes.size()+1 because row 0 is a prompt; getItem(0) returns null, and item
	 * ids are just positions. Each getView call inflates a new view and ignores convertView.
	 */
	class TeacherAdapter extends BaseAdapter { // 老师

		@Override
		public int getCount() {
			return classes.size()+1;
		}

		@Override
		public Object getItem(int position) {
			if (position==0) {  //第一条数据无效
			  return null;
			}
			return classes.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		   LayoutInflater mInflater = LayoutInflater.from(activity);
		   View rootView= mInflater.inflate(R.layout.problemlistcourse_spinner_item, null);
		   TextView tv_course_name=(TextView) rootView.findViewById(R.id.problemlistcourse_tv_course_name);
		   if (position==0) {//设置第一条
		      tv_course_name.setText("请选择年级");
		   }else {
			  tv_course_name.setText(classes.get(position-1).getName());
		   }
		   
		   return rootView;
		}
	}
	
	/**
	 * Built the same way as TeacherAdapter but backed by courses: row 0 is a prompt and row n
	 * shows courses.get(n-1).
	 */
	class StudentAdapter extends BaseAdapter { // 学生

		@Override
		public int getCount() {
			return courses.size()+1;
		}

		@Override
		public Object getItem(int position) {
			if (position==0) {  //第一条数据无效
			  return null;
			}
			return courses.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		   LayoutInflater mInflater = LayoutInflater.from(activity);
		   View rootView= mInflater.inflate(R.layout.problemlistcourse_spinner_item, null);
		   TextView tv_course_name=(TextView) rootView.findViewById(R.id.problemlistcourse_tv_course_name);
		   if (position==0) {//设置第一条
		      tv_course_name.setText("请选择科目");
		   }else {
			  tv_course_name.setText(courses.get(position-1).getName());
		   }
		   
		   return rootView;
		}
	}

}
