/*
 * Shows a pie chart of score distribution over a chosen time span, with a spinner that lists
 * either classes or courses depending on UserData.userType. On creation, the userType 40 branch
 * loads the user's classes and the 50 branch loads courses for the grade saved in preferences; the
 * loaded list then backs the spinner adapter. Picking a spinner row or changing the time radio
 * button requests summary counts for the current selection and span. getView turns the four
 * returned counts into the chart. The departmentId, coursesId and day fields are shared by these
 * callbacks and hold the current selection.
 */
package com.selritia.tbkt_old.activity.practice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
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
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.achartengine.Achartengine;

import java.util.ArrayList;

/**
 * 描述：能力分析首页
 */
public class AnalysisActivity extends ActivityBase {
	private final String TAG = "< CurveActivity >";

	/**
	 * Span in days sent as the days parameter: 7, 30 or 180, matching the week, month and term
	 * radio buttons. It starts at 7, so checking the week button before any other change sends no
	 * request.
	 */
	private int day = 7;// 能力分析函数标识用于判断是否切换时间段
	/**
	 * coursesId and departmentId are set from the spinner and cleared when its prompt row is
	 * picked; the radio listener treats null as nothing chosen and only shows a toast.
	 */
	private String coursesId;
	private String departmentId;
	private String gradeId;
	private ArrayList<Course> courses = new ArrayList<Course>();
	private ArrayList<DepartmentInfo> classes = new ArrayList<DepartmentInfo>();
	private ViewHolder holder = new ViewHolder();

	@Override
	@SuppressWarnings("static-access")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.analysis_page_home);
		app = (MyApplication) getApplication();
		activity = AnalysisActivity.this;

		// The grade is read before any loading, because the userType 50 branch below needs it and
		// shows a toast instead when it is null.
		gradeId = CustomChoise.getFormPreference(activity).getGradeId();
		initUI();

		// 老师不需要判断用户设置的年级
		if (UserData.userType == 40) {
			getGradeData();
		} else if (UserData.userType == 50) {
			if (gradeId == null)
				Util.showToast(activity, "请设置年级后再查看！");
			else {
				getCourseData(gradeId);
			}
		} else {
			Util.showToast(activity, R.string.user_info_lose);
		}

	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.pieChart = (PieChart) findViewById(R.id.pieChart);
		holder.rgp_time = (RadioGroup) findViewById(R.id.rgp_time);
		holder.sp_select = (Spinner) findViewById(R.id.sp_select);
		holder.pieChart.setNoDataText("暂时没有数据");

		holder.rgp_time
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Each button sets day only when it differs from the current value;
						// checking the same span returns early, so no duplicate request is sent.
						// Example: day is 7 and the month button is checked, so day becomes 30 and
						// the request below uses 30.
						if (arg1 == R.id.radbtn_week) {
							if (day != 7)
								day = 7;
							else
								return;
						} else if (arg1 == R.id.radbtn_month) {
							if (day != 30)
								day = 30;
							else
								return;
						} else if (arg1 == R.id.radbtn_term) {
							if (day != 180)
								day = 180;
							else
								return;
						}

						// 调用此方法切换查看的时间段
						if (UserData.userType == 40) {
							if (departmentId == null)
								Util.showToast(activity, "请选择班级");
							else
								getTeacherPiecharData(departmentId, day);
						} else {
							if (coursesId == null)
								Util.showToast(activity, "请选择科目");
							else
								getStudentPiecharData(coursesId, day);
						}

					}
				});

		// 选择科目
		holder.sp_select.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row 0 is the prompt row added by both adapters, so real entries sit at position
				// - 1; for example, position 2 maps to classes.get(1) or courses.get(1).
				if (position != 0) {
					if (UserData.userType == 40) {
						departmentId = classes.get(position - 1).getDepartmentId();
						getTeacherPiecharData(departmentId, day);
					} else {
						coursesId = courses.get(position - 1).getId();
						getStudentPiecharData(coursesId, day);
					}
				} else {
					departmentId = null;
					coursesId = null;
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
		actionBar.setCenterView(actionBar.getTextView("能力分析"));
	}

	/**
	 * 重新加载
	 */
	@Override
	public void errorReload() {
		// Repeats the onCreate loading choice, so a reload follows the same userType rules and the
		// same grade check.
		if (UserData.userType == 40) {
			getGradeData();
		} else if (UserData.userType == 50) {
			if (gradeId == null)
				Util.showToast(activity, "请设置年级后再查看！");
			else {
				getCourseData(gradeId);
			}
		} else {
			Util.showToast(activity, R.string.user_info_lose);
		}
	}

	/**
	 * 学生获得饼图数据
	 * 
	 * @param subjectId
	 * @param days
	 */
	private void getStudentPiecharData(String subjectId, int days) {
		openProgressDialog();
		// 获取学生自己课程回答信息
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("courseId", subjectId));
		paramList.add(new Param("days", days + ""));
		ExerciseService.beginGetStudentSumary(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Logger.info("AAA", "arg0:" + arg0);
				// A null parse result means there is nothing to draw; clearing the chart keeps an
				// earlier chart for another selection from staying on screen.
				ArrayList<Integer> pieData = ExerciseService.getSumaryDataFormString(arg0);
				if (pieData != null) {
					getView(pieData);
				} else {
					holder.pieChart.clear();
					Util.showToast(activity, R.string.no_data);
				}
			}
		});
	}

	/**
	 * 老师获得饼图数据
	 * 
	 * @param classesId
	 * @param days
	 */
	private void getTeacherPiecharData(String classesId, int days) {
		openProgressDialog();
		// 获取老师课程回答信息
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("classesId", classesId));
		paramList.add(new Param("days", days + ""));
		ExerciseService.beginGetTeacherSumary(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Logger.info("AAA", "arg0:" + arg0);
				ArrayList<Integer> pieData = ExerciseService.getSumaryDataFormString(arg0);
				if (pieData != null) {
					getView(pieData);
				} else {
					holder.pieChart.clear();
					Util.showToast(activity, R.string.no_data);
				}
			}
		});
	}

	/**
	 * 获取WEB返回的数据转换成图形
	 * 
	 * @param pieData
	 */
	private void getView(ArrayList<Integer> pieData) {
		Achartengine gt = Achartengine.getInstance();
		float[] data;
		int con = 0;
		String[] nameStrings;
		int[] colors;
		try {
			// The chart always gets four slots, index-aligned with the labels below. A list with
			// more than four values throws ArrayIndexOutOfBoundsException, which the catch turns
			// into the no-data toast. Slots past a shorter list stay 0 but are not counted in con.
			data = new float[4];
			for (int i = 0; i < pieData.size(); i++) {
				data[i] = pieData.get(i);
				if (data[i] == 0)
					con++;
			}
			// The chart is cleared only when all four read values are zero. For example, [0, 2, 5,
			// 3] gives con 1 and draws, while [0, 0, 0, 0] gives con 4 and shows the no-data
			// toast.
			if (con == 4) {
				holder.pieChart.clear();
				Util.showToast(activity, R.string.no_data);
			} else {
				// Index 0 is invalid answers, 1 is below 60, 2 is 60 to 90 and 3 is 90 to 100,
				// with each color at the same index.
				nameStrings = new String[] { "无效", "60分以下","60~90分", "90~100分" };
				colors = new int[] { Color.rgb(241, 91, 90),
						Color.rgb(255, 149, 1), Color.rgb(42, 208, 24),
						Color.rgb(0, 184, 238) };
				gt.DrawPieView(holder.pieChart, "成绩分布图", data, nameStrings, colors);
			}

		} catch (Exception e) {
			holder.pieChart.clear();
			Util.showToast(activity, R.string.no_data);
		}

	}

	/**
	 * 老师
	 * 
	 */
	class TeacherAdapter extends BaseAdapter {

		public int getCount() {
			// One more than the class count, to make room for the prompt row at position 0, which
			// has no item.
			return classes.size()+1;
		}

		public Object getItem(int position) {
			if (position == 0) {
				return null;
			}
			return classes.get(position - 1);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView; position 0 shows the
		 * prompt text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(activity);
			View view = mInflater.inflate(
					R.layout.problemlistcourse_spinner_item, null);
			TextView tv_course_name = (TextView) view
					.findViewById(R.id.problemlistcourse_tv_course_name);
			if (position == 0) {
				tv_course_name.setText("请选择年级");
			} else {
				tv_course_name.setText(classes.get(position - 1).getName());
			}
			return view;
		}
	}

	/**
	 * 学生
	 * 
	 */
	class StudentAdapter extends BaseAdapter {

		public int getCount() {
			return courses.size()+1;
		}

		public Object getItem(int position) {
			if (position == 0) {
				return null;
			}
			return courses.get(position - 1);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(activity);
			View view = mInflater.inflate(
					R.layout.problemlistcourse_spinner_item, null);
			TextView tv_course_name = (TextView) view
					.findViewById(R.id.problemlistcourse_tv_course_name);
			if (position == 0) {
				tv_course_name.setText("请选择科目");
			} else {
				tv_course_name.setText(courses.get(position - 1).getName());
			}
			return view;
		}
	}

	// 获得老师班级
	private void getGradeData() {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("userId", UserData.userInfo.getUserId()));
		DepartmentService.beginClassesByUserId(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				// The parsed list replaces classes even when it is null or empty, but the adapter
				// is installed only when the list has entries.
				classes = DepartmentService.getListDataFormString(arg0);
				if (classes != null && classes.size() > 0) {
					holder.sp_select.setAdapter(new TeacherAdapter());
				}
			}
		});
	}

	private void getCourseData(final String gradeId) {
		openProgressDialog();
		final ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(params, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(arg0);
				// A null page returns early and leaves courses and the spinner as they were.
				if (csPageData == null) {
					return;
				}
				courses = csPageData.getList();
				if (courses != null && courses.size() > 0) {
					holder.sp_select.setAdapter(new StudentAdapter());
				}
			}
		});
	}

	/**
	 * Holds the views looked up in initUI; the fields stay null until initUI has run.
	 */
	protected static class ViewHolder {
		public PieChart pieChart;
		public RadioGroup rgp_time;
		public Spinner sp_select;
	}
}
