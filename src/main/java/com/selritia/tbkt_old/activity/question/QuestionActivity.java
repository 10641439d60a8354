/*
 * Shows a four-tab question list in which each tab holds its own QuestionListFragment, filtered by
 * grade, course and a typed title. Startup runs in two stages: onCreate asks UserData to validate
 * the platformKey and requestToken extras, and only when the handler gets code 100 are the views
 * bound by initUI and the fragments built by initData, in that order. The tab buttons choose
 * currentFragment, which every search path then updates and tells to search: the search icon, the
 * FilterView, the grade and course dialog, the back key and the return from asking a question. The
 * dialog loads grades and courses from GradeService and CourseService into lists that its click
 * handlers share.
 */
package com.selritia.tbkt_old.activity.question;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.FragmentActivityBase;
import com.selritia.tbkt_old.activity.teacherprelection.CourseDialogGridViewAdapter;
import com.selritia.tbkt_old.activity.teacherprelection.GradeDialogGridViewAdapter;
import com.selritia.tbkt_old.dataservice.base.CourseService;
import com.selritia.tbkt_old.dataservice.base.GradeService;
import com.selritia.tbkt_old.fragment.QuestionListFragment;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Course;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.model.category.Grade;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.CustomGridView;
import com.selritia.tbkt_old.widget.filterview.FilterView;

import java.util.ArrayList;

/**
 * 问答列表
 */
public class QuestionActivity extends FragmentActivityBase implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Null until initUI runs after validation succeeds, like every view field here.
	 */
	private RadioGroup tag_group;
	private RadioButton un_solve;
	private RadioButton solve;
	private RadioButton my_question;
	private RadioButton my_answer;
	private ImageView img_filter;
	private EditText et_search;
	private ImageView img_search;
	private FilterView filterView;

	private CustomGridView gv_dialog_drade;
	private CustomGridView gv_dialog_subject;

	private View view_line_2;

	/**
	 * The fragment shown in R.id.container; onCheckedChanged sets it. Code that reads it before
	 * the first tab is checked gets null.
	 */
	private QuestionListFragment currentFragment;
	private QuestionListFragment unsolveQuestionListFragment;
	private QuestionListFragment solveQuestionListFragment;
	private QuestionListFragment myAskQuestionListFragment;
	private QuestionListFragment myAnswerQuestionListFragment;
	/**
	 * Static so the static getters can serve the dialog sizing; onResume refreshes both values
	 * from the display metrics.
	 */
	private static int mWindowWidth;
	private static int mWindowHeight;
	private GradeDialogGridViewAdapter gradeGridViewAdapter;
	private CourseDialogGridViewAdapter courseGridViewAdapter;

	// 存放 所有的grade id 和 name
	private ArrayList<Grade> old_grades = new ArrayList<Grade>();
	/**
	 * The list the grade grid shows: a "全部" entry with an empty id at index 0, then the server's
	 * grades.
	 */
	private ArrayList<Grade> grades = new ArrayList<Grade>();
	/**
	 * Package-private; the dialog and UserFilterViewInterface both write it, so it holds the last
	 * grade chosen by either.
	 */
	String gradeId;
	private ArrayList<Course> old_courses = new ArrayList<Course>();
	private ArrayList<Course> courses = old_courses = new ArrayList<Course>();
	String courseId;
	/**
	 * Set only by a grade click or a FilterView change; non-null here means a grade was actually
	 * chosen, and the dialog's confirm button checks this before searching.
	 */
	private String gradename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_page);
		activity = this;
		// Views are not bound yet; the handler binds them once validation answers.
		loadExtrasData();
		// 用户未设置课程，进行设置
		CustomChoise.checkHasSetCourse(activity);
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			String platformKey = intent.getStringExtra("platformKey");
			String requestToken = intent.getStringExtra("requestToken");
			// The handler closes this progress dialog for every message code.
			openProgressDialog();
			Logger.info("AAA", "--->platformKey:" + platformKey + "  UserData.userType:" + UserData.userType);
			UserData data = new UserData(activity, handler);
			data.initValidation(platformKey, requestToken);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		tag_group = (RadioGroup) findViewById(R.id.tag_group);
		un_solve = (RadioButton) findViewById(R.id.un_solve);
		solve = (RadioButton) findViewById(R.id.solve);
		my_question = (RadioButton) findViewById(R.id.my_ask);
		my_answer = (RadioButton) findViewById(R.id.my_answer);
		// Each tab button has its own listener rather than the group, so unchecking the old button
		// also calls onCheckedChanged; that method acts only on the checked one.
		un_solve.setOnCheckedChangeListener(this);
		solve.setOnCheckedChangeListener(this);
		my_question.setOnCheckedChangeListener(this);
		my_answer.setOnCheckedChangeListener(this);

		img_filter = (ImageView) findViewById(R.id.img_filter);
		et_search = (EditText) findViewById(R.id.et_search);
		img_search = (ImageView) findViewById(R.id.img_search);
		// Both icons pass this activity as the click listener, so their taps arrive in onClick
		// below.
		img_search.setOnClickListener(this);
		img_filter.setOnClickListener(this);

		filterView = (FilterView) findViewById(R.id.question_tfv);
		filterView.setMode(FilterView.MODE_FILTER_COURSE);
		filterView.setOnSelectChangeListener(new UserFilterViewInterface());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.img_filter) {
			if (filterView.getVisibility() == View.GONE) {
				filterView.setVisibility(View.VISIBLE);
				// Called on each show, so the filter can load its choices when it first becomes
				// visible.
				filterView.checkHasData();
			} else if (filterView.getVisibility() == View.VISIBLE) {
				filterView.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.img_search) {
			// 重新赋值
			currentFragment.setGradeId(UserData.userInfo.getGreadId());
			currentFragment.setCourseId(null);
			currentFragment.setTitle(et_search.getText().toString().trim());
			// The flag is set only for a non-empty title; after an empty search a back press
			// leaves the screen instead of resetting filters.
			currentFragment.setShit(currentFragment.getTitle().length() != 0);
			currentFragment.search();
		}
	}

	@Override
	public void initData() {
		super.initData();
		// State ids 1 to 4 pair with the unsolved, solved, my-ask and my-answer tabs in
		// onCheckedChanged.
		unsolveQuestionListFragment = new QuestionListFragment();
		unsolveQuestionListFragment.setStateId(1);
		solveQuestionListFragment = new QuestionListFragment();
		solveQuestionListFragment.setStateId(2);
		myAskQuestionListFragment = new QuestionListFragment();
		myAskQuestionListFragment.setStateId(3);
		myAnswerQuestionListFragment = new QuestionListFragment();
		myAnswerQuestionListFragment.setStateId(4);

		// Checking the tab calls onCheckedChanged, which shows the first fragment; the four
		// fragments must exist before this line or currentFragment would be null.
		tag_group.check(R.id.un_solve);
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("问作业"));
		TextView ask = new TextView(this);
		ask.setText("我要提问");
		ask.setTextSize(20);
		ask.setTextColor(Color.parseColor("#3e9ffe"));
		ask.setBackgroundColor(Color.TRANSPARENT);
		ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the ask screen with request code ASK_QUESTION, so onActivityResult can
				// refresh the list when it returns RESULT_OK.
				Util.startActivityForResult(activity, AskQuestionActivity.class, ASK_QUESTION);
			}
		});
		actionBar.setRightView(ask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ASK_QUESTION: {
				// 如果切换tabhost后再返回，currentFragment 为另一个Fragment
				currentFragment.search();
			}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (buttonView.getId() == R.id.un_solve) {
				currentFragment = unsolveQuestionListFragment;
			} else if (buttonView.getId() == R.id.solve) {
				currentFragment = solveQuestionListFragment;
			} else if (buttonView.getId() == R.id.my_ask) {
				currentFragment = myAskQuestionListFragment;
			} else if (buttonView.getId() == R.id.my_answer) {
				currentFragment = myAnswerQuestionListFragment;
			}

			// replace drops the previous tab's fragment from the container; the tab's fragment
			// objects are kept in fields, so their grade, course and title settings survive tab
			// switches.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
			// Puts the new tab's own last title back into the search box, because each fragment
			// keeps its own title.
			et_search.setText(currentFragment.getTitle());
		}
	}

	/**
	 * Request code that links the ask screen's result to onActivityResult.
	 */
	private final static int ASK_QUESTION = 101;

	private void initCustomDialog() {
		// //////////////////////////////自定义一个dialog//////////////////////////////////
		final Dialog dialog = new Dialog(activity, R.style.dialog_style);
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
		// With no grade chosen yet, the dialog starts on the user's grade.
		gradeId = gradeId == null ? UserData.userInfo.getGreadId() : gradeId;

		getGradeData(gradeId);

		getCourseData(gradeId, courseId);

		gv_dialog_drade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				String id = grades.get(position).getId();
				gradename = grades.get(position).getName();
				// 当前点击了不同的年级
				if (!id.equals(gradeId)) {
					gradeId = id;
					// A new grade drops the course choice and empties both course lists before the
					// new grade's courses load.
					courseId = null;
					old_courses.clear();
					courses.clear();

					gradeGridViewAdapter.setSeclection(position);
					gradeGridViewAdapter.notifyDataSetChanged();
					// 年级改变时，进行自动课程岗位加载
					getCourseData(gradeId, courseId);
				}
			}
		});

		gv_dialog_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				String id = courses.get(position).getId();
				// 当前点击了不同的 课程
				if (!id.equals(courseId)) {
					courseId = id;
					courseGridViewAdapter.setSeclection(position);
					courseGridViewAdapter.notifyDataSetChanged();
				}
			}
		});

		Button btn_dialog_positive = (Button) view.findViewById(R.id.btn_dialog_positive);
		btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gradename != null) {
					currentFragment.setGradeId(gradeId);
					currentFragment.setCourseId(courseId);
					currentFragment.setTitle(null);
					currentFragment.setShit(true);
					currentFragment.search();
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The dialog takes 85% of the width saved in onResume; on a 1080 px wide screen that is
		// (int)(1080 × 0.85) = 918 px.
		layoutParams.width = (int) (QuestionActivity.getWindowWidth() * 0.850);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWindowWidth = outMetrics.widthPixels;
		mWindowHeight = outMetrics.heightPixels;
	}

	/**
	 * Returns 0 until onResume has run once.
	 */
	public static int getWindowWidth() {
		return mWindowWidth;
	}

	public static int getWindowHeight() {
		return mWindowHeight;
	}

	/**
	 * 获取年级信息
	 */
	private void getGradeData(final String defaultGradeId) {
		// The response handler closes this progress dialog.
		openProgressDialog();
		GradeService.beginGetList(null, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i("AAA", "arg0:" + response);
				closeProgressDialog();
				PageData<Grade> gdPageData = GradeService.getPageDataFormString(response);
				old_grades = gdPageData.getList();

				if (old_grades != null && old_grades.size() > 0) {

					// The "全部" entry with an empty id comes first, so server grades shift up by
					// one: the first server grade sits at index 1.
					Grade gd = new Grade();
					gd.setId("");
					gd.setName("全部");
					grades.add(gd);
					grades.addAll(old_grades);
					gradeGridViewAdapter = new GradeDialogGridViewAdapter(activity, grades);
					gv_dialog_drade.setAdapter(gradeGridViewAdapter);
					gradeGridViewAdapter.notifyDataSetChanged();
					// Highlights the first grade whose id equals defaultGradeId; if none matches,
					// nothing is highlighted.
					for (int i = 0; i < grades.size(); i++) {
						if (grades.get(i).getId().equals(defaultGradeId)) {
							gradeGridViewAdapter.setSeclection(i);
							break;
						}
					}
				} else {
					Util.showToast(activity, "目前没有数据！");
				}
			}
		});
	}

	/**
	 * 获取课程信息
	 */
	private void getCourseData(String gradeId, final String defaultCourseId) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// The grade id goes to CourseService as the "gradeId" request parameter.
		paramList.add(new Param("gradeId", (gradeId)));
		CourseService.beginGetList(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i("AAA", "arg0:" + response);
				closeProgressDialog();
				PageData<Course> csPageData = CourseService.getPageDataFormString(response);
				old_courses.clear();
				courses.clear();
				// When the response cannot be parsed, old_courses stays the list cleared just
				// above, so the empty-list branch runs.
				old_courses = csPageData == null ? old_courses : csPageData.getList();
				if (old_courses != null && old_courses.size() > 0) {
					view_line_2.setVisibility(View.VISIBLE);
					Course cs = new Course();
					cs.setId("");
					cs.setName("全部");
					courses.add(cs);
					courses.addAll(old_courses);
					courseGridViewAdapter = new CourseDialogGridViewAdapter(activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
					// A null defaultCourseId matches no entry, which happens right after a grade
					// change, so no course is highlighted then.
					for (int i = 0; i < courses.size(); i++) {
						if (courses.get(i).getId().equals(defaultCourseId)) {
							courseGridViewAdapter.setSeclection(i);
							break;
						}
					}
				} else {
					// Even with no courses, the grid gets a new adapter on the emptied list, so no
					// stale courses from the previous grade stay on screen.
					courseGridViewAdapter = new CourseDialogGridViewAdapter(activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
					view_line_2.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	// 验证用户
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			// Validation succeeded: initUI must run before initData, because initData checks
			// tag_group, which initUI binds.
			case 100:
				initUI();
				initData();
				break;
			// Codes 404 and 202 show a message and close the screen; any other code only closes
			// the progress dialog.
			case 404:
				Util.showToast(activity, "用户验证失败,请重新验证");
				finish();
				break;
			case 202:
				Util.showToast(activity, "此功能暂未支持该角色用户");
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Copies the FilterView choice into the activity's fields so the dialog opens on it later; it
	 * searches only when a grade name came with the change.
	 */
	class UserFilterViewInterface implements FilterView.OnSelectChangeListener {

		@Override
		public void onSelectChange(String gradeId, String gradeName, String courseId, String courseName, String publishId, String publishName) {
			gradename = gradeName;
			QuestionActivity.this.gradeId = gradeId;
			QuestionActivity.this.courseId = courseId;
			if (gradename != null) {
				currentFragment.setGradeId(gradeId);
				currentFragment.setCourseId(courseId);
				currentFragment.setTitle(null);
				// Setting the flag makes the next back press clear these filters rather than leave
				// the screen.
				currentFragment.setShit(true);
				currentFragment.search();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A back press calls search again without closing, so leaving the screen can take two back
		// presses after a filter or a non-empty search.
		if (currentFragment != null) {
			// A back press with the flag set clears the grade and course filters, keeps the typed
			// title and searches again instead of leaving. Only a back press with the flag already
			// cleared closes the activity. While currentFragment is null, for example before
			// validation succeeds, back closes the activity.
			if (currentFragment.isShit()) {
				currentFragment.setGradeId(null);
				currentFragment.setCourseId(null);
				// The typed title is taken again from the search box, so text typed since the last
				// search is used too.
				currentFragment.setTitle(et_search.getText().toString().trim());
				currentFragment.setShit(false);
				currentFragment.search();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

}
