/*
 * Shows dictionary details for one word passed in the fragment arguments. Once the view exists,
 * onViewCreated writes the word and branches on whether it is Chinese. english and chinese each
 * query a remote dictionary API and, on success, fill the shared means and exchange layouts by
 * adding TextViews; error shows a red not-found line instead. The static exchanges map turns
 * response keys into Chinese labels for both branches. For English words, the pronunciation button
 * downloads an MP3 once, caches it under the word's MD5 and plays it with a fresh MediaPlayer.
 */
package com.selritia.tbkt_old.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selritia.common.java.SecurityUtil;
import com.selritia.common.java.StringUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.util.CharUtil;
import com.selritia.tbkt_old.util.http.HttpClientUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词典详情页面
 */
public class DictDetailFragment extends Fragment {

	private String word;
	/**
	 * Shared by all instances and filled once in the static block. The first group labels English
	 * word forms; the second labels Chinese entry fields and also acts as the whitelist in
	 * chinese.
	 */
	private static Map<String, String> exchanges = new HashMap<String, String>();

	static {
		exchanges.put("word_pl", "复数");
		exchanges.put("word_third", "第三人称单数");
		exchanges.put("word_past", "过去式");
		exchanges.put("word_done", "过去分词");
		exchanges.put("word_ing", "现在分词");
		exchanges.put("word_er", "比较级");
		exchanges.put("word_est", "最高级");

		exchanges.put("bushou", "部首");
		exchanges.put("bihua", "笔划");
		exchanges.put("zaozi", "造字");
		exchanges.put("jieshi", "解释");
		exchanges.put("ciyi", "词义");
		exchanges.put("goucheng", "构成");
		exchanges.put("liju", "例句");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before onCreate; without them getArguments returns null and this
		// line throws.
		word = this.getArguments().getString("word");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dict_detail, container, false);
	}

	/**
	 * Each call makes a new player, which releases itself when playback completes, or at once
	 * when the file cannot be played.
	 */
	private void play(File file) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});;
			// prepare is synchronous, so the local file is loaded before start. An IOException
			// skips start and frees the player in the catch.
			player.prepare();
			player.start();
		} catch (IOException e) {
			player.release();
		}
	}

	private void english(final View view) {
		RequestParams params = new RequestParams();
		params.put("w", word);
		params.put("type", "json");
		params.put("key", "YOUR_ICIBA_API_KEY");
		HttpClientUtil.get("http://dict-co.iciba.com/api/dictionary.php", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(final JSONObject jsonObject) {
				try {
					super.onSuccess(jsonObject);
					// The reply can arrive after the fragment has detached. With no activity there
					// is no context for new views, so the result is dropped.
					if (getActivity() == null) {
						return;
					}
					// A reply without word_name is treated as not found.
					if (jsonObject.has("word_name")) {
						// Only the first symbols entry is used, for both pronunciation and
						// meanings.
						JSONObject symbols = jsonObject.getJSONArray("symbols").getJSONObject(0);

						TextView tv_pronounce = (TextView) view.findViewById(R.id.tv_pronounce);
						Button btn_pronounce = (Button) view.findViewById(R.id.btn_pronounce);

						final String mp3 = symbols.getString("ph_am_mp3");
						// An empty MP3 URL hides the button rather than wiring a click that has
						// nothing to play.
						if (mp3.length() == 0) {
							btn_pronounce.setVisibility(View.GONE);
						} else {
							btn_pronounce.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 发音文件按单词的MD5缓存
									final File file = new File(getActivity().getExternalCacheDir(),
											SecurityUtil.getMD5(word));
									// A cached file skips the download. Otherwise the binary
									// handler accepts only audio/mpeg, writes the bytes to the
									// cache path, then plays them.
									if (file.isFile()) {
										play(file);
									} else {
										HttpClientUtil.get(mp3, new BinaryHttpResponseHandler(new String[] { "audio/mpeg" }) {
											@Override
											public void onFailure(Throwable error, byte[] body) {
												super.onFailure(error, body);
											}

											@Override
											public void onSuccess(byte[] body) {
												try {
													super.onSuccess(body);
													FileUtils.copyInputStreamToFile(new ByteArrayInputStream(body), file);
													play(file);
												} catch (IOException e) {
													throw new RuntimeException(e);
												}
											}
										});
									}
								}
							});
						}

						String am = symbols.getString("ph_am");
						if (am.length() == 0) {
							tv_pronounce.setVisibility(View.GONE);
						} else {
							tv_pronounce.setText(String.format("[%s]", am));
						}

						JSONArray parts = symbols.getJSONArray("parts");
						LinearLayout ll_means = (LinearLayout) view.findViewById(R.id.ll_means);
						LinearLayout ll_exchange = (LinearLayout) view.findViewById(R.id.ll_exchange);

						LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Each part becomes one line; e.g. part "n." with means ["apple","fruit"]
						// shows as "n.  apple; fruit".
						for (int i = 0; i < parts.length(); i++) {
							JSONObject part = parts.getJSONObject(i);

							JSONArray means = part.getJSONArray("means");
							String[] array = new String[means.length()];
							for (int j = 0; j < array.length; j++) {
								array[j] = means.getString(j);
							}

							TextView tv_means = new TextView(getActivity());
							tv_means.setText(String.format("%s  %s", part.getString("part"), StringUtil.join(array, "; ", null)));
							ll_means.addView(tv_means, layout);
						}

						JSONObject exchange = jsonObject.getJSONObject("exchange");
						Iterator<String> iterator = exchange.keys();
						boolean hasExchange = false;
						while (iterator.hasNext()) {
							String key = iterator.next();
							// 无变形时值为空字符串，否则为数组
							Object value = exchange.get(key);
							// An empty string marks an absent form, while a present form is an
							// array. Only the first entry of each array is shown, labelled through
							// exchanges.
							if (!value.equals("")) {
								TextView tv_exchange = new TextView(getActivity());
								tv_exchange.setText(String.format("%s  %s", exchanges.get(key), ((JSONArray) value).getString(0)));
								ll_exchange.addView(tv_exchange, layout);
								hasExchange = true;
							}
						}

						// Hides the section when every form was empty.
						if (!hasExchange) {
							ll_exchange.setVisibility(View.GONE);
						}
					} else {
						error(view);
					}
				} catch (JSONException e) {
					// The callback cannot declare JSONException, so malformed JSON is rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void chinese(final View view) {
		// Chinese entries have no audio here, so the button is hidden before the request is sent.
		view.findViewById(R.id.btn_pronounce).setVisibility(View.GONE);

		RequestParams params = new RequestParams();
		params.put("key", word);
		params.put("c", "YOUR_ICIBA_CLIENT_ID");
		// The sign is the MD5 of the word with a fixed suffix appended, so it differs for each
		// word.
		params.put("sign", SecurityUtil.getMD5(word + "YOUR_ICIBA_SIGN_SECRET"));
		HttpClientUtil.get("http://api.iciba.com/hanyu/ci.php", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(final JSONObject jsonObject) {
				try {
					super.onSuccess(jsonObject);
					if (getActivity() == null) {
						return;
					}
					// An error_code key marks a failed lookup.
					if (jsonObject.has("error_code")) {
						error(view);
					} else {
						TextView tv_pronounce = (TextView) view.findViewById(R.id.tv_pronounce);
						tv_pronounce.setText(String.format("[%s]", jsonObject.getString("pinyin")));

						LinearLayout ll_means = (LinearLayout) view.findViewById(R.id.ll_means);
						LinearLayout ll_exchange = (LinearLayout) view.findViewById(R.id.ll_exchange);
						LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Every top-level key is read as a string, but only keys found in
						// exchanges with non-empty values become lines; e.g. bushou "木" shows as
						// "部首：木".
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.getString(key);
							if (exchanges.containsKey(key) && value.length() != 0) {
								TextView tv_means = new TextView(getActivity());
								tv_means.setText(String.format("%s：%s", exchanges.get(key), value));
								ll_means.addView(tv_means, layout);
							}
						}
						// Chinese results have no word forms, so the exchange section is always
						// hidden on this path.
						ll_exchange.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Appends to ll_means without clearing it first, and hides the exchange section.
	 */
	private void error(View view) {
		LinearLayout ll_means = (LinearLayout) view.findViewById(R.id.ll_means);
		LinearLayout ll_exchange = (LinearLayout) view.findViewById(R.id.ll_exchange);

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView tv_means = new TextView(getActivity());
		tv_means.setText("[抱歉，没有这个词条]");
		tv_means.setTextColor(Color.RED);
		ll_means.addView(tv_means, layout);
		ll_exchange.setVisibility(View.GONE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		TextView tv_word = (TextView) view.findViewById(R.id.tv_word);
		tv_word.setText(word);

		// CharUtil decides the branch; anything it does not report as Chinese goes to the English
		// lookup.
		if (CharUtil.isChinese(word)) {
			chinese(view);
		} else {
			english(view);
		}
	}
}
