/*
 * Shows the papers of one paper tag, grouped into subject sections that each list at most three
 * papers. On creation it reads the tag id and title from the intent extras and the saved grade
 * choice, then requests the grade's course list. When that list arrives, the course spinner is
 * filled and loadPaper starts, requesting subjects 0, 1 and 2 one after another; each reply
 * appends one CourseAndPaper to caps. Only after the third reply does the progress dialog close
 * and CourseTagAdapter redraw, so caps is filled in subject order. Tapping a course header or
 * picking a spinner course opens ProblemListCourseActivity for that course, and tapping a paper
 * opens ProblemDetailActivity.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * 
 * 三科目的试卷
 *
 */
public class ProblemListActivity extends ListActivityBase<Paper> {

	private final String TAG = "<DetailActivity>";
	private String paperTagId = "";
	private String actionbar = "";
	/**
	 * Courses of the chosen grade from the last course reply; spinner rows 1..n map to indices
	 * 0..n-1 of this list. It is replaced, possibly by null, when the course reply is parsed.
	 */
	private ArrayList<Course> courses = new ArrayList<Course>();
	/**
	 * One entry per finished subject request, appended in the order loadPaper runs them.
	 * CourseTagAdapter reads this list directly, so the list view shows nothing until the chain
	 * ends; the initial capacity is only a size hint.
	 */
	ArrayList<CourseAndPaper> caps;
	/**
	 * Saved selection read from preferences; it supplies the grade id for the course request and
	 * for every paper request.
	 */
	CustomChoise choise;
	ListView lv_paper;
	Spinner mSpinner;
	SpinnerAdapter mSpinnerAdapter;
	CourseTagAdapter mAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_list_receive);
		activity = this;
		// Must run before initUI2 and initData2, because the action bar title and every request
		// use actionbar and paperTagId.
		loadExtrasData();
		choise=CustomChoise.getFormPreference(activity);
		caps=new ArrayList<CourseAndPaper>(choise.getCourseAndPublish().size());
		mAdapter=new CourseTagAdapter();
		initUI2();
		initData2();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadExtrasData() {
		// When there is no intent, both fields keep their empty-string defaults.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			paperTagId = bundle.getString("id");
			actionbar = bundle.getString("actionbar");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
	}

	@Override
	public void initActionBar() {
		// The title comes from the actionbar extra; the search button passes only the paper tag id
		// on to SearchingActivity.
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView(actionbar));
		actionBar.setRightView(actionBar.getButton(
				R.drawable.btn_tb_search,
				new ActionBar.OnButtonClicklistener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("id", paperTagId);
						Util.startActivity(activity, SearchingActivity.class,
								bundle);
					}
				}));
	}

	void initUI2() {
		initActionBar();
		lv_paper = getListView();
		// Binds the list to CourseTagAdapter, whose rows come from caps.
		lv_paper.setAdapter(mAdapter);
		mSpinner = (Spinner) findViewById(R.id.problemlist_sp_course);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the prompt row, so it is ignored, which also skips the selection a
				// Spinner reports for its initial row. Row n maps to courses[n-1]; for example,
				// picking row 2 opens the course at index 1.
				if (position != 0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", paperTagId);
					bundle.putString("actionbar", actionbar);
					bundle.putString("courseId", courses.get(
							position - 1).getId());
					Util.startActivity(activity,
							ProblemListCourseActivity.class, bundle);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}
	
	void initData2() {
		// Starts the request chain: the course list first, then the three paper requests.
		getCourseData(choise.getGradeId());
	}

	@Override
	public void initAdapter() {
		// Builds a paged adapter over pageData. Each Paper row is inflated anew and shows the
		// paper's name plus its course and grade names; a tap opens ProblemDetailActivity with the
		// paper id.
		adapter = new PageDataAdapter<Paper>(activity, pageData,
				new DataViewBinder<Paper>() {
					public View getView(final Paper data, View convertView,
							ViewGroup parent) {
						if (inflater == null) {
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						}
						View itemView = inflater.inflate(
								R.layout.problem_detail_listitem_receive, null);
						TextView txt_title = (TextView) itemView
								.findViewById(R.id.txt_title);
						TextView txt_content = (TextView) itemView
								.findViewById(R.id.txt_content);
						txt_title.setText(data.getName());
						// Missing names become empty strings; a paper with only a course name
						// shows that name followed by two spaces.
						String content = (data.getCourseName() == null ? ""
								: data.getCourseName())
								+ "  "
								+ (data.getGradeName() == null ? "" : data
										.getGradeName());
						txt_content.setText(content);
						itemView.setOnClickListener(new View.OnClickListener() {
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

		super.setListAdapter(adapter);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadData() {
		// Requests the first page of papers for the tag, AppConfig.pageSize per page. The reply is
		// appended to pageData rather than replacing it, and the total count is taken from the
		// reply.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "1"));
		paramList.add(new Param("pageSize", "" + AppConfig.pageSize));
		paramList.add(new Param("paperTagId", paperTagId));

		ExerciseService.beginGetPaperPageData(paramList,
				new ResponseHandler() {
					public void onSuccess(String response) {
						closeProgressDialog();
						Logger.info("AAA", "arg0:" + response);
						PageData<Paper> pd = ExerciseService
								.getPaperPageDataFormString(response);
						// A null reply, or one without a list, leaves pageData untouched.
						if (pd != null && pd.getList() != null) {
							pageData.getList().addAll(pd.getList());
							pageData.setTotalNum(pd.getTotalNum());
							adapter.notifyDataSetChanged();

						}
					}
				});
	}

	private void getCourseData(String gradeId) {
		// If courses exist, the dialog opened here stays open through the whole paper chain; it
		// closes here only when the course list is null or empty.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {

			public void onSuccess(String response) {
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(response);
				courses = csPageData == null ? null : csPageData.getList();
				if (courses != null && courses.size() > 0) {
					// The spinner adapter is created only after courses arrive, because its row
					// count depends on the list.
					mSpinnerAdapter = new SpinnerAdapter();
					mSpinner.setAdapter(mSpinnerAdapter);
					// Starts with subject 0; each successful reply then requests the next subject.
					loadPaper(0);
				} else {
					closeProgressDialog();
				}
			}
		});
	}

	/**
	 * 
	 * @param subjectType
	 *            :0:语文,1:数学,2:英语
	 */
	void loadPaper(int subjectType) {
		// Requests at most three papers for the tag, grade and subject course; gradeId, courseId
		// and publishId are sent only when they are non-empty.
		String gradeId = choise.getGradeId();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "1"));
		paramList.add(new Param("pageSize", "3"));
		paramList.add(new Param("paperTagId", paperTagId));
		if (!TextUtils.isEmpty(gradeId))
			paramList.add(new Param("gradeId", gradeId));
		String courseId = null;
		String courseName = null;
		String publishId = null;
		// Finds the first course whose name contains the word for subjectType 0, 1 or 2; the check
		// after the switch ends the scan at the first match. With no match, courseId, courseName
		// and publishId stay null, so the request omits those filters and the section gets a
		// course with a null id and name.
		for (int i = 0; i < courses.size(); i++) {
			switch (subjectType) {
			case 0:
				if (courses.get(i).getName().indexOf("语文") != -1) {
					courseId = courses.get(i).getId();
					courseName = courses.get(i).getName();
					// publishId is the publisher saved in preferences for that course.
					publishId = CustomChoise.getPublishIdByCourseId(activity,
							courseId);
				}
				break;
			case 1:
				if (courses.get(i).getName().indexOf("数学") != -1) {
					courseId = courses.get(i).getId();
					courseName = courses.get(i).getName();
					publishId = CustomChoise.getPublishIdByCourseId(activity,
							courseId);
				}
				break;
			case 2:
				if (courses.get(i).getName().indexOf("英语") != -1) {
					courseId = courses.get(i).getId();
					courseName = courses.get(i).getName();
					publishId = CustomChoise.getPublishIdByCourseId(activity,
							courseId);
				}
				break;
			}
			if (!TextUtils.isEmpty(courseId))
				break;
		}
		if (!TextUtils.isEmpty(courseId))
			paramList.add(new Param("courseId", courseId));

		if (!TextUtils.isEmpty(publishId))
			paramList.add(new Param("publishId", publishId));
		// Copied into final locals so the callback can read them.
		final String _courseId = courseId;
		final String _courseName = courseName;
		ExerciseService.beginGetPaperPageData(paramList,
				new ResponseHandler() {

					public void onSuccess(String response) {
						Logger.error("AAA", "arg0:" + response);
						PageData<Paper> pd = ExerciseService
								.getPaperPageDataFormString(response);
						// If the reply cannot be parsed, nothing is added and the chain stops, so
						// later subjects are never requested.
						if (pd != null) {
							Course c = new Course();
							c.setId(_courseId);
							c.setName(_courseName);
							ArrayList<Paper> ps = new ArrayList<Paper>();
							// The papers are copied into a new list owned by this section.
							ps.addAll(pd.getList());
							CourseAndPaper cap = new CourseAndPaper(c, ps);
							caps.add(cap);
							// Subjects 0 and 1 request the next subject, and subject 2 ends the
							// chain, so all sections appear together after three sequential
							// replies.
							if (subjectType < 2) {
								int nextType = subjectType + 1;
								loadPaper(nextType);
							} else {
								closeProgressDialog();
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Caches the views of one section row so a recycled row skips the view lookups.
	 */
	static class ViewHolder {
		TextView tv_title;
		RelativeLayout rl_coursetag;
		TextView tv_paper_title_1;
		TextView tv_paper_title_2;
		TextView tv_paper_title_3;
		TextView tv_paper_info_1;
		TextView tv_paper_info_2;
		TextView tv_paper_info_3;
		LinearLayout ll_paper_1;
		LinearLayout ll_paper_2;
		LinearLayout ll_paper_3;
	}

	/**
	 * Draws one row per entry in caps: a course header plus up to three paper slots.
	 */
	class CourseTagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return caps.size();
		}

		@Override
		public Object getItem(int position) {
			return caps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated, and its views cached in the tag, only when there is no recycled
			// view to reuse.
			if (convertView == null) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = inflater.inflate(
						R.layout.problemlist_listitem_receive_v2, null);
				holder = new ViewHolder();
				holder.rl_coursetag = (RelativeLayout) convertView
						.findViewById(R.id.problemlist_rl_coursetag);
				holder.ll_paper_1 = (LinearLayout) convertView
						.findViewById(R.id.problemlist_ll_paper_1);
				holder.ll_paper_2 = (LinearLayout) convertView
						.findViewById(R.id.problemlist_ll_paper_2);
				holder.ll_paper_3 = (LinearLayout) convertView
						.findViewById(R.id.problemlist_ll_paper_3);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.problemlist_tv_course_name);
				holder.tv_paper_info_1 = (TextView) convertView
						.findViewById(R.id.problemlist_tv_paper_info_1);
				holder.tv_paper_info_2 = (TextView) convertView
						.findViewById(R.id.problemlist_tv_paper_info_2);
				holder.tv_paper_info_3 = (TextView) convertView
						.findViewById(R.id.problemlist_tv_paper_info_3);
				holder.tv_paper_title_1 = (TextView) convertView
						.findViewById(R.id.problemlist_tv_paper_title_1);
				holder.tv_paper_title_2 = (TextView) convertView
						.findViewById(R.id.problemlist_tv_paper_title_2);
				holder.tv_paper_title_3 = (TextView) convertView
						.findViewById(R.id.problemlist_tv_paper_title_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CourseAndPaper cap = caps.get(position);
			holder.tv_title.setText(cap.course.getName());
			if (cap.papers.size() > 0) {
				holder.tv_paper_title_1.setText(cap.papers.get(0).getName());
				// The info line is the grade name, with the publisher name appended after five
				// spaces when present.
				if (TextUtils.isEmpty(cap.papers.get(0).getPublishName()))
					holder.tv_paper_info_1.setText(cap.papers.get(0)
							.getGradeName());
				else
					holder.tv_paper_info_1.setText(cap.papers.get(0)
							.getGradeName()
							+ "     " + cap.papers.get(0).getPublishName());
				// The listener captures this row's cap, so the tap opens the paper belonging to
				// the section bound in this call.
				holder.ll_paper_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showProblemDetail(cap.papers.get(0).getId());
					}
				});
			}
			if (cap.papers.size() > 1) {
				holder.tv_paper_title_2.setText(cap.papers.get(1).getName());
				if (TextUtils.isEmpty(cap.papers.get(1).getPublishName()))
					holder.tv_paper_info_2.setText(cap.papers.get(1)
							.getGradeName());
				else
					holder.tv_paper_info_2.setText(cap.papers.get(1)
							.getGradeName()
							+ "     " + cap.papers.get(1).getPublishName());
				holder.ll_paper_2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showProblemDetail(cap.papers.get(1).getId());
					}
				});
			}
			if (cap.papers.size() > 2) {
				holder.tv_paper_title_3.setText(cap.papers.get(2).getName());
				if (TextUtils.isEmpty(cap.papers.get(2).getPublishName()))
					holder.tv_paper_info_3.setText(cap.papers.get(2)
							.getGradeName());
				else
					holder.tv_paper_info_3.setText(cap.papers.get(2)
							.getGradeName()
							+ "     " + cap.papers.get(2).getPublishName());
				holder.ll_paper_3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showProblemDetail(cap.papers.get(2).getId());
					}
				});
			}

			// Hides unused slots by paper count. Three or more papers fall to the default case and
			// show all three slots; for example, 2 papers show slots 1 and 2 and hide slot 3.
			switch (cap.papers.size()) {
			default:
				holder.ll_paper_1.setVisibility(View.VISIBLE);
				holder.ll_paper_2.setVisibility(View.VISIBLE);
				holder.ll_paper_3.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.ll_paper_1.setVisibility(View.VISIBLE);
				holder.ll_paper_2.setVisibility(View.VISIBLE);
				holder.ll_paper_3.setVisibility(View.GONE);
				break;
			case 1:
				holder.ll_paper_1.setVisibility(View.VISIBLE);
				holder.ll_paper_2.setVisibility(View.GONE);
				holder.ll_paper_3.setVisibility(View.GONE);
				break;
			case 0:
				holder.ll_paper_1.setVisibility(View.GONE);
				holder.ll_paper_2.setVisibility(View.GONE);
				holder.ll_paper_3.setVisibility(View.GONE);
				break;
			}

			// Tapping the header opens the course page with the same extras the spinner sends.
			holder.rl_coursetag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", paperTagId);
					bundle.putString("actionbar", actionbar);
					bundle.putString("courseId", cap.course.getId());
					Util.startActivity(activity,
							ProblemListCourseActivity.class, bundle);
				}
			});
			return convertView;
		}

		/**
		 * Opens the detail page for one paper id.
		 */
		void showProblemDetail(String id) {
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			Util.startActivity(activity, ProblemDetailActivity.class, bundle);
		}
	}

	// 公用试题spinner选项adapter
	class SpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one row for the prompt at position 0, which is why getItem returns null there
			// and shifts every other index down by one.
			return courses.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			if (position == 0)
				return null;
			return courses.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each spinner row is inflated fresh; convertView is not reused.
			LayoutInflater mInflater = LayoutInflater.from(activity);
			View view = mInflater.inflate(R.layout.problemlistcourse_spinner_item, null);
			TextView tv_course_name=(TextView)view.findViewById(R.id.problemlistcourse_tv_course_name);
			if(position==0)
			tv_course_name.setText("请选择科目");
			else
				tv_course_name.setText(courses.get(position-1).getName());
			return view;
		}

	}

	/**
	 * Pairs a course with the papers fetched for it; caps holds one instance per completed subject
	 * request.
	 */
	class CourseAndPaper {
		public CourseAndPaper(Course c, ArrayList<Paper> ps) {
			course = c;
			papers = ps;
		}

		public Course course;
		public ArrayList<Paper> papers = new ArrayList<Paper>(3);
	}

}
