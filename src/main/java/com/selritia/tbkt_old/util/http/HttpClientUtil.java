package com.selritia.tbkt_old.util.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selritia.common.util.Logger;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

/**
 * Http操作类
 */
public class HttpClientUtil {

	private static final String TAG = "AAA";

	// 设置请求超时时间
	private static final int HTTP_TIMEOUT = 100000;

	/**
	 * 异步客户端
	 */
	private static AsyncHttpClient clientAsyn = new AsyncHttpClient();
	/**
	 * 同步客户端
	 */
	private static NLHttpClient client = new NLHttpClient();
	static {
		// Both clients share one timeout, set once when the class loads.
		client.setTimeout(HTTP_TIMEOUT);
		clientAsyn.setTimeout(HTTP_TIMEOUT);
		// Both clients take their proxy from the JVM's ProxySelector (http.proxyHost/http.proxyPort).
		for (AsyncHttpClient c : new AsyncHttpClient[] { client, clientAsyn }) {
			DefaultHttpClient h = (DefaultHttpClient) c.getHttpClient();
			h.setRoutePlanner(new ProxySelectorRoutePlanner(h.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		}
	}

	/**
	 * get请求
	 * @param url
	 * @return
	 */
	public static String get(String url) {		
		// Blocking call; it must not run on the UI thread. On failure it returns the error message
		// (see NLHttpClient) instead of a body.
		return client.get(url);
	}
	
	/**
	 * get请求
	 * @param url
	 * @param params
	 * @return
	 */
	public static String get(String url, RequestParams params) {		
		return client.get(url, params);
	}

	/**
	 * post请求
	 * @param url
	 * @return
	 */
	public static String post(String url) {	
		return client.post(url);
	}

	/**
	 * post请求
	 * @param url
	 * @param params
	 * @return
	 */
	public static String post(String url, RequestParams params) {	
		return client.post(url, params);
	}

	/**
	 * get请求
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, AsyncHttpResponseHandler res) {
		clientAsyn.get(urlString, res);
	}

	/**
	 * get请求
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		clientAsyn.get(urlString, params, res);
	}

	/**
	 * get请求
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, JsonHttpResponseHandler res) {
		clientAsyn.get(urlString, res);
	}

	/**
	 * get请求
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		clientAsyn.get(urlString, params, res);
	}

	/**
	 * get请求
	 * @param uString
	 * @param bHandler
	 */
	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		clientAsyn.get(uString, bHandler);
	}

	/**
	 * post请求
	 * @param urlString
	 * @param res
	 */
	public static void post(String urlString, AsyncHttpResponseHandler res) {
		clientAsyn.post(urlString, res);
	}

	/**
	 * post请求
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		// Only this overload logs the URL and parameters.
		Logger.info(TAG, "请求开始:" + urlString);
		Logger.info(TAG, "请求参数:" + params);
		clientAsyn.post(urlString, params, res);
	}
	/**
	 * post请求
	 * @param urlString
	 * @param res
	 */
	public static void post(String urlString, JsonHttpResponseHandler res) {
		clientAsyn.post(urlString, res);
	}

	/**
	 * post请求
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void post(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		clientAsyn.post(urlString, params, res);
	}

	/**
	 * post请求
	 * @param uString
	 * @param bHandler
	 */
	public static void post(String uString, BinaryHttpResponseHandler bHandler) {
		clientAsyn.post(uString, bHandler);
	}
}
