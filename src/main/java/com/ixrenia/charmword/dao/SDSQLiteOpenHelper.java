package com.ixrenia.charmword.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLiteOpenHelper whose database file is files/databases/&lt;name&gt;.db, the file that
 * CharmWordApplication copies out of res/raw.
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {

	public SDSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		// An absolute path as the name makes the helper open that file instead of one in the
		// default databases directory.
		super(context, new File(context.getFilesDir(), "databases/" + name + ".db").getAbsolutePath(),
				factory, version);
	}
}
