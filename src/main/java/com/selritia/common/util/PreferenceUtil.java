/*
 * Wraps one private SharedPreferences file, chosen by name at construction, with typed getters
 * that fall back to a default and setters that write through at once.
 */
package com.selritia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写一个SharedPreferences文件
 */
public class PreferenceUtil {

	private final SharedPreferences preferences;

	public PreferenceUtil(Context context, String fileName) {
		// MODE_PRIVATE limits the file to this app.
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void setString(String key, String value) {
		// Each setter opens its own editor and calls commit(), which writes synchronously on the
		// calling thread, so every call is a separate disk write.
		preferences.edit().putString(key, value).commit();
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}
}
