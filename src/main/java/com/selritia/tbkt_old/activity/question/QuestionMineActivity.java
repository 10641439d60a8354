/*
 * Shows one question and its answers: onCreate reads the question id, then initData fetches the
 * question and, only after that succeeds, the first page of its answers. The second callback
 * builds a header view holding the question, its photos and any best answer, and sets a list
 * adapter over the answers below it. Photos come from a local cache file when present; otherwise
 * they are downloaded on a background thread and added on the UI thread. Accepting an answer sends
 * an update and then calls initData again, which rebuilds the whole list.
 */
package com.selritia.tbkt_old.activity.question;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ListView.FixedViewInfo;
import android.widget.TextView;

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
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.zenbenia.myqq.Utils;

public class QuestionMineActivity extends ActivityBase {

	private ListView listView;
	/**
	 * Taken from the "questionId" intent extra and sent with both the question request and the
	 * answers request.
	 */
	private String questionId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_mine);
		// Set before initUI and initData run; initActionBar and the ask button use it as their
		// context.
		activity=this;
		questionId = getIntent().getStringExtra("questionId");
		initUI();
		initData();
	}

	protected void initUI() {
		super.initUI();
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void initActionBar() {
		// The right-side button opens AskQuestionActivity; the title view stays centred.
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("问作业"));
		Button ask = new Button(this);
		ask.setText("我要提问");
		ask.setTextColor(Color.WHITE);
		ask.setBackgroundResource(R.drawable.head_ask_button);
		ask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.startActivity(activity, AskQuestionActivity.class);
			}
		});
		actionBar.setRightView(ask);
	}

	@Override
	public void initData() {
		super.initData();
		// The answers request is nested inside this success callback, so the answer list and
		// header can use the already parsed question.
		QuestionService.beginGetDataByID(new ArrayList<Param>(Arrays.asList(new Param("id", questionId))),new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				final Question question = QuestionService.getItemDataFormString(response);
				// Only page 1 with page size 100 is requested, so at most one page of answers is
				// shown.
				QuestionAnswerService.beginGetPageData(new ArrayList<Param>(Arrays.asList(new Param("pageNum", "1"),new Param("pageSize", "100"),new Param("questionId", questionId))), new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.i("AAA", "arg0:"+response);
						final List<QuestionAnswer> viewAnswers = QuestionAnswerService.getPageDataFormString(response).getList();
						// Reverses the list in place, so the adapter shows the service's order
						// backwards: [a, b, c] is shown as c, b, a.
						Collections.reverse(viewAnswers);
						View header = getLayoutInflater().inflate(R.layout.question_detail, null);
						TextView tvName = (TextView) header.findViewById(R.id.tv_name);
						tvName.setText(question.getCreateUserName());
						TextView tvTime = (TextView) header.findViewById(R.id.tv_time);
						tvTime.setText(Util.longToStrng(question.getCreateTime()));
						TextView tvContent = (TextView) header.findViewById(R.id.tv_content);
						tvContent.setText(question.getContent());
						final LinearLayout ll_photos = (LinearLayout) header.findViewById(R.id.ll_photos);
						// Emptied first so that a rebuilt header starts with no thumbnails.
						ll_photos.removeAllViews();
						for(final String url:question.getImages()){
							// 100 dp in pixels: at density 2.0 this is 200 px square.
							int size = (int) (100 * getResources().getDisplayMetrics().density);				
							LayoutParams layoutParams = new LayoutParams(size, size);
							// These margins are raw pixels, not scaled by density.
							layoutParams.setMargins(5, 0, 5, 0);
							final ImageView imageView = new ImageView(QuestionMineActivity.this);
							imageView.setLayoutParams(layoutParams);
							imageView.setScaleType(ScaleType.CENTER_CROP);
							final File file = Utils.getCachedImageFile(QuestionMineActivity.this, url);
							// A cached file is decoded and added at once; otherwise the view is
							// added only after its download, so thumbnails appear in
							// download-completion order, not in URL order.
							if(file.isFile()){
								imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
								ll_photos.addView(imageView);
							}else{
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {								
											FileUtils.copyURLToFile(new URL(url), file);
											// The download runs off the UI thread, so setting the
											// bitmap and adding the view are posted back to it.
											runOnUiThread(new Runnable() {
												@Override
												public void run() { 
													imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
													ll_photos.addView(imageView);
												}
											});
										} catch (IOException e) {
											// A failed download is logged and the image is
											// never added.
											Log.w("QuestionMineActivity", "image download failed", e);
										}
									}
								}).start();
							}
							// The listener is attached whether or not the image is shown yet; it
							// opens the cache file in an external image viewer.
							imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(file), "image/*");
									startActivity(intent);
								}
							});
						}
						// The best-answer block is made visible only when the question has one,
						// and its photos load the same way as the question's.
						QuestionAnswer bestAnswer = question.getBestAnswer();
						if(bestAnswer!=null){
							header.findViewById(R.id.rl_best_answer).setVisibility(View.VISIBLE);
							((TextView)header.findViewById(R.id.tv_best_name)).setText(bestAnswer.getCreateUserName());
							((TextView)header.findViewById(R.id.tv_best_time)).setText(Util.longToStrng(bestAnswer.getCreateTime()));
							((TextView)header.findViewById(R.id.tv_best_content)).setText(bestAnswer.getContent());
							final LinearLayout ll_best_photos = (LinearLayout) header.findViewById(R.id.ll_best_photos);
							ll_best_photos.removeAllViews();
							for(final String url:bestAnswer.getImages()){
								int size = (int) (100 * getResources().getDisplayMetrics().density);				
								LayoutParams layoutParams = new LayoutParams(size, size);
								layoutParams.setMargins(5, 0, 5, 0);
								final ImageView imageView = new ImageView(QuestionMineActivity.this);
								imageView.setLayoutParams(layoutParams);
								imageView.setScaleType(ScaleType.CENTER_CROP);
								final File file = Utils.getCachedImageFile(QuestionMineActivity.this, url);
								if(file.isFile()){
									imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
									ll_best_photos.addView(imageView);
								}else{
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {								
												FileUtils.copyURLToFile(new URL(url), file);
												runOnUiThread(new Runnable() {
													@Override
													public void run() { 
														imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
														ll_best_photos.addView(imageView);
													}
												});
											} catch (IOException e) {
												// As in the question's loop, a failed download
												// leaves that thumbnail out.
												Log.w("QuestionMineActivity", "image download failed", e);
											}
										}
									}).start();
								}
								imageView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.fromFile(file), "image/*");
										startActivity(intent);
									}
								});
							}							
						}
						// The header is passed as a fixed header view with no footers;
						// HeaderViewListAdapter shifts positions, so the inner adapter's position
						// 0 is the first answer.
						FixedViewInfo fixedViewInfo = listView.new FixedViewInfo();
						fixedViewInfo.view=header;
						// A new adapter replaces the old one each time initData runs, so after an
						// accept the header and rows are rebuilt from fresh data.
						listView.setAdapter(new HeaderViewListAdapter(new ArrayList<FixedViewInfo>(Arrays.asList(fixedViewInfo)), null, new BaseAdapter() {	
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								// Recycled rows keep their old thumbnails, so the photo container
								// is cleared below before refilling; downloads started for a
								// previous binding are ignored once the row is rebound.
								if(convertView==null){
									convertView = getLayoutInflater().inflate(R.layout.question_mine_answer_detail, null);
								}
								final QuestionAnswer answer = viewAnswers.get(position);
								((TextView)convertView.findViewById(R.id.tv_name)).setText(answer.getCreateUserName());
								((TextView)convertView.findViewById(R.id.tv_time)).setText(Util.longToStrng(answer.getCreateTime()));
								((TextView)convertView.findViewById(R.id.tv_content)).setText(answer.getContent());
								final LinearLayout ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
								ll_photos.removeAllViews();
								// A fresh object for each binding of this row; the callbacks below
								// compare against it by identity.
								final Object bindToken = new Object();
								ll_photos.setTag(bindToken);
								for(final String url:answer.getImages()){
									int size = (int) (100 * getResources().getDisplayMetrics().density);				
									LayoutParams layoutParams = new LayoutParams(size, size);
									layoutParams.setMargins(5, 0, 5, 0);
									final ImageView imageView = new ImageView(QuestionMineActivity.this);
									imageView.setLayoutParams(layoutParams);
									imageView.setScaleType(ScaleType.CENTER_CROP);
									final File file = Utils.getCachedImageFile(QuestionMineActivity.this, url);
									if(file.isFile()){
										imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
										ll_photos.addView(imageView);
									}else{
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {								
													FileUtils.copyURLToFile(new URL(url), file);
													runOnUiThread(new Runnable() {
														@Override
														public void run() { 
															// If the row was rebound while the download ran, the
															// tag is a newer token and this image is dropped.
															if(ll_photos.getTag()!=bindToken)
																return;
															imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
															ll_photos.addView(imageView);
														}
													});
												} catch (IOException e) {
													Log.w("QuestionMineActivity", "image download failed", e);
												}
											}
										}).start();
									}
									imageView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setDataAndType(Uri.fromFile(file), "image/*");
											startActivity(intent);
										}
									});
								}
								((Button)convertView.findViewById(R.id.btn_accept)).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Sends this answer's id; on success initData refetches
										// the question and answers, so the best answer and button
										// visibility update.
										QuestionAnswerService.beginUpdate(new ArrayList<Param>(Arrays.asList(new Param("id", answer.getId()))), new AsyncHttpResponseHandler(){
											@Override
											public void onSuccess(String response) {
												super.onSuccess(response);
												initData();
											}
										});
									}
								});
								((Button)convertView.findViewById(R.id.btn_accept)).setVisibility(question.getBestAnswer()==null?View.VISIBLE:View.GONE);
								View title_tag = convertView.findViewById(R.id.answer_title_tag);
								// The section title shows only above the first answer row.
								if(position==0)
									title_tag.setVisibility(View.VISIBLE);
								else
									title_tag.setVisibility(View.GONE);
								return convertView;
							}
							
							@Override
							public long getItemId(int position) {
								// Row ids are just positions in the reversed list.
								return position;
							}
							
							@Override
							public Object getItem(int position) {
								return viewAnswers.get(position);
							}
							
							@Override
							public int getCount() {
								return viewAnswers.size();
							}
						}));
					}
				});
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No ids are matched here; clicks are handled by the base class call above.
		switch (v.getId()) {
			
		}
	}
}
