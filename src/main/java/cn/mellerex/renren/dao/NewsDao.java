/*
 * Keeps the news lists per type in the local database. A caller can clear one type, add a new
 * batch under that type, and read it back. On an SQLException the stack trace is printed and the
 * method returns an empty list or false; an insert that fails stops partway.
 */
package cn.mellerex.renren.dao;

import android.content.Context;

import cn.mellerex.renren.bean.News;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The news centre's lists kept in the database by type, shown before the server answers.
 */
public class NewsDao {
	private Dao<News, Long> dao;

	public NewsDao(Context context) {
		try {
			dao = new BaseDao(context).getDao(News.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<News> querryNewsbyType(int type) {
		try {
			return dao.queryForEq("type", type);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<News>();
		}
	}

	public boolean deleteNewsWithType(int type) {
		try {
			DeleteBuilder<News, Long> builder = dao.deleteBuilder();
			builder.where().eq("type", type);
			builder.delete();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void addNewses(List<News> newses, int type) {
		try {
			// Each item's type is overwritten before insert. An SQLException ends the loop, so
			// items before the failing one stay stored.
			for (News news : newses) {
				news.type = type;
				dao.create(news);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
