/*
 * Lists the practice papers of one paper tag, filtered by a course the user picks from a spinner.
 * Startup reads the tag id, title and initial course id from the intent, then fetches the courses
 * of the grade saved in CustomChoise and fills the spinner, preselecting the passed course. Each
 * spinner selection goes back to page one and requests papers by tag, grade, course and that
 * course's publish id. Later pages are appended to the shared pageData. Tapping a paper opens its
 * detail screen, and the search button opens a search scoped to the same tag.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ListActivityBase;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.dataservice.base.CourseService;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Course;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.model.exercise.Paper;
import com.selritia.tbkt_old.util.DataViewBinder;
import com.selritia.tbkt_old.util.PageDataAdapter;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;

/**
 * 试题列表界面
 * 
 */
public class ProblemListCourseActivity extends ListActivityBase<Paper> {
	private final String TAG = "<ProblemListCourseActivity>";
	private String paperTagId = "";
	private String actionbar = "";
	CustomChoise choise;
	Spinner mSpinner;
	SpinnerAdapter mSpinnerAdapter;
	private String courseId = "";
	private ArrayList<Course> courses = new ArrayList<Course>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_list_course_receive);
		activity = this;
		// choise must be read before initData, because the course request and every paper request
		// take the grade id from it.
		choise = CustomChoise.getFormPreference(activity);
		loadExtrasData();
		initUI();
		initData();
	}

	/**
	 * 获取上个界面传递过来的参数
	 */
	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			// The tag id goes with every paper request and to the search screen; actionbar becomes
			// the title, and courseId only picks the initial spinner entry.
			paperTagId = bundle.getString("id");
			actionbar = bundle.getString("actionbar");
			courseId = bundle.getString("courseId");
		}

	}

	/**
	 * 获取课程信息
	 * 
	 * @param gradeId
	 */
	private void getCourseData(String gradeId) {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(response);
				if (csPageData == null) {
					return;
				}
				// courses is shared with SpinnerAdapter and the selection listener, so replacing
				// it here changes what both of them see at each position.
				courses = csPageData.getList();
				if (null != courses && courses.size() > 0) {
					mSpinnerAdapter = new SpinnerAdapter();
					mSpinner.setAdapter(mSpinnerAdapter);
					// Selects the first course whose id equals the passed courseId. If none
					// matches, for example when no courseId was passed, the spinner keeps its
					// default first entry.
					for (int i = 0; i < mSpinnerAdapter.getCount(); i++) {
						if (((Course) (mSpinnerAdapter.getItem(i))).getId()
								.equals(courseId)) {
							mSpinner.setSelection(i);
							break;
						}
					}
					// The spinner reports its selection once laid out, and its listener loads the
					// first page. With an empty or null course list the spinner stays without an
					// adapter, so no paper page is requested at all.
				}
			}

		});
	}

	/**
	 * 初始化UI界面
	 */
	@Override
	protected void initUI() {
		super.initUI();
		onlyUpRefresh();

		mSpinner = (Spinner) findViewById(R.id.problemlistcourse_sp_course);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Overwriting courseId makes every later page request use the chosen course.
				// Setting pageNum to 1 makes the success handler replace the list instead of
				// appending to it.
				courseId = courses.get(position).getId();
				pageNum = 1;
				loadData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * 初始化ActionBar
	 */
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView(actionbar));
		actionBar.setRightView(actionBar.getButton(R.drawable.btn_tb_search,
				new ActionBar.OnButtonClicklistener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Only the tag id is forwarded, so the search is not narrowed to the
						// current course.
						bundle.putString("id", paperTagId);
						Util.startActivity(activity, SearchingActivity.class,
								bundle);
					}
				}));
	}

	/**
	 * 初始化适配器
	 */
	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<Paper>(activity, pageData,
				new DataViewBinder<Paper>() {

					@Override
					public View getView(final Paper data, View convertView,
							ViewGroup parent) {
						if (inflater == null)
							inflater = (LayoutInflater) getSystemService("layout_inflater");
						View itemView = inflater.inflate(
								R.layout.problem_detail_listitem_receive, null);
						TextView txt_title = (TextView) itemView
								.findViewById(R.id.txt_title);
						TextView txt_content = (TextView) itemView
								.findViewById(R.id.txt_content);

						txt_title.setText(data.getName());

						// A null course or grade name shows as empty: course "Math" with no grade
						// gives "Math" followed by two spaces.
						String content = (data.getCourseName() == null ? ""
								: data.getCourseName())
								+ "  "
								+ (data.getGradeName() == null ? "" : data
										.getGradeName());
						txt_content.setText(content);
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("id", data.getId());
								Util.startActivity(activity,
										ProblemDetailActivity.class, bundle);
							}
						});
						return itemView;
					}
				});
		setListAdapter(adapter);
	}

	/**
	 * 初始化数据，加载列表数据
	 */
	@Override
	public void initData() {
		getCourseData(choise.getGradeId());
	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadData() {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		// pageSize both sizes the request and decides below when paging stops.
		params.add(new Param("pageNum", pageNum + ""));
		params.add(new Param("pageSize", AppConfig.pageSize + ""));
		params.add(new Param("paperTagId", paperTagId));

		String grade = choise.getGradeId();
		// The grade is sent only when one is saved, and the course only when one is known.
		if (!TextUtils.isEmpty(grade)) {
			params.add(new Param("gradeId", grade));
			if (choise.getCourseAndPublish() != null) {
				Log.e("choise", choise.getCourseAndPublish().toString());
			}
		}
		if (!TextUtils.isEmpty(courseId)) {
			params.add(new Param("courseId", courseId));
		}
		choise.getCourseAndPublish().size();
		// publishId is looked up in the saved choice for the current course and left out when none
		// is stored for it.
		String publishId = CustomChoise.getPublishIdByCourseId(activity,
				courseId);
		if (!TextUtils.isEmpty(publishId)) {
			params.add(new Param("publishId", publishId));
		}

		ExerciseService.beginGetPaperPageData(params, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Logger.info("AAA", "arg0:" + arg0);
				PageData<Paper> pd = ExerciseService
						.getPaperPageDataFormString(arg0);
				if (pd != null) {
					// Pages after the first are appended. Page one clears the rows, refills them
					// and takes the new total.
					if (pageNum > 1) {
						pageData.getList().addAll(pd.getList());
						adapter.notifyDataSetChanged();

					} else {
						// Calls onlyUpRefresh again, as initUI does, so a disableRefresh left by
						// an earlier course's short result does not carry over to the new course.
						onlyUpRefresh();
						pageData.getList().clear();
						pageData.getList().addAll(pd.getList());
						pageData.setTotalNum(pd.getTotalNum());
						adapter.notifyDataSetChanged();

					}
					onRefreshComplete();
					if (pd == null || pd.getList().size() == 0) {
						Util.showToast(activity, "暂无数据");
					}
					// A page shorter than pageSize means there are no more rows. With a page size
					// of 10, a reply of 7 papers calls disableRefresh and further pulls stop.
					if (pd == null || pd.getList().size() < AppConfig.pageSize) {
						disableRefresh();
					}
				}

			}
		});
	}

	/**
	 * 重新加载
	 */
	@Override
	public void errorReload() {
		super.errorReload();
		// Reloads the course list rather than a single page, which refills the spinner; its
		// selection then requests page one again.
		initData();
	}

	/**
	 * Shows the shared courses list by position. The item id is the position, so the selection
	 * listener maps back through courses.get(position).
	 */
	class SpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return courses.size();
		}

		@Override
		public Object getItem(int position) {
			return courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(activity);
			View view = mInflater.inflate(R.layout.problemlistcourse_spinner_item,
					null);
			TextView tv_course_name = (TextView) view.findViewById(
					R.id.problemlistcourse_tv_course_name);
			tv_course_name.setText(courses.get(position).getName());
			return view;
		}

	}

}
