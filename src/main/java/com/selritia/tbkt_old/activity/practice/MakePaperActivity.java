/*
 * Lets the user set up a self-service paper by picking a course and textbook, a question count, a
 * difficulty and a source, and by choosing to select by chapter or by knowledge point; every
 * choice is written into one MakePaperRequest. The grade comes from the saved CustomChoise
 * preference. Courses load for that grade, and picking a course loads its books; the first course
 * and the first book are taken by default when none is set. courseList and bookList are long-lived
 * lists that the dialog adapters share, so each load refills them in place and notifies the
 * adapter. The chapter or knowledge screen receives the request as an intent extra, and the make
 * button hands it to MakePaperRequest.startMakePaper.
 */
package com.selritia.tbkt_old.activity.practice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.activity.teacherprelection.CourseDialogGridViewAdapter;
import com.selritia.tbkt_old.dataservice.base.BookService;
import com.selritia.tbkt_old.dataservice.base.CourseService;
import com.selritia.tbkt_old.dataservice.base.MakePaperRequest;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Book;
import com.selritia.tbkt_old.model.category.Course;
import com.selritia.tbkt_old.model.category.CustomChoise;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.CustomGridView;
import com.selritia.tbkt_old.widget.CustomListView;

import java.util.ArrayList;

public class MakePaperActivity extends ActivityBase {
	private String gradeId;
	/**
	 * Collects every choice made on this screen; the radio listeners, dialogs and loaders all
	 * write into this one object.
	 */
	private MakePaperRequest request;
	private CustomChoise choise;
	private ViewHolder holder = new ViewHolder();
	
	// 课程对话框相关
	private CourseDialogGridViewAdapter mCourseAdapter;
	 /**
	  * Filled in place by getCourseData and never reassigned, so the course adapter and the item
	  * click handler read the same list.
	  */
	 private ArrayList<Course> courseList = new ArrayList<Course>();
	 private Dialog courseDialog;
	 private CustomGridView gv_dialog_course;
	 
	 //教材对话框相关
	 private BookListViewAdapter mBookAdapter;
	 /**
	  * Cleared when the course or grade changes; its size is part of the test in getCourseData
	  * that decides whether to default to the first course.
	  */
	 private ArrayList<Book> bookList = new ArrayList<Book>();
	 private Dialog bookDialog;
	 private CustomListView lv_dialog_book;
	 //选择方式
	 private boolean choiseMode = true;//true-按章节选择，false-按知识点选择
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makepaper_mian);
		// activity comes from ActivityBase and must be set before CustomChoise and the later
		// dialogs and loaders use it.
		activity = this;
		
		// The grade is read before initUI and initData because initData starts the course load
		// with it.
		request = new MakePaperRequest();
		choise = CustomChoise.getFormPreference(activity);
		gradeId = choise.getGradeId();
		request.setGradeId(gradeId);
		
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.rl_course = (RelativeLayout) findViewById(R.id.makepaper_rl_course);
		holder.tv_course_name = (TextView) findViewById(R.id.makepaper_tv_course_name);
		
		holder.rl_book = (RelativeLayout) findViewById(R.id.makepaper_rl_book);
		holder.tv_book_name = (TextView) findViewById(R.id.makepaper_tv_book_name);
		
		holder.rg_count = (RadioGroup) findViewById(R.id.makepaper_rg_count);
		holder.rg_level = (RadioGroup) findViewById(R.id.makepaper_rg_level);
		holder.rg_mode = (RadioGroup) findViewById(R.id.makepaper_rg_mode);
		holder.rl_choise = (RelativeLayout) findViewById(R.id.makepaper_rl_begin_choise);
		holder.tv_choise_mode = (TextView) findViewById(R.id.makepaper_tv_choisemode);
		holder.btn_ok = (Button) findViewById(R.id.makepaper_btn_begin_make);
		holder.rg_source = (RadioGroup) findViewById(R.id.makepaper_rg_souce);
		holder.rl_course.setOnClickListener(this);
		holder.rl_book.setOnClickListener(this);
		holder.rl_choise.setOnClickListener(this);
		holder.btn_ok.setOnClickListener(this);
		
		// Only the two count buttons change the total: the first maps to 5 questions and the
		// second to 10, and any other id leaves the earlier total.
		holder.rg_count.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.makepaper_rbtn_count_0){
					request.setTotal(5);
				}else if(checkedId == R.id.makepaper_rbtn_count_1){
					request.setTotal(10);
				}
			}
		});
		
		// Each level button maps in order to a difficulty from 0 to 5; for example, the third
		// button (level_2) sets 2.
		holder.rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.makepaper_rbtn_level_0){
					request.setHard(0);
				}else if(checkedId == R.id.makepaper_rbtn_level_1){
					request.setHard(1);
				}else if(checkedId == R.id.makepaper_rbtn_level_2){
					request.setHard(2);
				}else if(checkedId == R.id.makepaper_rbtn_level_3){
					request.setHard(3);
				}else if(checkedId == R.id.makepaper_rbtn_level_4){
					request.setHard(4);
				}else if(checkedId == R.id.makepaper_rbtn_level_5){
					request.setHard(5);
				}
			}
		});
		
		// Only switches which screen the begin-choice row opens in onClick and updates its prompt;
		// the request itself is not changed.
		holder.rg_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.makepaper_rbtn_mode_chapter){
					choiseMode = true;
					holder.tv_choise_mode.setText("点此开始选择章节");
				}else if(checkedId == R.id.makepaper_rbtn_mode_knowledge){
					choiseMode = false;
					holder.tv_choise_mode.setText("点此开始选择知识点");
				}
			}
		});
		
		// Source buttons map in order to share levels 0 to 3.
		holder.rg_source.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.makepaper_rbtn_souce_0){
					request.setShareLevels(0);
				}else if(checkedId == R.id.makepaper_rbtn_souce_1){
					request.setShareLevels(1);
				}else if(checkedId == R.id.makepaper_rbtn_souce_2){
					request.setShareLevels(2);
				}else if(checkedId == R.id.makepaper_rbtn_souce_3){
					request.setShareLevels(3);
				}
			}
		});
		
		
	}
	
	@Override
	public void initData() {
		// Only courses are fetched here; books follow once a course is set, either from the course
		// load or from a course click.
		getCourseData(gradeId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the grade was just read in onCreate, so usually nothing reloads;
		// after the grade is changed elsewhere, the old course and book no longer apply.
		choise = CustomChoise.getFormPreference(activity);
		if (!gradeId.equals(choise.getGradeId())) {
			gradeId = choise.getGradeId();
			request.setGradeId(gradeId);
			// Clearing the course id and the book list lets the course load below pick the new
			// grade's first course and then load its books, since it takes that default only when
			// both are empty.
			request.setCourseId(null);
			request.setCourseName(null);
			request.setBookId(null);
			request.setBookName(null);
			bookList.clear();
			refreshTextView();
			getCourseData(gradeId);
		}
		CustomChoise.checkHasSetCourse(activity);
	}
	
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("自助组卷"));
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.makepaper_rl_course) {
			showChoiseCourseDialog();

		} else if (v.getId() == R.id.makepaper_rl_book) {
			showChoiseBookDialog();

		} else if (v.getId() == R.id.makepaper_rl_begin_choise) {
			// choiseMode comes from rg_mode: true opens chapter choice and false opens
			// knowledge-point choice, and both screens receive the current request as the
			// "request" extra.
			if(choiseMode){
				Intent intent = new Intent(activity,ChoiseChapterActivity.class);
				intent.putExtra("request", request);
				startActivity(intent);
			}else{
				Intent intent = new Intent(activity,ChoiseCSKnowledgeActivity.class);
				intent.putExtra("request", request);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.makepaper_btn_begin_make) {
			// The whole request, including any defaults filled in by the loaders, goes to
			// startMakePaper.
			MakePaperRequest.startMakePaper(request, activity);
		} 
	}
	
	/**
	 * 课程选择Dialog
	 */
	private void showChoiseCourseDialog() {
		// A new dialog and adapter are built on each open; the adapter wraps courseList itself, so
		// courses that arrive later show through notifyDataSetChanged in getCourseData.
		courseDialog = new Dialog(activity, R.style.dialog_style);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.dialog_choise_course, null);

		gv_dialog_course = (CustomGridView)view.findViewById(R.id.gv_dialog_course);
		// When courses are missing, a load is started and the dialog first opens empty, then fills
		// when the response arrives.
		if(courseList == null || courseList.size() == 0 ){
			getCourseData(gradeId);
		}
		mCourseAdapter = new CourseDialogGridViewAdapter(activity, courseList);
		gv_dialog_course.setAdapter(mCourseAdapter);
		gv_dialog_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				mCourseAdapter.setSeclection(position);
				mCourseAdapter.notifyDataSetChanged();
				request.setCourseId(courseList.get(position).getId());
				request.setCourseName(courseList.get(position).getName());
				// The old book does not belong to the new course; clearing its id lets getBookData
				// pick the new course's first book.
				request.setBookId(null);
				request.setBookName(null);
				// Clearing also empties the list the open book adapter holds, since it shares this
				// object.
				bookList.clear();
				getBookData(gradeId, request.getCourseId());
				refreshTextView();
				courseDialog.dismiss();
			}
		});

		// 弹出层设置
		courseDialog.setContentView(view);
		WindowManager.LayoutParams params = courseDialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The dialog is 85% of the screen width, for example 918 px on a 1080 px wide screen; the
		// int cast drops any fraction.
		params.width = (int) (display.getWidth() * 0.85);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		courseDialog.getWindow().setAttributes(params);
		courseDialog.show();
	}
	
	/**
	 * 教材选择dialog
	 */
	private void showChoiseBookDialog() {
		// bookList is set when declared and is only ever refilled from the response, so this
		// branch is not reached in the shown code.
		if(bookList == null){
			getBookData(gradeId, request.getCourseId());
		}
		bookDialog = new Dialog(activity, R.style.dialog_style);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.dialog_choise_book, null);
		
		lv_dialog_book = (CustomListView)view.findViewById(R.id.lv_dialog_book);
		// The adapter wraps bookList itself, so it shows whatever the last book load put there, or
		// nothing while a course change is still loading.
		mBookAdapter = new BookListViewAdapter(activity, bookList);
		lv_dialog_book.setAdapter(mBookAdapter);

		// 弹出层设置
		bookDialog.setContentView(view);
		// Sized the same way as the course dialog.
		WindowManager.LayoutParams params = bookDialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		params.width = (int) (display.getWidth() * 0.85);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		bookDialog.getWindow().setAttributes(params);
		bookDialog.show();
	}
	
	/**
	 * 获取课程列表
	 * 
	 * @param gradeId
	 */
	private void getCourseData(String gradeId) {
		// The progress dialog is closed in onSuccess before the response is parsed.
		openProgressDialog();
		
		final ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		
		CourseService.beginGetList(paramList, new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						closeProgressDialog();
						PageData<Course> csPageData = CourseService.getPageDataFormString(response);
						// A null list and an empty list get separate toasts, and in both cases
						// courseList keeps its previous contents.
						if (csPageData.getList() != null) {
							if (csPageData.getList().size() > 0) {
								// Refills the same list object, so an open course adapter shows
								// the new courses, and item clicks read this list by position.
								courseList.clear();
								courseList.addAll(csPageData.getList());
								// Defaults to the first course and loads its books only when
								// nothing is chosen yet.
								if(TextUtils.isEmpty(request.getCourseId()) && bookList.size() < 1){
									request.setCourseId(courseList.get(0).getId());
									request.setCourseName(courseList.get(0).getName());
									refreshTextView();
									getBookData(gradeId, request.getCourseId());
								}
								// mCourseAdapter stays null until the course dialog has been
								// opened once.
								if (mCourseAdapter != null) {
									mCourseAdapter.notifyDataSetChanged();
								}
							} else {
								Util.showToast(activity, "科目列表为空");
							}
						} else {
							Util.showToast(activity, "获取不到科目列表");
						}
					}
				});
	}
	
	/**
	 * 获取教材列表
	 * @param gradeId
	 * @param courseId
	 */
	private void getBookData(String gradeId, String courseId) {
		// Both outcomes below close the progress dialog.
		openProgressDialog();
		
		final ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		paramList.add(new Param("courseId", courseId));
		BookService.beginGetBookList(paramList, new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						closeProgressDialog();
						PageData<Book> pageData = BookService.getBookPageDataFormString(response);
						if (pageData.getList() != null) {
							if (pageData.getList().size() > 0) {
								// The list is filled rather than replaced, so an adapter built
								// earlier holds the same list; notifyDataSetChanged below
								// shows the new books.
								bookList.clear();
								bookList.addAll(pageData.getList());
								// The first book is taken only when no book is chosen, which a
								// course or grade change ensures; for example, after a new course
								// is picked, its first book becomes the request's book.
								if(TextUtils.isEmpty(request.getBookId()) ){
									request.setBookId(bookList.get(0).getId());
									request.setBookName(bookList.get(0).getName());
									refreshTextView();
								}
								// Null until the book dialog has been opened once.
								if (mBookAdapter != null) {
									mBookAdapter.notifyDataSetChanged();
								}
							} else {
								Util.showToast(activity, "教材列表为空");
							}
						} else {
							Util.showToast(activity, "获取不到教材列表");
						}
					}
					@Override
					public void onFailure(Throwable arg0) {
						closeProgressDialog();
						Util.showToast(activity, "获取教材列表出错");
					}
				});
	}
	
	/**
	 * Lists books with one check box each; checking or unchecking any row selects that book and
	 * closes bookDialog.
	 */
	class BookListViewAdapter extends BaseAdapter{
		private ArrayList<Book> books;
		private Context context;
		
		public BookListViewAdapter(Context context,ArrayList<Book> bookList){
			this.context = context;
			this.books = bookList;
		}
		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(context);
			// A fresh row is inflated on every call, so convertView is not reused and no old
			// listener carries over.
			View view = li.inflate(R.layout.book_listview_item, null);
			final TextView tv_bookName = (TextView) view.findViewById(R.id.txt_book);
			final CheckBox cb_book = (CheckBox) view.findViewById(R.id.cb_book_choice);
			tv_bookName.setText(books.get(position).getName());
			
			// getBookId() must not be null here; rows exist only once a book load has filled
			// bookList, and that load also fills an empty book id. The chosen row is checked and
			// scrolled into view.
			if(request.getBookId().equals(books.get(position).getId())){
				cb_book.setChecked(true);
				lv_dialog_book.setSelection(position);
			}else{
				cb_book.setChecked(false);
			}
			// The listener is attached after setChecked so the initial state set above does not
			// fire it; any later toggle, on or off, selects this row's book.
			cb_book.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					request.setBookId(books.get(position).getId());
					request.setBookName(bookList.get(position).getName());
					refreshTextView();
					bookDialog.dismiss();
				}
			});

			return view;
		}
	}
	
	/**
	 * Names left null, as after a grade or course change, show as empty text.
	 */
	private void refreshTextView(){
		holder.tv_course_name.setText(request.getCourseName());
		holder.tv_book_name.setText(request.getBookName());
	}
	
	/**
	 * Holds views found once in initUI and kept for the listeners and refreshTextView.
	 */
	static class ViewHolder {
		RelativeLayout rl_course;
		RelativeLayout rl_book;
		RelativeLayout rl_choise;
		TextView tv_course_name;
		TextView tv_book_name;
		TextView tv_choise_mode;
		RadioGroup rg_count;
		RadioGroup rg_level;
		RadioGroup rg_mode;
		RadioGroup rg_source;
		Button btn_ok;
	}

}
