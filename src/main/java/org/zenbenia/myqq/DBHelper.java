/*
 * Opens the app database under the configured name at schema version 1 and, on first creation,
 * builds the single Message table.
 */
package org.zenbenia.myqq;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, Config.databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the local row key; platformKey, selfId, sendTime, content, outward and unread are
        // NOT NULL, while the text id, target and tag may be null.
        String sql = "CREATE TABLE Message(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT," +
                "platformKey TEXT NOT NULL," +
                "selfId TEXT NOT NULL," +
                "target TEXT," +
                "tag TEXT," +
                "sendTime TEXT NOT NULL," +
                "content TEXT NOT NULL," +
                "outward INTEGER NOT NULL," +
                "unread INTEGER NOT NULL)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
