/*
 * Builds a three-wheel picker for a span of days (0 to 99), hours and minutes, and reads it back
 * as text. The constructor records the screen size. crateDateTimePicker inflates the layout, sets
 * each cyclic wheel to item 0 and sizes the text. It must run before dateChange, which reads the
 * wheels. compareStrDate compares two timestamp strings.
 */
package com.selritia.tbkt_old.widget.datepicker;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.selritia.tbkt_old.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 默认实现天、小时、分钟
 */
public class DHMPickerUtils {
	
	private Context context;
	private String date;

	private WheelView wv_day;
	private WheelView wv_hour;
	private WheelView wv_min;

	private String callback;
	private int screenWidth;
	private int screenHeight;

	public DHMPickerUtils(Context context,String date) {
		this.context = context;
		this.date=date;
		getScreenSize();
	}

	/**
	 * @Description: 创建DatePicker视图
	 * @return
	 */
	public View crateDateTimePicker() {
		// 创建日期时间选择视图
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timepickerview = inflater.inflate(R.layout.global_datepicker_ymd, null);	
		// 设置日期显示
		wv_day = (WheelView) timepickerview.findViewById(R.id.year);
		// The layout's year, month and day slots hold days, hours and minutes. Because it is
		// cyclic, the day wheel wraps from 99 back to 0.
		wv_day.setAdapter(new NumericWheelAdapter(0, 99));
		wv_day.setCyclic(true);
		wv_day.setLabel("天");
		wv_day.setCurrentItem(0);
		wv_hour = (WheelView) timepickerview.findViewById(R.id.month);
		// Hours run 0 to 23.
		wv_hour.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hour.setCyclic(true);
		wv_hour.setLabel("时");
		wv_hour.setCurrentItem(0);
		wv_min = (WheelView) timepickerview.findViewById(R.id.day);
		wv_min.setAdapter(new NumericWheelAdapter(0, 59));
		wv_min.setCyclic(true);
		wv_min.setLabel("分");
		wv_min.setCurrentItem(0);

		// 设置文字大小
		measureTextSize();
		return timepickerview;
	}

	/**
	 * 计算文字的大小
	 */
	private void measureTextSize() {
		// A width of 320 pixels or less gets text size 13 and anything wider gets 25, so a width
		// of 720 gives 25.
		int screenWidth2 = screenWidth;
		int textSize = 0;
		if (screenWidth2 <= 320) {
			textSize = 13;
		} else {
			textSize = 25;
		}
		wv_day.TEXT_SIZE = textSize;
		wv_hour.TEXT_SIZE = textSize;
		wv_min.TEXT_SIZE = textSize;
	}

	public String dateChange() {
		String patern="00";
		DecimalFormat format=new DecimalFormat(patern);
		// The wheel indexes are joined with dashes and no zero padding. Every adapter starts at 0,
		// so an index equals its shown value: day 3, hour 7, minute 5 gives "3-7-5".
		return  (wv_day.getCurrentItem()) + "-"
				+ (wv_hour.getCurrentItem()) + "-"
				+ (wv_min.getCurrentItem());
	}
	
	public String dateNotChange() {		
		return date;
	}
	
	

	/**
	 * 获取屏幕的大小
	 */
	private void getScreenSize() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 年-月-日 时：分：秒 格式转为数组
	 * 
	 * @param date
	 * @return
	 */
	private static int[] string2IntArray(String date) {
		// Only the text before the first space is split on dashes, so "12-3-4 10:00:00" gives {12,
		// 3, 4}. Any parts that are missing stay 0.
		int[] intDate = new int[3];
		String[] split = date.split(" ")[0].split("-");
		for (int i = 0; i < split.length; i++) {
			intDate[i] = Integer.valueOf(split[i]);
			Log.i("date", "年月日:" + intDate[i]);
		}
		return intDate;
	}

	/**
	 * 比较两个时间的大小，返回 Calendar.compareTo 的结果，解析失败返回 -1
	 * 
	 * @param date1
	 *            格式 yyyy-MM-dd HH:mm:ss
	 * @param date2
	 *            格式 yyyy-MM-dd HH:mm:ss
	 * @return date1与date2的比较结果
	 */
	public static int compareStrDate(String date1, String date2) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		Calendar c1 = null;
		// A parse failure leaves this at -1, and a caller cannot tell that apart from date1 being
		// earlier.
		int result = -1;
		try {
			Calendar c2 = Calendar.getInstance();
			c1 = Calendar.getInstance();
			c2.setTime(simpleDateFormat.parse(date1));
			c1.setTime(simpleDateFormat.parse(date2));
			result = c2.compareTo(c1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
