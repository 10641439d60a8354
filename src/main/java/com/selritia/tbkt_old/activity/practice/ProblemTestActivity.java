/*
 * Runs a timed multiple-choice test for one paper. initData fetches the paper's exercises and
 * shows the current one's HTML in a WebView, and unless UserData.userType is 40 it starts a
 * one-second countdown. The pre and next buttons move curIndex through list, and the radio buttons
 * store a letter into answers at that index. onBackPressed is where submission happens, whether
 * reached from the back key, the submit button or the countdown running out. It grades the
 * answers, uploads the result, broadcasts the pushId and examId, then opens ScoreActivity.
 */
package com.selritia.tbkt_old.activity.practice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.FragmentActivityBase;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.exercise.Exercise;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试问题
 * 
 */
public class ProblemTestActivity extends FragmentActivityBase implements
		CompoundButton.OnCheckedChangeListener {
	private String paperId;

	/**
	 * Position in list of the exercise on screen; navigation, the radio listener and answers all
	 * index by it.
	 */
	private int curIndex = 0;
	private String pushId;
	private TextView txt_title;
	private TextView txt_count;

	private RadioGroup radioGroup;
	private Button btn_pre;
	private Button btn_next;

	private Button btn_submit;
	private WebView web_content;
	private List<Exercise> list = new ArrayList<Exercise>();
	/**
	 * One chosen letter per exercise, parallel to list; null means unanswered.
	 */
	private String[] answers;
	/**
	 * Seconds left on the countdown, started at limitTime; on submit, limitTime minus this gives
	 * the time used.
	 */
	private int remainTime;

	private String examId;

	/**
	 * Start time read from the first exercise and sent back unchanged when submitting.
	 */
	private long paperStartMilliSecond;

	private String title;
	private int limitTime;

	/**
	 * Kept in a field so onDestroy can stop the countdown.
	 */
	private Timer countTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_test_page_home);
		activity = this;
		
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void errorReload() {
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread from posting further ticks after the activity is destroyed.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			paperId = intent.getExtras().getString("id"); // 习题的Id
			pushId = intent.getExtras().getString("pushId");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_count = (TextView) findViewById(R.id.txt_count);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		web_content = (WebView) findViewById(R.id.web_content);
		// Low and medium density screens get a larger default WebView font, 20, and all others get
		// 16.
		final int DEFAULTFONTSIZE;
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			DEFAULTFONTSIZE = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			DEFAULTFONTSIZE = 20;
			break;
		default:
			DEFAULTFONTSIZE = 16;
			break;
		}
		web_content.getSettings().setDefaultFontSize(DEFAULTFONTSIZE);

		// Submitting goes through onBackPressed, which grades and uploads the answers.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		// Each child of the group is cast to RadioButton; its index in the group later decides its
		// letter.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			((RadioButton) radioGroup.getChildAt(i))
					.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void initData() {
		super.initData();
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("paperId", paperId));

		// When userType is 40 an empty pushId is sent in place of the one from the intent.
		if (UserData.userType == 40) {
			paramList.add(new Param("pushId", ""));
		} else {
			paramList.add(new Param("pushId", pushId));
		}
		paramList.add(new Param("classesId", String
				.valueOf(UserData.userInfo.getUserId()))); // 班级ID
		ExerciseService.beginGetExerciseListData(paramList,
				new ResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String responseString) {
						super.onFailure(arg0, responseString);
					}

					@Override
					public void onSuccess(final String arg0) {
						closeProgressDialog();
						Logger.info("AAA", "arg0:" + arg0);
						PageData<Exercise> pd = ExerciseService
								.getExercisePageDataFormString(arg0);
						if (pd != null && pd.getList() != null
								&& !pd.getList().isEmpty()) {
							list.addAll(pd.getList());

							// Paper title, time limit, exam id and start time come from the first
							// exercise, and only while limitTime is still 0.
							if (limitTime == 0) {
								title = list.get(0).getPaperName();
								limitTime = list.get(0).getLimitTime();
								examId = list.get(0).getExamId();
								paperStartMilliSecond = list.get(0)
										.getStartMilliSecond();

								txt_title.setText(title);
								remainTime = limitTime;
								// Shows the limit as a plain number until the first timer tick
								// rewrites it as mm:ss; with userType 40 no timer runs and it
								// stays plain.
								txt_count.setText(limitTime + "");
							}

							web_content.loadDataWithBaseURL(null,
									ToHtmlAddHead(list.get(curIndex)
											.getOriginalQuestion()),
									"text/html", "utf-8", null);
							// Allocated after the list is filled so its length matches list; any
							// earlier choices are dropped.
							answers = new String[list.size()];
							// With a single exercise, submit must show at once, because onClick,
							// which otherwise swaps next for submit, would never be reached.
							if (list.size() == 1) {
								btn_next.setVisibility(View.GONE);
								btn_submit.setVisibility(View.VISIBLE);
							}

							// For userType 40 no choice can be made and no countdown runs.
							if (UserData.userType == 40) {
								radioGroup.setVisibility(View.GONE);
							} else {
								final Timer timer = new Timer();
								countTimer = timer;
								TimerTask task = new TimerTask() {
									@Override
									public void run() {
										// TimerTask runs on the timer's own thread, so each tick
										// is posted to the main looper before touching views.
										new Handler(Looper.getMainLooper())
												.post(new Runnable() {
													@Override
													public void run() {
														if (isFinishing()) {
															timer.cancel();
														} else {
															// Displays before decrementing: remainTime 90 shows
															// 01:30. After 00:00 is shown, remainTime becomes
															// -1, the timer stops and the paper is submitted.
															txt_count
																	.setText(String
																	.format(	"%02d:%02d",
																					remainTime / 60,
																					remainTime % 60));
															remainTime--;
															if (remainTime == -1) {
																timer.cancel();
																onBackPressed();
															}
														}
													}
												});
									}
								};
								// First tick now, then one every 1000 ms at a fixed rate.
								timer.scheduleAtFixedRate(task, new Date(),
										1000);
							}
						}
					}

				});
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("测试中心"));
	}

	@Override
	public void onClick(View v) {
		// Moves stop at either end of list, but the button and selection updates below run after
		// every click.
		if (v.getId() == R.id.btn_pre) {
			if (curIndex > 0) {
				web_content.loadDataWithBaseURL(
						null,
						ToHtmlAddHead(list.get(--curIndex)
								.getOriginalQuestion()), "text/html", "utf-8",
						null);
			}
		} else if (v.getId() == R.id.btn_next) {
			if (curIndex < list.size() - 1) {
				web_content.loadDataWithBaseURL(
						null,
						ToHtmlAddHead(list.get(++curIndex)
								.getOriginalQuestion()), "text/html", "utf-8",
						null);
			}
		}
		// On the last exercise next is hidden and submit is shown; with 3 exercises that is
		// curIndex 2.
		btn_pre.setEnabled(curIndex != 0);
		btn_next.setVisibility(curIndex != list.size() - 1 ? View.VISIBLE
				: View.GONE);
		btn_submit.setVisibility(curIndex == list.size() - 1 ? View.VISIBLE
				: View.GONE);

		// Restores the saved choice for the exercise now shown. An unanswered one clears the
		// group, and any letter other than A, B or C checks the fourth button.
		String selected = answers[curIndex];
		if (selected == null) {
			radioGroup.clearCheck();
		} else if (selected.equals("A")) {
			radioGroup.check(radioGroup.getChildAt(0).getId());
		} else if (selected.equals("B")) {
			radioGroup.check(radioGroup.getChildAt(1).getId());
		} else if (selected.equals("C")) {
			radioGroup.check(radioGroup.getChildAt(2).getId());
		} else {
			radioGroup.check(radioGroup.getChildAt(3).getId());
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// With userType 40 or no exercises loaded, the screen closes without submitting.
			if (UserData.userType == 40) {
				super.onBackPressed();
			} else {
				if (list.size() == 0) {
					super.onBackPressed();
					return;
				}
				// Non-cancellable dialog that stays up until the upload returns.
				final ProgressDialog dialog = new ProgressDialog(this);
				dialog.setTitle("交卷");
				dialog.setMessage("正在交卷...");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				ArrayList<Param> params = new ArrayList<Param>();
				params.add(new Param("id", examId));
				params.add(new Param("paperId", paperId));
				params.add(new Param("isValid", String.valueOf(true)));
				params.add(new Param("startMilliSecond", String
						.valueOf(paperStartMilliSecond)));

				final JSONArray examJSON = new JSONArray();
				int error = 0;
				StringBuilder sb = new StringBuilder();
				// An unanswered exercise holds null in answers and so counts as wrong. Wrong
				// positions are listed one-based: wrong at indexes 1 and 3 gives "2,4".
				for (int i = 0; i < list.size(); i++) {
					Exercise question = list.get(i);
					boolean isRight = question.getAnswer()
							.equals(answers[i]);
					if (!isRight) {
						error++;
						sb.append(sb.length() == 0 ? i + 1 : "," + (i + 1));
					}

					JSONObject ob = new JSONObject();

					ob.put("answer", question.getAnswer());
					// Unanswered entries are sent as empty strings.
					ob.put("answerSubmit", StringUtils.stripToEmpty(answers[i]));
					ob.put("paperDetailId", question.getPaperDetailId());
					ob.put("isRight", isRight ? "1" : "0");

					examJSON.put(ob);
				}

				// Integer division truncates the score: 2 right out of 3 gives 200 / 3 = 66.
				final int correct = list.size() - error;
				final int score = correct * 100 / list.size();
				params.add(new Param("totalScore", String.valueOf(score)));
				params.add(new Param("wrongNum", String.valueOf(error)));
				params.add(new Param("wrongDetail", sb.toString()));
				params.add(new Param("limitTime", String.valueOf(limitTime)));
				params.add(new Param("examJSON", examJSON.toString()));

				ExerciseService.beginGetExamListData(params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String arg0) {
								Logger.info("AAA", "arg0:" + arg0);
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								// Lets PushActivity mark the matching pushed paper as done.
								sendBroadcast();
								Util.showToast(activity,
										R.string.operation_success);
								Intent intent = new Intent(
										ProblemTestActivity.this,
										ScoreActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("examId", examId);
								intent.putExtra("time", new SimpleDateFormat(
										"yyyy-MM-dd HH:mm").format(new Date()));
								intent.putExtra("score", score);
								intent.putExtra("correct", correct);
								intent.putExtra("total", list.size());
								// Time used as mm:ss; limitTime 600 with remainTime 455 gives 145
								// seconds, shown as "02:25".
								intent.putExtra("use_time", String.format(
										"%02d:%02d", (limitTime - remainTime)
												/ 60, (limitTime - remainTime)
												% 60));
								intent.putExtra("paperId", paperId);
								startActivity(intent);
								// Finishing means back from the score screen does not return to
								// this test.
								finish();
							}

							@Override
							public void onFailure(Throwable arg0, String arg1) {
								super.onFailure(arg0, arg1);
								// On failure the dialog closes and the activity stays open, so
								// submitting can be tried again.
								dialog.dismiss();
								Util.showToast(
										ProblemTestActivity.this,
										R.string.APP_ERROR);
							}
						});
			}
		} catch (JSONException e) {
			// JSONObject.put declares JSONException, which is rethrown unchecked here.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored; only the newly checked button's position sets the letter,
		// and positions past the fourth set nothing.
		if (isChecked) {
			switch (radioGroup.indexOfChild(buttonView)) {
			case 0:
				answers[curIndex] = "A";
				break;
			case 1:
				answers[curIndex] = "B";
				break;
			case 2:
				answers[curIndex] = "C";
				break;
			case 3:
				answers[curIndex] = "D";
				break;
			}
		}
	}

	/**
	 * Wraps question HTML in a page whose base href is AppConfig.baseUrl plus a slash, so relative
	 * links inside the question resolve against that server.
	 */
	private String ToHtmlAddHead(String content) {
		final String head = "<html><head><base href=\""
				+ AppConfig.baseUrl
				+ "/\"/></head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		return head + content + "</html>";
	}

	/**
	 * Uses the "ProblemTestActivity" action that PushActivity registers for, carrying the
	 * submitted paper's pushId and examId.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.putExtra("pushId", pushId);
		intent.putExtra("examId", examId);
		intent.setAction("ProblemTestActivity");
		sendBroadcast(intent);
	}
}
