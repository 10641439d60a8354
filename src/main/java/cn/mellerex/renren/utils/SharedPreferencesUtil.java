/*
 * Thin wrapper over the app's single private preferences file. Each getInstance call makes a new
 * wrapper, but all of them open the same file through the application context, so they share
 * values. Writes use commit, which stores synchronously on the calling thread.
 */
package cn.mellerex.renren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mellerex.renren.common.SPConst;

/**
 * SharedPreferencesUtil: the part's stored settings (account, history, sizes, versions).
 */
public class SharedPreferencesUtil {

	private final SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SPConst.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public String getString(String key) {
		// An absent key reads as the empty string, not null.
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
