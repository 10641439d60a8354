/*
 * Static helpers that send an HTTP request, either through Volley or through afinal's FinalHttp,
 * and report the outcome to a caller's Handler as a Message whose what is one of the int codes
 * declared here. Each method first checks network availability and sends NO_NETWORK instead of
 * requesting when there is none. On success the message carries the parsed JSONObject in obj. On
 * failure it carries a text or nothing. The methods differ in how they judge success: ret_code "0"
 * (loadData, postData), status "200" (postDataNL), or any body that parses as JSON
 * (loadRenRenData, get). loadData and postData first run checkTokenAvailable, which may send its
 * own code and stop further handling.
 */
package cn.mellerex.renren.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.NetIOUtils;
import cn.mellerex.renren.utils.Utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络数据
 */
public class DataLoad {
	/**
	 * Log tag used by checkTokenAvailable.
	 */
	public static final String TAG = "DataLoad";
	// 成功
	public static final int LOAD_DATA_SUCCESS = 1;
	// 失败
	public static final int LOAD_DATA_FAIL = -1;
	// 无网络
	public static final int NO_NETWORK = -567;
	// 获取账户成功
	public static final int LOGIN_OAUTHID_SUCCESS = 44;
	// 获取账户错误
	public static final int LOGIN_OAUTHID_FAIL = -44;

	// 获取教材成功
	public static final int LOAD_SUBJECT_SUCCESS = 6;
	// 获取教材失败
	public static final int LOAD_SUBJECT_FAIL = -6;
	// 获取年级成功
	public static final int LOAD_GRADE_SUCCESS = 7;
	// 获取年级失败
	public static final int LOAD_GRADE_FAIL = -7;
	// 获取课程列表成功
	public static final int LOAD_COURSE_LIST_SUCCESS = 9;
	// 获取课程列表失败
	public static final int LOAD_COURSE_LIST_FAIL = -9;
	
	// 获取广告课程列表成功
	public static final int LOAD_AD_COURSE_SUCCESS = 41;
	// 获取广告课程列表失败
	public static final int LOAD_AD_COURSE_FAIL = -41;
	
	// 课程列表类型成功
	public static final int LOAD_COURSE_LIST_TYPE_0_SUCCESS = 47;
	// 课程列表类型失败
	public static final int LOAD_COURSE_LIST_TYPE_0_FAIL = -47;
	
// 课程列表类型成功
	public static final int LOAD_COURSE_LIST_TYPE_1_SUCCESS = 42;
	// 课程列表类型失败
	public static final int LOAD_COURSE_LIST_TYPE_1_FAIL = -42;
	
	// 课程列表类型成功
	public static final int LOAD_COURSE_LIST_TYPE_2_SUCCESS = 43;
	// 课程列表类型失败
	public static final int LOAD_COURSE_LIST_TYPE_2_FAIL = -43;
	
		// 课程列表类型成功
	public static final int LOAD_COURSE_LIST_TYPE_3_SUCCESS = 44;
	// 课程列表类型失败
	public static final int LOAD_COURSE_LIST_TYPE_3_FAIL = -44;
	
		// 课程列表类型成功
	public static final int LOAD_COURSE_LIST_TYPE_4_SUCCESS = 45;
	// 课程列表类型失败
	public static final int LOAD_COURSE_LIST_TYPE_4_FAIL = -45;
	
		// 课程列表类型成功
	public static final int LOAD_COURSE_LIST_TYPE_5_SUCCESS = 46;
	// 课程列表类型失败
	public static final int LOAD_COURSE_LIST_TYPE_5_FAIL = -46;
	
	// 教育讯息成功
	public static final int MSG_EDU_SUCCESS = 100;
	// 教育讯息失败
	public static final int MSG_EDU_FAIL = -100;

	// 查询结果成功
	public static final int SEARCH_SUCCESS = 108;
	// 查询结果失败
	public static final int SEARCH_FAIL = -108;

	// 获取学校信息成功
	public static final int GET_SCHOOL_INFO_SUCCESS = 36;
	// 获取学校信息失败
	public static final int GET_SCHOOL_INFO_FAIL = -36;

	// 获取学校简要信息失败
	public static final int GET_SCHOOLS_FAIL = -35;
	// 获取学校简要信息成功
	public static final int GET_SCHOOLS_SUCCESS = 35;

	/**
	 * The String constants are ret_code values that checkTokenAvailable compares against, and the
	 * int constants are the what codes it sends; both "-201" and "-202" map to TOKEN_VERIFY_FAIL
	 * (-202).
	 */
	public static final String CODE_TOKEN_FALI = "-201";// 用户验证错误
	public static final String CODE_TOKEN_NOT_EXIST = "-202";// 验证失败
	public static final int TOKEN_VERIFY_FAIL = -202;
	public static final String CODE_NONE_USER = "-204";// 无效用户
	public static final int NONE_USER = -204;
	public static final String CODE_WRONG_PASSWORD = "-206";// 密码错误
	public static final int WRONG_PASSWORD = -206;

	/**
	 * GBK is the charset name passed to configCharset in loadRenRenData.
	 */
	public static final String UTF_8 = "UTF-8";
	public static final String GBK = "GBK";

	/**
	 * 请求网络数据
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            处理
	 * @param successMsg
	 *            成功标识
	 * @param failMsg
	 *            失败标识
	 * @param params
	 *            请求参数
	 * @param url
	 *            请求地址
	 */
	public static void loadData(final Context context, final Handler handler,
			final int successMsg, final int failMsg, AjaxParams params,
			final String url) {
		// With no network no request is made and no callback runs; the handler gets NO_NETWORK
		// with a null obj.
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
		} else {
			FinalHttp f = new FinalHttp();
			LogUtil.LogI("Volley get 请求地址=",f.getUrlWithQueryString(url, params));
			// The params are folded into the URL as a query string, and the null body makes Volley
			// issue a GET.
			JsonObjectRequest jsonReq = new JsonObjectRequest(f.getUrlWithQueryString(url, params), null,
			        new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						LogUtil.LogI("NET_Log", "response:"
								+ response.toString());
						// If checkTokenAvailable already sent a token or user error, return so the
						// handler does not also receive successMsg or failMsg.
						if (!checkTokenAvailable(response, handler)) {
							return;
						}
						// The default "0" makes a response without ret_code count as success; for
						// example {"data":1} is sent as successMsg.
						if ("0".equals(response.optString("ret_code", "0"))) {
							Message msg = new Message();
							msg.obj = response;
							msg.what = successMsg;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// The failure obj is the server's ret_msg text, or "" when that field
							// is absent.
							msg.obj = response.optString("ret_msg", "");
							msg.what = failMsg;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw, true));
						LogUtil.LogI("DataLoad loaddata报错:", sw.toString());
						handler.sendEmptyMessage(failMsg);
					}
				}
			}, new Response.ErrorListener() {
				@Override
                public void onErrorResponse(VolleyError error) {
					Message msg = new Message();
					msg.what = failMsg;
					msg.obj = "请检查你的网络连接";
					handler.sendMessage(msg);
					LogUtil.LogI("DataLoad onFail:", "请检查你的网络连接");
                }
			});
			// The request is only queued here; loadData returns at once and the listeners run
			// later.
			RequestManager.addRequest( jsonReq, context);
		}
	}

	/**
	 * 请求网络数据
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            处理
	 * @param successMsg
	 *            成功标识
	 * @param failMsg
	 *            失败标识
	 * @param params
	 *            请求参数
	 * @param url
	 *            请求地址
	 */
	public static void loadRenRenData(final Context context,
			final Handler handler, final int successMsg, final int failMsg,
			AjaxParams params, final String url) {
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
		} else {
			FinalHttp f = new FinalHttp();
			LogUtil.LogI("DataLoad 请求地址=",f.getUrlWithQueryString(url, params));
			// A new FinalHttp is built on each call, so the GBK charset affects only this request.
			f.configCharset(GBK);
			f.get(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int strMsg, String errorNo) {
					super.onFailure(t, strMsg, errorNo);
					Message msg = new Message();
					msg.what = failMsg;
					// The failure obj is errorNo, or "" when Utils.isEmpty judges it empty.
					msg.obj = Utils.isEmpty(errorNo) ? "" : errorNo;
					handler.sendMessage(msg);
					LogUtil.LogI("DataLoad onFail:", errorNo + "");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						// Any parseable JSON counts as success here; neither ret_code nor the
						// token is checked.
						JSONObject response = new JSONObject(t.toString());
						LogUtil.LogI("NET_Log", "response:"
								+ (String) t);
						Message msg = new Message();
						msg.obj = response;
						msg.what = successMsg;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw, true));
						LogUtil.LogI("DataLoad 报错:", sw.toString());
						handler.sendEmptyMessage(failMsg);
					}
				}
			});
		}
	}

	/**
	 * 传输信息
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            处理
	 * @param successMsg
	 *            成功标识
	 * @param failMsg
	 *            失败标识
	 * @param params
	 *            请求参数
	 * @param url
	 *            请求地址
	 */
	public static void postData(final Context context, final Handler handler,
			final int successMsg, final int failMsg, AjaxParams params,
			final String url) {
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
		} else {
			FinalHttp f = new FinalHttp();
			// The timeout is in milliseconds, 30 * 1000 = 30 seconds, and applies only to this
			// FinalHttp instance.
			f.configTimeout(30 * 1000);//设置30秒超时
			LogUtil.LogI("DataLoad 请求地址=",f.getUrlWithQueryString(url, params));
			f.post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int strMsg, String errorNo) {
					super.onFailure(t, strMsg, errorNo);
					Message msg = new Message();
					msg.what = failMsg;
					msg.obj = "请检查你的网络连接";
					handler.sendMessage(msg);
					LogUtil.LogI("DataLoad onFail:", errorNo + "");
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject response = new JSONObject(t.toString());
						LogUtil.LogI("NET_Log", "response:"
								+ (String) t);
						if (!checkTokenAvailable(response, handler)) {
							return;
						}
						System.out.println("ret_code="
								+ response.optString("ret_code"));
						// With no default, optString returns "" when ret_code is missing, so such
						// a response goes to failMsg, unlike loadData where it is a success.
						if ("0".equals(response.optString("ret_code"))) {
							Message msg = new Message();
							msg.obj = response;
							msg.what = successMsg;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.obj = response.optString("ret_msg", "");
							msg.what = failMsg;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw, true));
						LogUtil.LogI("DataLoad 报错:", sw.toString());
						handler.sendEmptyMessage(failMsg);
					}
				}
			});
		}
	}

	/**
	 * 传输信息NL
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            处理
	 * @param successMsg
	 *            成功标识
	 * @param failMsg
	 *            失败标识
	 * @param params
	 *            请求参数
	 * @param url
	 *            请求地址
	 */
	public static void postDataNL(final Context context, final Handler handler,
			final int successMsg, final int failMsg, AjaxParams params,
			final String url) {
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
		} else {
			FinalHttp f = new FinalHttp();
			f.configTimeout(30 * 1000);//设置30秒超时
			LogUtil.LogI("DataLoad 请求地址=",f.getUrlWithQueryString(url, params));
			f.post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int strMsg, String errorNo) {
					super.onFailure(t, strMsg, errorNo);
					Message msg = new Message();
					msg.what = failMsg;
					msg.obj = "请检查你的网络连接";
					handler.sendMessage(msg);
					LogUtil.LogI("DataLoad onFail:", errorNo + "");
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject response = new JSONObject(t.toString());
						LogUtil.LogI("NET_Log", "response:"
								+ (String) t);
						System.out
						        .println("status=" + response.optString("status"));
						// The success test uses the "status" field and skips the token check;
						// optString turns a numeric 200 into "200", so {"status":200} and
						// {"status":"200"} both succeed.
						if ("200".equals(response.optString("status"))) {
							Message msg = new Message();
							msg.obj = response;
							msg.what = successMsg;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// The failure obj comes from the "error" field, or "" when it is
							// absent.
							msg.obj = response.optString("error", "");
							msg.what = failMsg;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw, true));
						LogUtil.LogI("DataLoad 报错:", sw.toString());
						handler.sendEmptyMessage(failMsg);
					}
				}
			});
		}
	}

	/**
	 * get信息
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            处理
	 * @param successMsg
	 *            成功标识
	 * @param failMsg
	 *            失败标识
	 * @param params
	 *            请求参数
	 * @param url
	 *            请求地址
	 */
	public static void get(final Context context, final Handler handler,
			final int successMsg, final int failMsg, AjaxParams params,
			final String url) {
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
		} else {
			FinalHttp f = new FinalHttp();
			f.configTimeout(30 * 1000);//设置30秒超时
			LogUtil.LogI("DataLoad 请求地址=",f.getUrlWithQueryString(url, params));
			f.get(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int strMsg, String errorNo) {
					super.onFailure(t, strMsg, errorNo);
					Message msg = new Message();
					msg.what = failMsg;
					msg.obj = "请检查你的网络连接";
					handler.sendMessage(msg);
					LogUtil.LogI("DataLoad onFail:", errorNo + "");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						// An empty body is treated as a failure before parsing, giving failMsg
						// with obj null.
						if(TextUtils.isEmpty(t.toString())){
							handler.sendEmptyMessage(failMsg);
						}else{
							// Any non-empty body that parses as JSON is a success, whatever codes
							// it contains.
							JSONObject response = new JSONObject(t.toString());
							LogUtil
								.LogI("NET_Log", "response:"
										+ (String) t);
							Message msg = new Message();
							msg.obj = response;
							msg.what = successMsg;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw, true));
						LogUtil.LogI("DataLoad 报错:", sw.toString());
						handler.sendEmptyMessage(failMsg);
					}
				}
			});
		}
	}

	/**
	 * 验证token
	 * 
	 * @param response
	 *            返回数据包
	 * @param handler
	 *            自定义handler
	 * @return
	 */
	public static boolean checkTokenAvailable(JSONObject response,
			Handler handler) {
	    // optString yields "" when ret_code is missing, which falls to the final branch and counts
	    // as available.
	    String code = response.optString("ret_code");
		LogUtil.LogE(TAG, "===="+code);
		boolean available = false;
		// For example, ret_code "-201" or "-202" sends what = -202; the messages sent in this
		// method carry no obj.
		if (CODE_TOKEN_FALI.equals(code) || CODE_TOKEN_NOT_EXIST.equals(code)) {
			LogUtil.LogE(TAG, "==TOKEN_VERIFY_FAIL==");
			Message msg = new Message();
			msg.what = TOKEN_VERIFY_FAIL;
			handler.sendMessage(msg);
		} else if (CODE_NONE_USER.equals(code)) {
			Message msg = new Message();
			msg.what = NONE_USER;
			handler.sendMessage(msg);
		} else if (CODE_WRONG_PASSWORD.equals(code)) {
			Message msg = new Message();
			msg.what = WRONG_PASSWORD;
			handler.sendMessage(msg);
		} else {
			available = true;
		}
		// false means a message has already been sent, and callers return at once so the handler
		// gets only one message per response.
		return available;
	}
}
