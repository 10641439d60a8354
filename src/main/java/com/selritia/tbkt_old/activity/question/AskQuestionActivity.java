/*
 * Screen for writing a homework question, tagging it with a grade and course, and attaching up to
 * five photos before submitting. On start it fetches the grade list and selects the first grade.
 * Selecting a grade clears the course and loads that grade's courses, whose first entry then
 * becomes the course. Photos come from the gallery or the camera; each is scaled into a local file
 * whose File is queued for upload. The text, grade, course and queued files are sent together, and
 * success closes the screen with RESULT_OK.
 */
package com.selritia.tbkt_old.activity.question;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.android.displayingbitmaps.util.ImageResizer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.base.CourseService;
import com.selritia.tbkt_old.dataservice.base.GradeService;
import com.selritia.tbkt_old.dataservice.question.QuestionService;
import com.selritia.tbkt_old.model.category.Course;
import com.selritia.tbkt_old.model.category.Grade;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zenbenia.myqq.Config;
import org.zenbenia.myqq.Utils;

public class AskQuestionActivity extends ActivityBase {

	private Button btn_grade;

	private Button btn_course;

	private EditText et_ask_question;

	private Button btn_ask_question;

	/**
	 * Null until the grade request returns; the grade button reports a network error while it is
	 * null.
	 */
	private List<Grade> grades;

	/**
	 * Replaced on each grade change by the course request for that grade; the course button does
	 * nothing while it is null.
	 */
	private List<Course> courses;

	private Grade grade;

	private Course course;

	private LinearLayout ll_add_photo;

	private Dialog sendImageDialog;

	/**
	 * Scaled local copies, in the order they were added, sent with the question; a new one can be
	 * added only while fewer than five are held.
	 */
	private List<File> photos = new ArrayList<File>();

	/**
	 * MediaStore row the camera writes into; onActivityResult reads it after capture because the
	 * camera result carries no URI of its own here.
	 */
	private Uri lastCapturedImageUri;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final static int REQUEST_SELECT_IMAGE = 0;
	private final static int REQUEST_CAPTURE_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is recreated while the camera is open, the target URI is restored here
		// so the returning capture can still be processed.
		if (savedInstanceState != null) {
			lastCapturedImageUri = savedInstanceState.getParcelable("lastCapturedImageUri");
		}

		setContentView(R.layout.question_ask_page);
		// initActionBar builds its ActionBar from this field.
		activity = this;
		initUI();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("lastCapturedImageUri", lastCapturedImageUri);
	}

	@Override
	protected void initUI() {

		super.initUI();
		btn_grade = (Button) findViewById(R.id.btn_grade);
		btn_course = (Button) findViewById(R.id.btn_course);
		btn_ask_question = (Button) findViewById(R.id.btn_ask_question);
		et_ask_question = (EditText) findViewById(R.id.et_ask_question);
		ll_add_photo = (LinearLayout) findViewById(R.id.ll_add_photo);
		btn_grade.setOnClickListener(this);
		btn_course.setOnClickListener(this);
		btn_ask_question.setOnClickListener(this);
		ll_add_photo.setOnClickListener(this);

		final DialogInterface.OnClickListener onSelectItems = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// which is 0 or 1, matching the two dialog items in the order "相册" then "拍照".
				int requestCode = -1;
				switch (which) {
				case 0:
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					requestCode = REQUEST_SELECT_IMAGE;
					break;
				case 1:
					// Inserting an empty row gives a content URI to pass as EXTRA_OUTPUT, so the
					// full-size photo lands there rather than coming back as a thumbnail.
					lastCapturedImageUri = AskQuestionActivity.this.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCapturedImageUri);
					requestCode = REQUEST_CAPTURE_IMAGE;
					break;
				}
				AskQuestionActivity.this.startActivityForResult(intent, requestCode);
			}
		};
		sendImageDialog = new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(new String[] { "相册", "拍照" }, onSelectItems)
				.create();

	}

	@Override
	public void initActionBar() {

		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("问作业"));
	}

	@Override
	public void initData() {

		super.initData();
		final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A null or empty parse result is treated as a network error. Otherwise the first
				// grade is selected, which in turn starts the course request.
				grades = GradeService.getListDataFormString(content);
				if (grades == null || grades.isEmpty()) {
					Util.showToast(AskQuestionActivity.this, "获取年级数据时出现网络错误！");
				} else {
					setGrade(grades.get(0));
				}
			}

		};
		// The grade list is requested with no parameters.
		GradeService.beginGetList(new ArrayList<Param>(), handler);
	}

	/**
	 * Turns a picked or captured image into a local copy of at most about 500x500, records it for
	 * upload and adds a 50dp thumbnail to the photo row. A failed read, decode or write shows a
	 * message and adds nothing.
	 */
	void processImage(Uri uri) {
		try {
			File sourceImageFile = Utils.getSelectedImageFile(this, uri);
			File viewingImageFile = Utils.getViewingImageFile(this, sourceImageFile.getAbsolutePath(), ".jpg");

			// Reuse an existing scaled copy, otherwise write a downsampled one
			if (viewingImageFile.isFile()) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(viewingImageFile.getAbsolutePath(), o);
				int ow = o.outWidth, oh = o.outHeight;

			} else {
				final Bitmap resized = ImageResizer.decodeSampledBitmapFromFile(sourceImageFile.getAbsolutePath(), 500,
						500, null);
				if (resized == null) {
					Util.showToast(this, "图片读取失败！");
					return;
				}
				int rw = resized.getWidth(), rh = resized.getHeight();
				
				viewingImageFile.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(viewingImageFile);
				resized.compress(Config.imageCompressFormat, Config.sentImageCompressQuality, os);
				os.close();

				resized.recycle();
			}
			// Only reached after a successful scale and write, or when a scaled copy already
			// existed, so the list holds only files that exist.
			photos.add(viewingImageFile);
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(BitmapFactory.decodeFile(viewingImageFile.getAbsolutePath()));
			// Converts 50dp to pixels, e.g. density 2.0 gives a 100x100 px thumbnail.
			int widthHeight = (int) (50 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthHeight, widthHeight);
			// These margins are raw pixels, not dp.
			layoutParams.setMargins(10, 0, 10, 0);
			iv.setLayoutParams(layoutParams);
			ll_add_photo.addView(iv);
		} catch (IOException e) {
			Util.showToast(this, "图片读取失败！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks or captures are ignored, so nothing is added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_SELECT_IMAGE:
				// For a gallery pick the chosen image URI arrives in the result intent.
				processImage(data.getData());
				break;
			case REQUEST_CAPTURE_IMAGE:
				processImage(lastCapturedImageUri);
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_grade) {

			// The list stays null when the grade request has not yet returned or did not parse.
			if (grades == null) {
				Util.showToast(this, "获取年级数据时出现网络错误！");
				return;
			}
			String[] names = new String[grades.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = (grades.get(i).getName());
			}
			new AlertDialog.Builder(this).setTitle("选择年级").setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Grade newGrade = grades.get(which);
					// Reference comparison: picking the grade already selected skips reloading its
					// courses and keeps the current course.
					if (newGrade != grade)
						setGrade(newGrade);
				}
			}).show();
		} else if (v.getId() == R.id.btn_course) {
			// No courses loaded yet, so the tap is silently ignored.
			if (courses == null) {
				return;
			}
			String[] names = new String[courses.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = (courses.get(i).getName());
			}
			new AlertDialog.Builder(this).setTitle("选择科目").setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Course newCourse = courses.get(which);
					setCourse(newCourse);
				}
			}).show();
		} else if (v.getId() == R.id.btn_ask_question) {
			// The trimmed text is sent as both title and content.
			String content = et_ask_question.getText().toString().trim();
			if (content.length() == 0) {
				Util.showToast(this, "请输入问题内容！");
				return;
			} else if (course == null) {
				Util.showToast(this, "请选择科目！");
				return;
			} else {

				final ProgressDialog progressDialog = Utils.newProgressDialog(this, "提交", "正在提交问题...", false, false);
				progressDialog.show();

				// gradeCourseName joins the two names, e.g. grade "G3" and course "Math" give
				// "G3/Math".
				QuestionService.beginAdd(new ArrayList<Param>(Arrays.asList(new Param("gradeId", grade.getId()),
						new Param("courseId", course.getId()), new Param("gradeCourseName", String.format("%s/%s",
								grade.getName(), course.getName())), new Param("title", content), new Param("content",
						content))), photos, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// On failure the dialog is dismissed but text and photos are kept, so the
						// user can submit again.
						progressDialog.dismiss();
						Util.showToast(AskQuestionActivity.this, "网络出错！");
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						progressDialog.dismiss();
						// RESULT_OK tells the caller that a question was added.
						AskQuestionActivity.this.setResult(RESULT_OK);
						AskQuestionActivity.this.finish();
					}
				});
			}
		} else if (v.getId() == R.id.ll_add_photo) {
			// The check runs before the picker opens, so at most five photos are held; e.g. with
			// four held, one more may be added.
			if (photos.size() < 5) {
				sendImageDialog.show();
			} else {
				Util.showToast(this, "最多只能上传5张照片");
			}
		}

	}

	/**
	 * Changing the grade clears the course first and then reloads the course list for the new
	 * grade. Until that request returns, course stays null, and submitting in that window is
	 * refused.
	 */
	private void setGrade(Grade grade) {
		this.grade = grade;
		btn_grade.setText(grade.getName());

		setCourse(null);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// An empty or unparseable list leaves course null, so submitting is refused until
				// a course exists.
				courses = CourseService.getListDataFormString(content);
				if (courses != null && !courses.isEmpty()) {
					setCourse(courses.get(0));
				}
			}
		};
		ArrayList<Param> params = new ArrayList<Param>(Arrays.asList(new Param("gradeId", grade.getId())));
		CourseService.beginGetList(params, handler);
	}

	private void setCourse(Course course) {
		this.course = course;
		// Passing null clears the button text while the next course list loads.
		btn_course.setText(course != null ? course.getName() : null);
	}
}
