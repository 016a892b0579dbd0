/*
 * Opens the charmword database through SDSQLiteOpenHelper with the configured name and version,
 * creating the user, plan and review tables from model classes; an upgrade only logs a message,
 * leaving existing tables as they are.
 */
package com.ixrenia.charmword.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.ReviewHistory;
import com.ixrenia.charmword.model.User;

public class DbOpenHelper extends SDSQLiteOpenHelper {

	public DbOpenHelper(Context context) {
		super(context, DBConfig.NAME, null, DBConfig.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each column list is derived from the model class's fields by SQLHelper.getCreateTable.
		db.execSQL(SQLHelper.getCreateTable(DBConfig.TABLE_USER, User.class));
		db.execSQL(SQLHelper.getCreateTable(DBConfig.TABLE_PLAN, Plan.class));
		db.execSQL(SQLHelper.getCreateTable(DBConfig.TABLE_REVIEW_HISTORY, ReviewHistory.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("cdb", "数据库要更新");
	}

}
