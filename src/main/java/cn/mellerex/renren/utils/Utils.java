/*
 * Assorted helpers: blank and empty checks, dp-to-pixel conversion, date formatting, a clear
 * button for text fields, and a copy of the share icon kept on disk.
 */
package cn.mellerex.renren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.mellerex.renren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

	/**
	 * SimpleDateFormat keeps parsing state, so these shared instances must not be used by two
	 * threads at once.
	 */
	public static final SimpleDateFormat LONG_DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat MID_DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public static boolean isEmpty(String s) {
		// Whitespace alone also counts as empty, so "  " is empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean listIsNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5 pixels.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 时间戳, e.g. 20141231235959123 */
	public static String yyyyMMddHHmmssSSS(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(date);
	}

	/**
	 * Shows a clear icon at the right of the field while it has text; a tap on the icon empties it.
	 * Without a drawable of its own the system's clear icon is used.
	 */
	public static void addClearToEditText(Context context, Drawable clear, final EditText editText) {
		final Drawable icon = clear != null ? clear
				: context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing unless
		// bounds are set first.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				editText.setCompoundDrawables(null, null, s.length() > 0 ? icon : null, null);
			}
		});
		editText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right-hand drawable. A release counts only while the icon is
				// showing and lands within one icon width of the right padding edge.
				if (event.getAction() == MotionEvent.ACTION_UP && editText.getCompoundDrawables()[2] != null
						&& event.getX() > editText.getWidth() - editText.getPaddingRight() - icon.getIntrinsicWidth()) {
					editText.setText("");
				}
				// Returning false lets the field still take the touch for focus and cursor
				// placement.
				return false;
			}
		});
	}

	/** The share icon saved as a file, for share panels that want a local image path. */
	public static String getIconLoaclPath(Context context) {
		File file = new File(context.getCacheDir(), "logo_share.png");
		// The icon is written only once and reused after that. If the write fails, the path is
		// still returned.
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
			if (bitmap != null) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}
}
