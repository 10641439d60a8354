/*
 * Sends an HTTP request through FinalHttp, parses the JSON reply into a list or a single object,
 * and reports the outcome to a Result listener. Each request callback reduces its outcome to one
 * message code and posts it to mHandler. handleMessage then maps that code to one Result method.
 * Because of this, setResult must be called before the reply arrives, or the outcome is dropped.
 * The reply key is "result_list" or "result" unless title is set, and getNetData converts the JSON
 * text using clazz.
 */
package cn.mellerex.renren.net;

import android.os.Handler;
import android.os.Message;

import cn.mellerex.renren.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步加载数据并在主线程UI的类 
 *
 */
public class LoadData<T> {

	/**
	 * Message codes posted to mHandler; handleMessage maps each one to a Result callback, and
	 * UN_LOGIN has no case there, so a message with it calls nothing.
	 */
	public static final int BEAN_SUCCESS = 100003;
	public static final int LIST_SUCCESS = 100002;
	public static final int NO_DATA = 100001;
	private static String TAG = "LoadData";
	public static final int LIST_FAIL = 100004;
	public static final int BEAN_FAIL = 100005;
	public static final int NO_NETWORK = 100006;
	public static final int DATA_ERROR = 100007;
	public static final int UN_LOGIN = 100008;
	protected ObtianData obtainData;
	protected GetNetData<T> getNetData;
	/**
	 * Target class handed to GetNetData for conversion; stays null when the no-argument
	 * constructor is used.
	 */
	private Class<?> clazz;
	protected Result result;
	/**
	 * When non-empty, this key is read from the reply instead of "result_list" in loadDateList or
	 * "result" in loadDateBean.
	 */
	private String title;

	private String token;

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getToken() {
		return token;
	}


	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread that
	 * creates LoadData, so Result callbacks run on that thread; every case checks result for null,
	 * so with no listener the outcome is dropped.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case NO_DATA: // 无数据
				if (result != null) {
					result.noData();
				}
				break;
			case LIST_SUCCESS: // 数据请求成功--列表形式
				if (result != null) {
					result.success(msg.obj);
				}
				break;
			case BEAN_SUCCESS: // 数据请求成功--bean对象
				if (result != null) {
					result.success(msg.obj);
				}
				break;
			// Both failure codes pass msg.obj, which holds the server's ret_msg string, to
			// failure.
			case BEAN_FAIL:
			case LIST_FAIL: // 数据请求失败
				if (result != null) {
					result.failure(msg.obj);
				}
				break;
			// Sent from onFailure for any transport error, not only a missing connection.
			case NO_NETWORK:
				if (result != null) {
					result.notNet();
				}
				break;
			case DATA_ERROR:
				if (result != null) {
					result.dataError();
				}
				break;
			}
		}
	};

	public LoadData() {
		getNetData = new GetNetData<T>();
	}

	/**
	 * clazz should describe T, because GetNetData builds the T values from it.
	 */
	public LoadData(Class<?> clazz) {
		getNetData = new GetNetData<T>();
		this.clazz = clazz;
	}

	/**
	 * 数据请求接口
	 */
	public interface ObtianData {
		/** 数据请求接口 */
		public void obData(int resultCode, Object datas);
	}

	public void setObtainData(ObtianData obtainData) {
		this.obtainData = obtainData;
	}

	public void setGetNetData(GetNetData<T> getNetData) {
		this.getNetData = getNetData;
	}

	/**
	 * 回调接口
	 */
	public interface Result {
		/** 得到结果 */
		public void success(Object data);

		/** 无数据 */
		public void noData();

		/** 数据请求失败 */
		public void failure(Object data);

		/** 无连接 */
		public void notNet();

		/** 数据错误 */
		public void dataError();
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * POSTs params to url; tag only labels log lines. Outcomes: transport error gives NO_NETWORK,
	 * ret_code "1" or "-206" gives LIST_FAIL with ret_msg, a missing array or an empty or null
	 * list gives NO_DATA, a non-empty list gives LIST_SUCCESS, and any exception gives DATA_ERROR.
	 */
	public void loadDateList(AjaxParams params, String url, final String tag) {
		FinalHttp fh = new FinalHttp();
		System.out.println(TAG + ",url = " + FinalHttp.getUrlWithQueryString(url, params));
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(TAG + "," + tag + "--->" + strMsg + ",t = " + t.getMessage());
				mHandler.sendEmptyMessage(NO_NETWORK);
			}

			@Override
			public void onSuccess(Object json) {
				super.onSuccess(json);
				System.out.println(TAG + "," + tag + "---->" + json.toString());
				try {
					JSONObject jso = new JSONObject(json.toString());
					String state = jso.optString("ret_code");
					// The array is read before ret_code is checked but is used only on the success
					// branch; for example {"ret_code":"0","result_list":[]} yields an empty list
					// and so NO_DATA.
					JSONArray jsonArr = null;
					if (!Utils.isEmpty(title)) {
						jsonArr = jso.optJSONArray(title);
					}else {
						jsonArr = jso.optJSONArray("result_list");
					}
					// Any other ret_code counts as success, including a missing one, because
					// optString returns "" for an absent key.
					if ("1".equals(state)) {
						mHandler.obtainMessage(LIST_FAIL,jso.optString("ret_msg")).sendToTarget(); // 返回服务器接口错误信息
					}else if("-206".equals(state)){ 
						mHandler.obtainMessage(LIST_FAIL,jso.optString("ret_msg")).sendToTarget(); 
					} else {
						if (jsonArr == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							ArrayList<T> results = getNetData.getJson2List(
									jsonArr.toString(), clazz);
							if (results != null) {
								if (results.size() == 0) {
									// 无数据
									mHandler.sendEmptyMessage(NO_DATA);
								} else {
									Message msg = Message.obtain();
									msg.what = LIST_SUCCESS;
									msg.obj = results;
									mHandler.sendMessage(msg);
								}
							} else {
								mHandler.sendEmptyMessage(NO_DATA);
							}
						}
					}
				} catch (Exception e) {
					// This covers malformed JSON as well as any exception thrown during conversion
					// by getJson2List.
					e.printStackTrace();
					mHandler.sendEmptyMessage(DATA_ERROR);
				}
			}

		});
	}

	/**
	 * Same flow as loadDateList, but it uses GET, reads a single JSON object and sends BEAN_*
	 * codes; "-204" is an extra failure code here.
	 */
	public void loadDateBean(AjaxParams params, String url, final String tag) {
		FinalHttp fh = new FinalHttp();
		System.out.println(TAG + "url = " + FinalHttp.getUrlWithQueryString(url, params));
		fh.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(TAG + "," + tag + "--->" + strMsg + ",t = " + t.getMessage());
				mHandler.sendEmptyMessage(NO_NETWORK);
			}

			@Override
			public void onSuccess(Object json) {
				super.onSuccess(json);
				System.out.println(TAG + "," + tag + "---->" + json.toString());
				try {
					JSONObject jso = new JSONObject(json.toString());
					String state = jso.optString("ret_code");
					String retMsg = jso.optString("ret_msg");
					JSONObject jsonObj = null;
					if (!Utils.isEmpty(title)) {
						jsonObj = jso.optJSONObject(title);
					}else {
						jsonObj = jso.optJSONObject("result");
					}
					if ("1".equals(state)) {
						mHandler.obtainMessage(BEAN_FAIL,retMsg).sendToTarget(); // 返回服务器接口错误信息
					}else if("-206".equals(state)){ 
						mHandler.obtainMessage(BEAN_FAIL,retMsg).sendToTarget(); 
					}else if("-204".equals(state)){
						mHandler.obtainMessage(BEAN_FAIL,retMsg).sendToTarget(); 
					} else {
						if (jsonObj == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							// This local result shadows the Result field; it holds the converted
							// bean, and a null conversion is reported as NO_DATA.
							T result = getNetData.getJson2Bean(jsonObj.toString(), clazz);
							if (result != null) {
								Message msg = Message.obtain();
								msg.what = BEAN_SUCCESS;
								msg.obj = result;
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendEmptyMessage(NO_DATA);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DATA_ERROR);
				}
			}
		});
	}

}
