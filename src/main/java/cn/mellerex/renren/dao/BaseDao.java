/*
 * OrmLite SQLite helper for the database named and versioned in LConsts. On first creation it
 * makes the News table if it is missing. Any version change drops News and rebuilds it, and
 * cleanTable empties a given table while keeping its schema.
 */
package cn.mellerex.renren.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.mellerex.renren.bean.News;
import cn.mellerex.renren.common.LConsts;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * BaseDao
 * 
 */
public class BaseDao extends OrmLiteSqliteOpenHelper {

	public BaseDao(Context context) {
		super(context, LConsts.DATABASE_NAME, null, LConsts.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		// SQL errors are logged and swallowed, so the helper still opens even though the table may
		// be absent.
		try {

			/**
			 * 此处添加表格
			 */
			TableUtils.createTableIfNotExists(cs, News.class);
			System.out.println("创建数据库成功");
		} catch (SQLException e) {
			Log.e(BaseDao.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors if the table does not exist; all stored News rows are
			// lost on upgrade.
			TableUtils.dropTable(connectionSource, News.class, true);
			onCreate(db, connectionSource);
			System.out.println("更新数据库成功");
		} catch (SQLException e) {
			System.out.println("更新数据库失败");
			Log.e(BaseDao.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		super.close();
	}

	/**
	 * 清空表格数据
	 * 
	 * @param clazz
	 * @throws SQLException
	 */
	public void cleanTable(Class<?> clazz) throws SQLException {
		TableUtils.clearTable(connectionSource, clazz);
	}


}
