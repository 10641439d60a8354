package cn.mellerex.renren.utils;

import android.util.Log;

public class LogUtil {

	public static final String TAG = "NET_Log";

	public static boolean isLog = true;

	public static void LogD(String TAG, String paramString) {
		if (isLog)
			Log.d(TAG, paramString);
	}
	
	public static void LogV(String TAG, String paramString) {
		if (isLog)
			Log.v(TAG, paramString);
	}

	public static void LogI(String TAG, String paramString) {
		if (isLog){
			Log.i(TAG, paramString);
			System.out.println(TAG+"/"+paramString);
		}
	}

	public static void LogE(String TAG, String paramString) {
		if (isLog)
			Log.e(TAG, paramString);
	}
	
	/**
	 * 不经过Log，直接输出到标准输出
	 */
	public static void Log(String TAG, String paramString) {
		if (isLog){
			System.out.println(TAG+"/"+paramString);
		}
	}

}
