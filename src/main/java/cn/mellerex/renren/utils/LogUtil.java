/*
 * Wraps android.util.Log behind the isLog switch; LogI also echoes to standard output, while Log
 * writes only to standard output.
 */
package cn.mellerex.renren.utils;

import android.util.Log;

public class LogUtil {

	public static final String TAG = "NET_Log";

	/**
	 * Public and mutable; setting it to false silences every method here.
	 */
	public static boolean isLog = true;

	/**
	 * The TAG parameter shadows the class constant, so the caller's tag is used.
	 */
	public static void LogD(String TAG, String msg) {
		if (isLog)
			Log.d(TAG, msg);
	}
	
	public static void LogV(String TAG, String msg) {
		if (isLog)
			Log.v(TAG, msg);
	}

	public static void LogI(String TAG, String msg) {
		if (isLog){
			Log.i(TAG, msg);
			System.out.println(TAG+"/"+msg);
		}
	}

	public static void LogE(String TAG, String msg) {
		if (isLog)
			Log.e(TAG, msg);
	}
	
	/**
	 * 不经过Log，直接输出到标准输出
	 */
	public static void Log(String TAG, String msg) {
		if (isLog){
			System.out.println(TAG+"/"+msg);
		}
	}

}
