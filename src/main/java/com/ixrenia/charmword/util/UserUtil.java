/*
 * Reads and writes rows of the t_user and test tables through DbOpenHelper, converting between
 * rows and model objects with DaoUtils. Every method opens its own database handle, runs one
 * statement and closes the handle, so no connection is shared between calls and they can be made
 * in any order. Failures are printed and swallowed. Readers then return null, or false for
 * isExistUser, so in getFirstUser and getUser a caller cannot tell a failure apart from an empty
 * result.
 */
package com.ixrenia.charmword.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenia.charmword.dao.DaoUtils;
import com.ixrenia.charmword.dao.DbOpenHelper;
import com.ixrenia.charmword.model.Test;
import com.ixrenia.charmword.model.User;

import java.util.List;

public class UserUtil {

    public static void saveUser(Context ctx, User user) {
        try {
            DbOpenHelper helper = new DbOpenHelper(ctx);
            SQLiteDatabase db = helper.getWritableDatabase();
            // replace is SQLite's INSERT OR REPLACE: a row that clashes on a unique or primary key
            // is deleted and the new one is inserted, so saving the same user twice updates the
            // row rather than duplicating it.
            db.replace("t_user", null, DaoUtils.object2ContentValues(user));
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Test getTest(Context ctx) {
        List<Test> list = null;
        try {
            DbOpenHelper helper = new DbOpenHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("test", null,
                    null, null, null, null, null);
            list = DaoUtils.cursor2ObjectList(cursor, Test.class);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Returns the first row of the test table, in whatever order the unordered query yields
        // it.
        return list.get(0);
    }

    public static List<User> getUserList(Context ctx) {
        List<User> list = null;
        try {
            DbOpenHelper helper = new DbOpenHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("t_user", null,
                    null, null, null, null, null);
            list = DaoUtils.cursor2ObjectList(cursor, User.class);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    public static boolean isExistUser(Context ctx) {
        String selection = "type=?";
        // Only users whose type column equals 1 count, and the argument is bound as the string
        // "1".
        String[] selectionArgs = {"1"};
        List<User> list = null;
        try {
            DbOpenHelper helper = new DbOpenHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("t_user", null,
                    selection, selectionArgs, null, null, null);
            list = DaoUtils.cursor2ObjectList(cursor, User.class);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // True when at least one type-1 user row exists; a query failure also reports false.
        return (list != null && !list.isEmpty());
    }

    public static User getFirstUser(Context ctx) {
        String selection = "type=?";
        String[] selectionArgs = {"1"};
        List<User> list = null;
        try {
            DbOpenHelper helper = new DbOpenHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("t_user", null,
                    selection, selectionArgs, null, null, null);
            list = DaoUtils.cursor2ObjectList(cursor, User.class);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // With several type-1 users, the first row returned by the unordered query wins.
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public static User getUser(Context ctx, String email) {
        String selection = "email=?";
        // The email is bound as a parameter, so it is matched exactly as given and needs no
        // quoting.
        String[] selectionArgs = {email};
        List<User> list = null;
        try {
            DbOpenHelper helper = new DbOpenHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("t_user", null,
                    selection, selectionArgs, null, null, null);
            list = DaoUtils.cursor2ObjectList(cursor, User.class);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }
}
