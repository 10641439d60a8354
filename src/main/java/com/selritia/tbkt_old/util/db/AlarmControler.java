/*
 * Stores and reads arrangement records (title, address, start time, end time) in the
 * jxt_alarm_chat_record table that DbOpenHelper creates. Each method opens its own database
 * through the shared helper and closes it in a finally block, so calls are independent and need no
 * set order. Write methods return false when any exception is caught and true otherwise. Query
 * methods return a list of _id values, or null on failure.
 */
package com.selritia.tbkt_old.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 安排列表表   sqlite数据库基本操作
 *
 */
public class AlarmControler {
	/**
	 * Holds the last query result. getRecordId and getAlarm replace it with a new list on each
	 * call instead of appending, and hand that same object back to the caller.
	 */
	List<Integer> list = new ArrayList<Integer>();
	DbOpenHelper openHelper = null;

	public AlarmControler(Context context) {
		openHelper = new DbOpenHelper(context);
	}
	
	/**
	 * 插入安排
	 * @param title
	 * @param address
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public boolean insert(String title, String address, String startTime, String endTime) {
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			// Values are bound to placeholders, and _id comes from the table's autoincrement.
			// Inserting the same four values twice makes two rows.
			String sql = "insert into jxt_alarm_chat_record (title, address, startTime, endTime) values(?, ?, ?, ?)";
			db.execSQL(sql, new Object[] { title, address, startTime, endTime });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}
	/**
	 * 更新表信息
	 */
	public boolean update(int id, String Title, String Address, String StartTime, String EndTime){
		// Only the id is joined into the SQL text, while the four values are bound. If no row has
		// that id, nothing changes and true is still returned.
		String sql = "update jxt_alarm_chat_record set title = ?, address = ?, startTime = ?, endTime = ? where _id = "+id;
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			db.execSQL(sql, new String[] { Title, Address, StartTime, EndTime });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}

	/**
	 * 根据开始时间删除安排记录
	 */
	public boolean delete(){
		// startTime < ? compares text, so rows are removed by the string order of their stored
		// startTime against the timestamp built below. Values stored in another layout are
		// compared character by character, not as times.
		String sql = "delete from jxt_alarm_chat_record where startTime < ?";
		SQLiteDatabase db = null;
		Date nowTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String timeStr = sdf.format(nowTime);
        Log.e("nowTime", ".."+timeStr);
		try {
			db = openHelper.getWritableDatabase();
			db.execSQL(sql, new String[]{timeStr});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}

	/**
	 * Matches all four columns exactly. Rows inserted with identical values give several ids, no
	 * match gives an empty list, and a failing query gives null.
	 */
	public List<Integer> getRecordId(String title, String address, String startTime, String endTime) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openHelper.getWritableDatabase();
			String sql = "select _id from jxt_alarm_chat_record where title = ? and address = ? and startTime = ? and endTime = ?";
			cursor = db.rawQuery(sql, new String[] { title, address, startTime, endTime });
			list = new ArrayList<Integer>();
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(cursor.getColumnIndex("_id")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}
	
	/**
	 * 获取表信息
	 */
	public List<Integer> getAlarm() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "select * from jxt_alarm_chat_record where time > ? ";
		Date nowTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String timeStr = sdf.format(nowTime);
        Log.e("nowTime", ".."+timeStr);
		try {
			// Each row the cursor returns adds its _id to a fresh list. An exception leaves null
			// as the result, and the cursor and database are still closed.
			db = openHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] {timeStr});
			list = new ArrayList<Integer>();
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(cursor.getColumnIndex("_id")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

}
