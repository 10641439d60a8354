/*
 * Creates and versions the app's SQLite database under a fixed name; AlarmControler opens it for
 * its arrangement records. On first open, onCreate builds three tables: report drafts, chat
 * messages and arrangements. When VERSION rises, onUpgrade drops all three and builds them again
 * empty, so stored rows are not carried over.
 */
package com.selritia.tbkt_old.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 
 * 表创建
 * 
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名字为“selritia_jxt_db”
	 */
	private static final String DBNAME = "selritia_jxt_db";
	/**
	 * 数据库版本号
	 */
	private static final int VERSION = 1;

	private static final String Id = "_id";
	private static final String Title = "title";
	private static final String Address = "address";
	private static final String StartTime = "startTime";
	private static final String EndTime = "endTime";
	private static final String TableName = "jxt_alarm_chat_record";

	private String value;
	private String key;
	private String tabName;

	public DbOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Opens the same database name and version as the first constructor, and also keeps key and
	 * value in fields.
	 */
	public DbOpenHelper(Context context, String tabName, String key,
			String value) {
		super(context, DBNAME, null, VERSION);
		this.key = key;
		this.value = value;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Draft rows require userName, title, content and type, while secondTitle and
		// attachmentName may be null.
		String reportSql="create table if not exists jxt_report_draft_box (id integer primary key autoincrement, "
			+ "userName varchar(500) not null,"
			+"title text not null, "
			+ "secondTitle text, "
			+ "attachmentName text, "
			+ "content text not null, "
			+ "type text not null)";
		Log.i("tt","........................create reportSql");
		db.execSQL(reportSql);
		// In the chat table, isRead is the only column that may be null, and time is declared
		// datetime.
		String imSql = "create table if not exists jxt_im_chat_record (id integer primary key autoincrement, "
				+ "userName varchar(50) not null,"
				+ "userId integer not null," 
				+ "recvId integer not null," 
				+ "content text not null, "
				+ "time datetime not null, " 
				+ "isRead integer)";
		db.execSQL(imSql);
		// Only this table names its key _id, which is the column AlarmControler selects and
		// filters on.
		String alarmSql = "create table if not exists jxt_alarm_chat_record (_id integer primary key autoincrement, "
				+ "title varchar(1024) not null,"
				+ "address varchar(1024) not null,"
				+ "startTime datetime not null,"
				+ "endTime datetime not null)";
		db.execSQL(alarmSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping must come first, because onCreate uses create if not exists and would otherwise
		// leave the old tables as they were.
		db.execSQL("drop table if exists jxt_im_chat_record");
		db.execSQL("drop table if exists jxt_alarm_chat_record");
		db.execSQL("drop table if exists jxt_report_draft_box");
		onCreate(db);
	}

}
