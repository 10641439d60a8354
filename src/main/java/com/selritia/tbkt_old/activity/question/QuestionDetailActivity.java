/*
 * Shows one question with its best answer and all answers, and lets the user post an answer with
 * up to five photos. onCreate reads the question id, restores a pending camera URI, wires the
 * views in initUI, then calls initData. initData chains three asynchronous requests: the question,
 * then the user's own answers, then all answers. The last callback builds the list header and the
 * answers adapter. Picked or captured photos come back through onActivityResult to processImage,
 * which stores a resized copy and adds a thumbnail. Submitting posts the text and photos, then
 * reruns initData, which clears the form and reloads the list.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.displayingbitmaps.util.ImageResizer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.question.QuestionAnswerService;
import com.selritia.tbkt_old.dataservice.question.QuestionService;
import com.selritia.tbkt_old.model.question.Question;
import com.selritia.tbkt_old.model.question.QuestionAnswer;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.io.FileUtils;
import org.zenbenia.myqq.Config;
import org.zenbenia.myqq.Utils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos list and the thumbnail strip ll_photos move together: processImage appends to both,
 * and initData clears both.
 */
public class QuestionDetailActivity extends ActivityBase {
	private ListView listView;
	/**
	 * Month and day are not zero-padded, so month 3, day 5 prints as the year followed by -3-5.
	 */
	private Format format = new SimpleDateFormat("yyyy-M-d");

	/**
	 * Resized image files that will be uploaded with the next answer, in the order they were
	 * added; onClick caps the count at five.
	 */
	private List<File> photos = new ArrayList<File>();
	private Button btn_add_photo, btn_answer;
	private EditText et_answer;
	private LinearLayout ll_photos;

	/**
	 * Read from the launching intent and sent with every request this screen makes.
	 */
	private String questionId;

	/**
	 * Built once in initUI and reused each time the add-photo button is pressed.
	 */
	private Dialog sendImageDialog;
	/**
	 * The request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_SELECT_IMAGE = 0;
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	/**
	 * MediaStore entry the camera writes into. It is saved in onSaveInstanceState and restored in
	 * onCreate so the capture result can still find the image if the activity is recreated while
	 * the camera is open; the capture case reads the image from here, not from the result intent.
	 */
	private Uri lastCapturedImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_view);
		activity = this;
		// The extra key must match the one the caller puts on the intent.
		questionId = getIntent().getStringExtra("questionId");
		// A saved state exists only when the activity is being recreated, so a fresh launch starts
		// with no pending capture URI.
		if (savedInstanceState != null)
			lastCapturedImageUri = savedInstanceState
					.getParcelable("lastCapturedImageUri");
		// initUI must run before initData, because initData clears et_answer and ll_photos and
		// sets the adapter on listView, all of which initUI looks up.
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
		listView = (ListView) this.findViewById(R.id.listView);
		btn_add_photo = (Button) this.findViewById(R.id.btn_add_photo);
		et_answer = (EditText) this.findViewById(R.id.et_answer);
		btn_answer = (Button) this.findViewById(R.id.btn_answer);
		ll_photos = (LinearLayout) this.findViewById(R.id.ll_photos);
		// Both buttons go to this activity's onClick, which branches on the view id.
		btn_add_photo.setOnClickListener(this);
		btn_answer.setOnClickListener(this);
		// The first dialog item opens the gallery picker. The second creates an empty MediaStore
		// image entry and asks the camera to write into it.
		sendImageDialog = new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(new String[] { "相册", "拍照" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								int requestCode = -1;
								switch (which) {
								case 0:
									intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									requestCode = REQUEST_SELECT_IMAGE;
									break;
								case 1:
									// The entry is created before the camera starts so the camera
									// has a destination URI; keeping it in the field lets
									// onActivityResult process that same image.
									lastCapturedImageUri = getContentResolver()
											.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													new ContentValues());
									intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											lastCapturedImageUri);
									requestCode = REQUEST_CAPTURE_IMAGE;
									break;
								}
								// With two items, which is only 0 or 1, so both an intent and a
								// request code are always set before this call.
								startActivityForResult(intent, requestCode);
							}
						}).create();
	}

	@Override
	public void initActionBar() {
		// Title text in the centre; a text button on the right opens AskQuestionActivity.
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
				Util.startActivity(activity, AskQuestionActivity.class);
			}
		});

		actionBar.setRightView(ask);
	}

	/**
	 * Turns a picked or captured image into an upload file. The source file's path maps to a
	 * viewing file with a .jpg suffix; if that file already exists it is reused, otherwise the
	 * source is decoded downsampled toward 500 by 500, compressed into it and released. The file
	 * is then added to photos and shown as a 50 dp square thumbnail.
	 */
	void processImage(Uri selectedImage) {
		try {
			File srcFile = Utils.getSelectedImageFile(this, selectedImage);
			File dstFile = Utils.getViewingImageFile(this,
					srcFile.getAbsolutePath(), ".jpg");
			// Reusing the existing file skips decoding and compressing again; inJustDecodeBounds
			// reads only the header, so no pixels are allocated.
			if (dstFile.isFile()) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(dstFile.getAbsolutePath(), options);
				int width = options.outWidth;
				int height = options.outHeight;
			} else {
				final Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(
						srcFile.getAbsolutePath(), 500, 500, null);
				// A source that cannot be decoded shows a message and adds nothing to photos.
				if (bitmap == null) {
					Util.showToast(this, "无法读取该图片");
					return;
				}
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// Creates the cache directory the first time an image is written there.
				dstFile.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(dstFile);
				// The compression format and quality both come from Config.
				bitmap.compress(Config.imageCompressFormat, Config.sentImageCompressQuality, os);
				os.close();
				// The pixels are released once the file is written; the thumbnail below decodes
				// from the file instead.
				bitmap.recycle();
			}

			// The file is recorded only after it exists on disk, so onClick uploads only files
			// that were written.
			photos.add(dstFile);
			ImageView im = new ImageView(this);
			im.setScaleType(ImageView.ScaleType.CENTER_CROP);
			im.setImageBitmap(BitmapFactory.decodeFile(dstFile
					.getAbsolutePath()));
			// The 50 dp size becomes pixels through the display density; at density 2.0 it is 100
			// by 100 px. The 10 margins are raw pixels.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					(int) (50 * getResources().getDisplayMetrics().density),
					(int) (50 * getResources().getDisplayMetrics().density));
			layout.setMargins(10, 0, 10, 0);
			im.setLayoutParams(layout);
			ll_photos.addView(im);

		} catch (IOException e) {
			// Failing to read or write the image shows a message and adds nothing.
			Util.showToast(this, "无法读取该图片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or capture returns here and leaves photos unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_SELECT_IMAGE: {
			// The gallery returns the chosen image's URI in the result intent.
			processImage(data.getData());
		}
			break;
		case REQUEST_CAPTURE_IMAGE: {
			// The camera result is read from the URI created before the capture started.
			processImage(lastCapturedImageUri);
		}
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Clearing the text, photo files and thumbnails together keeps the upload list matched to
		// what is shown.
		et_answer.setText(null);
		photos.clear();
		ll_photos.removeAllViews();

		ArrayList<Param> params = new ArrayList<Param>(Arrays.asList(new Param(
				"id", questionId)));
		QuestionService.beginGetDataByID(params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						final Question question = QuestionService
								.getItemDataFormString(content);

						// Page 1 with page size 100, so at most 100 of the user's answers are
						// fetched; the all-answers request below uses the same limit.
						ArrayList<Param> params = new ArrayList<Param>(Arrays.asList(new Param(
								"pageNum", "1"), new Param("pageSize", "100"),
								new Param("questionId", questionId)));
						QuestionAnswerService.beginGetPageDataMy(params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										List<QuestionAnswer> myAnswers = QuestionAnswerService
												.getPageDataFormString(content)
												.getList();
										// Reversed in place so the list shows these answers in the
										// opposite order to the server response.
										Collections.reverse(myAnswers);

										ArrayList<Param> params = new ArrayList<Param>(
												Arrays.asList(new Param(
														"pageNum", "1"),
														new Param("pageSize",
																"100"),
														new Param("questionId",
																questionId)));
										QuestionAnswerService
												.beginGetPageData(
														params,
														new AsyncHttpResponseHandler() {
															@Override
															public void onSuccess(
																	String content) {
																super.onSuccess(content);
																List<QuestionAnswer> allAnswers = QuestionAnswerService
																		.getPageDataFormString(
																				content)
																		.getList();
																// Reversed the same way as myAnswers, so both groups
																// keep the same order.
																Collections
																		.reverse(allAnswers);

																// own answers first, then the remaining answers
																final List<QuestionAnswer> viewAnswers = ListUtils
																		.union(myAnswers,
																				ListUtils
																						.subtract(
																								allAnswers,
																								myAnswers));

																// A new header is inflated on every load and holds
																// the question and its best answer; setAdapter below
																// replaces any earlier header.
																View header = getLayoutInflater()
																		.inflate(
																				R.layout.question_detail,
																				null);

																TextView name = (TextView) header
																		.findViewById(R.id.tv_name);
																name.setText(question
																		.getCreateUserName());
																TextView time = (TextView) header
																		.findViewById(R.id.tv_time);
																time.setText(format
																		.format(new Date(
																				question.getCreateTime())));
																TextView questionContent = (TextView) header
																		.findViewById(R.id.tv_content);
																questionContent.setText(question
																		.getContent());
																// This local ll_photos is the header's image strip
																// and hides the field of the same name, the strip of
																// thumbnails for the new answer.
																final LinearLayout ll_photos = (LinearLayout) header
																		.findViewById(R.id.ll_photos);
																ll_photos
																		.removeAllViews();
																// Each question image gets a 100 dp square. A cached
																// file is shown at once; otherwise it is downloaded
																// on its own thread and added when the copy
																// finishes, so uncached images appear in the order
																// their downloads complete.
																for (final String url : question
																		.getImages()) {
																	final int size = (int) (100 * getResources()
																			.getDisplayMetrics().density);
																	ImageView imageView = new ImageView(
																			QuestionDetailActivity.this);
																	LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
																			size,
																			size);
																	layout.setMargins(
																			5,
																			0,
																			5,
																			0);
																	imageView
																			.setLayoutParams(layout);
																	imageView
																			.setScaleType(ImageView.ScaleType.CENTER_CROP);

																	final File file = Utils
																			.getCachedImageFile(
																					QuestionDetailActivity.this,
																					url);
																	if (file.isFile()) {
																		imageView
																				.setImageBitmap(BitmapFactory
																						.decodeFile(file
																								.getAbsolutePath()));
																		ll_photos
																				.addView(imageView);
																	} else {
																		new Thread(
																				new Runnable() {
																					@Override
																					public void run() {
																						try {
																							FileUtils
																									.copyURLToFile(
																											new URL(
																													url),
																											file);
																							// View changes must run on the UI thread, so the
																							// decoded file is handed back to it after the
																							// background copy.
																							runOnUiThread(new Runnable() {
																								@Override
																								public void run() {
																									imageView
																											.setImageBitmap(BitmapFactory
																													.decodeFile(file
																															.getAbsolutePath()));
																									ll_photos
																											.addView(imageView);
																								}
																							});
																						} catch (IOException e) {
																							// A failed download is only logged; the image is
																							// never added to the strip.
																							e.printStackTrace();
																						}
																					}
																				})
																				.start();
																	}

																	// Tapping opens the cached file in an image viewer.
																	// An image still downloading is not yet in the strip
																	// and so cannot be tapped.
																	imageView
																			.setOnClickListener(new View.OnClickListener() {
																				@Override
																				public void onClick(
																						View v) {
																					Intent intent = new Intent(
																							Intent.ACTION_VIEW);
																					intent.setDataAndType(
																							Uri.fromFile(file),
																							"image/*");
																					startActivity(intent);
																				}
																			});
																}

																QuestionAnswer bestAnswer = question
																		.getBestAnswer();
																// The best answer block is made visible only when
																// the question has one; its images get the same
																// cache-or-download handling as the question's.
																if (bestAnswer != null) {
																	header.findViewById(
																			R.id.rl_best_answer)
																			.setVisibility(
																					View.VISIBLE);
																	((TextView) header
																			.findViewById(R.id.tv_best_name))
																			.setText(bestAnswer
																					.getCreateUserName());
																	((TextView) header
																			.findViewById(R.id.tv_best_time))
																			.setText(format
																					.format(new Date(
																							bestAnswer
																									.getCreateTime())));
																	((TextView) header
																			.findViewById(R.id.tv_best_content))
																			.setText(bestAnswer
																					.getContent());

																	final LinearLayout ll_best_photos = (LinearLayout) header
																			.findViewById(R.id.ll_best_photos);
																	ll_best_photos
																			.removeAllViews();
																	for (final String url : bestAnswer
																			.getImages()) {
																		final int size = (int) (100 * getResources()
																				.getDisplayMetrics().density);
																		ImageView imageView = new ImageView(
																				QuestionDetailActivity.this);
																		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
																				size,
																				size);
																		layout.setMargins(
																				5,
																				0,
																				5,
																				0);
																		imageView
																				.setLayoutParams(layout);
																		imageView
																				.setScaleType(ImageView.ScaleType.CENTER_CROP);

																		final File file = Utils
																				.getCachedImageFile(
																						QuestionDetailActivity.this,
																						url);
																		if (file.isFile()) {
																			imageView
																					.setImageBitmap(BitmapFactory
																							.decodeFile(file
																									.getAbsolutePath()));
																			ll_best_photos
																					.addView(imageView);
																		} else {
																			new Thread(
																					new Runnable() {
																						@Override
																						public void run() {
																							try {
																								FileUtils
																										.copyURLToFile(
																												new URL(
																														url),
																												file);
																								runOnUiThread(new Runnable() {
																									@Override
																									public void run() {
																										imageView
																												.setImageBitmap(BitmapFactory
																														.decodeFile(file
																																.getAbsolutePath()));
																										ll_best_photos
																												.addView(imageView);
																									}
																								});
																							} catch (IOException e) {
																								e.printStackTrace();
																							}
																						}
																					})
																					.start();
																		}

																		imageView
																				.setOnClickListener(new View.OnClickListener() {
																					@Override
																					public void onClick(
																							View v) {
																						Intent intent = new Intent(
																								Intent.ACTION_VIEW);
																						intent.setDataAndType(
																								Uri.fromFile(file),
																								"image/*");
																						startActivity(intent);
																					}
																				});
																	}
																}

																// HeaderViewListAdapter puts the header as the only
																// header row, with no footers, and offsets positions
																// before calling the inner adapter, so position 0 in
																// getView is the first answer, not the header.
																ListView.FixedViewInfo fi = listView.new FixedViewInfo();
																fi.view = header;
																listView.setAdapter(new HeaderViewListAdapter(
																		new ArrayList<ListView.FixedViewInfo>(
																				Arrays.asList(fi)),
																		null,
																		new BaseAdapter() {
																			@Override
																			public int getCount() {
																				return viewAnswers
																						.size();
																			}

																			@Override
																			public Object getItem(
																					int position) {
																				return viewAnswers
																						.get(position);
																			}

																			@Override
																			public long getItemId(
																					int position) {
																				// Row ids are just positions in viewAnswers.
																				return position;
																			}

																			@Override
																			public View getView(
																					int position,
																					View convertView,
																					ViewGroup parent) {
																				// Recycled rows keep their old views, so every field
																				// below is set again and the photo strip is emptied
																				// on each bind.
																				if (convertView == null)
																					convertView = getLayoutInflater()
																							.inflate(
																									R.layout.question_answer_detail,
																									null);
																				final QuestionAnswer answer = viewAnswers
																						.get(position);
																				((TextView) convertView
																						.findViewById(R.id.tv_name))
																						.setText(answer
																								.getCreateUserName());
																				((TextView) convertView
																						.findViewById(R.id.tv_time))
																						.setText(format
																								.format(new Date(
																										answer.getCreateTime())));
																				((TextView) convertView
																						.findViewById(R.id.tv_content))
																						.setText(answer
																								.getContent());

																				final LinearLayout ll_photos = (LinearLayout) convertView
																						.findViewById(R.id.ll_photos);
																				ll_photos
																						.removeAllViews();
																				// Each bind puts a fresh token on the row's strip. A
																				// download that finishes after the row has been
																				// rebound to another answer finds a different tag
																				// and drops its image.
																				final Object bindToken = new Object();
																				ll_photos.setTag(bindToken);
																				for (final String url : answer
																						.getImages()) {
																					final int size = (int) (100 * getResources()
																							.getDisplayMetrics().density);
																					ImageView imageView = new ImageView(
																							QuestionDetailActivity.this);
																					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
																							size,
																							size);
																					layout.setMargins(
																							5,
																							0,
																							5,
																							0);
																					imageView
																							.setLayoutParams(layout);
																					imageView
																							.setScaleType(ImageView.ScaleType.CENTER_CROP);

																					final File file = Utils
																							.getCachedImageFile(
																									QuestionDetailActivity.this,
																									url);
																					if (file.isFile()) {
																						imageView
																								.setImageBitmap(BitmapFactory
																										.decodeFile(file
																												.getAbsolutePath()));
																						ll_photos
																								.addView(imageView);
																					} else {
																						// A missing thumbnail is downloaded into the cache
																						// file on a new thread. It is added to the row on
																						// the UI thread only once the copy has finished, and
																						// only if the row has not been bound again. A
																						// download error is logged and the image skipped.
																						new Thread(
																								new Runnable() {
																									@Override
																									public void run() {
																										try {
																											FileUtils
																													.copyURLToFile(
																															new URL(
																																	url),
																															file);
																											runOnUiThread(new Runnable() {
																												@Override
																												public void run() {
																													if (ll_photos.getTag() != bindToken)
																														return;
																													imageView
																															.setImageBitmap(BitmapFactory
																																	.decodeFile(file
																																			.getAbsolutePath()));
																													ll_photos
																															.addView(imageView);
																												}
																											});
																										} catch (IOException e) {
																											e.printStackTrace();
																										}
																									}
																								})
																								.start();
																					}

																					imageView
																							.setOnClickListener(new View.OnClickListener() {
																								@Override
																								public void onClick(
																										View v) {
																									Intent intent = new Intent(
																											Intent.ACTION_VIEW);
																									intent.setDataAndType(
																											Uri.fromFile(file),
																											"image/*");
																									startActivity(intent);
																								}
																							});
																				}

																				// The zan count, icon and text color all follow the
																				// answer's hasZaned flag, with one icon and color
																				// for each state.
																				final Button btn_zan = (Button) convertView
																						.findViewById(R.id.btn_zan);
																				btn_zan.setText(String
																						.valueOf(answer
																								.getZanNum()));
																				btn_zan.setCompoundDrawablesWithIntrinsicBounds(
																						answer.isHasZaned() ? R.drawable.question_zan
																								: R.drawable.question_zan_disabled,
																						0,
																						0,
																						0);
																				btn_zan.setTextColor(answer
																						.isHasZaned() ? 0xFFF3A21B
																						: 0xFF868686);
																				// On a successful update the flag is flipped and the
																				// count moved by one: an answer at 3 and zaned
																				// becomes 2 and not zaned. The local state and
																				// button change before the response is parsed, so a
																				// body without a data string still updates the
																				// button but shows no toast.
																				btn_zan.setOnClickListener(new View.OnClickListener() {
																					@Override
																					public void onClick(
																							View v) {
																						ArrayList<Param> params = new ArrayList<Param>(
																								Arrays.asList(new Param(
																										"answerId",
																										answer.getId())));
																						QuestionAnswerService
																								.beginZanUpdate(
																										params,
																										new AsyncHttpResponseHandler() {
																											@Override
																											public void onSuccess(
																													String content) {
																												try {
																													super.onSuccess(content);
																													answer.setHasZaned(!answer
																															.isHasZaned());
																													answer.setZanNum(answer
																															.getZanNum()
																															+ (answer
																																	.isHasZaned() ? 1
																																	: -1));
																													btn_zan.setText(String
																															.valueOf(answer
																																	.getZanNum()));
																													btn_zan.setCompoundDrawablesWithIntrinsicBounds(
																															answer.isHasZaned() ? R.drawable.question_zan
																																	: R.drawable.question_zan_disabled,
																															0,
																															0,
																															0);
																													btn_zan.setTextColor(answer
																															.isHasZaned() ? 0xFFF3A21B
																															: 0xFF868686);
																													// The toast text is the data string of the JSON
																													// response.
																													Util.showToast(
																															QuestionDetailActivity.this,
																															new JSONObject(
																																	content)
																																	.getString("data"));
																												} catch (JSONException e) {
																													e.printStackTrace();
																												}
																											}
																										});
																					}
																				});

																				View title_tag = convertView
																						.findViewById(R.id.answer_title_tag);
																				// A group title appears on the first row of each
																				// group: position 0 and position myAnswers.size().
																				// With 2 own answers, titles show at 0 (own) and 2
																				// (others). With no own answers both positions are
																				// 0, and that one title reads as the other-answers
																				// label.
																				if (position != 0
																						&& position != myAnswers
																								.size())
																					title_tag
																							.setVisibility(View.GONE);
																				else {
																					title_tag
																							.setVisibility(View.VISIBLE);
																					TextView tv_my_answer_tag = (TextView) title_tag
																							.findViewById(R.id.tv_my_answer_tag);
																					// The own-answers label and its color are used only
																					// when position 0 really holds an own answer.
																					tv_my_answer_tag
																							.setText(position == 0
																									&& !myAnswers
																											.isEmpty() ? "我的回答"
																									: "其他回答");
																					tv_my_answer_tag
																							.setTextColor(position == 0
																									&& !myAnswers
																											.isEmpty() ? Color.rgb(
																									0, 119,
																									255)
																									: Color.rgb(
																											0,
																											255,
																											119));
																					// The divider line takes the same color as the group
																					// label above it.
																					convertView
																							.findViewById(
																									R.id.im_line)
																							.setBackgroundColor(
																									position == 0
																											&& !myAnswers
																													.isEmpty() ? Color
																											.rgb(0,
																													119,
																													255)
																											: Color.rgb(
																													0,
																													255,
																													119));
																				}

																				return convertView;
																			}
																		}));
															}
														});
									}
								});
					}
				});
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// Limits the pending answer to five photos, counted from photos rather than from the
		// thumbnails.
		if (v.getId() == R.id.btn_add_photo) {
			if (photos.size() < 5)
				sendImageDialog.show();
			else
				Util.showToast(this, "最多只能上传5张照片");
		} else if (v.getId() == R.id.btn_answer) {
			// Content that is empty after trimming is rejected before any request is made.
			String content = et_answer.getText().toString().trim();
			if (content.length() == 0) {
				Util.showToast(this, "请输入回答的内容！");
				return;
			}

			final ProgressDialog dialog = Utils.newProgressDialog(this, "回答",
					"正在提交回答内容...", false, false);
			dialog.show();

			ArrayList<Param> params = new ArrayList<Param>(Arrays.asList(new Param(
					"questionId", questionId), new Param("content", content)));
			// Sends the question id, the trimmed text and every file in photos in one request.
			QuestionAnswerService.beginAdd(params, photos,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String response) {
							super.onFailure(error, response);
							// On failure the dialog closes but the text and photos stay, so the
							// user can submit again.
							dialog.dismiss();
							Util.showToast(QuestionDetailActivity.this, "网络出错！");
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							dialog.dismiss();
							Util.showToast(QuestionDetailActivity.this, "成功回答问题！");
							// Reloading clears the form and rebuilds the list, so the new answer
							// appears without leaving the screen.
							initData();
						}
					});
		}
	}
}
