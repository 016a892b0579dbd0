/*
 * Keeps review records in table review_history, each holding a dateStr and a dateTime column.
 * Today's record is found by formatting the current date with IxreniaDate.dateFormat0 and matching
 * it against dateStr, so stored dates must use that same format. Each method opens and closes its
 * own connection, and failures are printed and turned into 0, false or null.
 */
package com.ixrenia.charmword.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenia.charmword.dao.DaoUtils;
import com.ixrenia.charmword.dao.DbOpenHelper;
import com.ixrenia.charmword.model.ReviewHistory;

import java.util.Date;
import java.util.List;

public class ReviewHistoryUtil {
	public static int getReviewDays(Context context){
		int dayCount=0;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Counts rows rather than distinct dateStr values, so it equals the number of days
			// only when each date has one row.
			Cursor cursor = db.query("review_history", null, null, null, null, null, null);
			if(cursor!=null)
				dayCount = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dayCount;
	}
	public static boolean todayReviewExist(Context context){
		try{
			// Uses the device's current date at call time; a call just after midnight looks up the
			// new day.
			String dateStr = IxreniaDate.dateFormat0(new Date());
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.query("review_history", null, "dateStr=?", new String[]{dateStr}, null, null, null);
			boolean isExist = false;
			if(cursor!=null&&cursor.getCount()>0)
				isExist=true;
			cursor.close();
			db.close();
			return isExist;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean saveReview(Context context,ReviewHistory reviewHistory){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			ContentValues cv = DaoUtils.object2ContentValues(reviewHistory);
			// REPLACE overwrites a row that clashes on a unique key; whether saving twice on one
			// day replaces or adds a row depends on the table's keys.
			db.replace("review_history", null, cv);
			db.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static List<ReviewHistory> getReviewHistoryList(Context context){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Sorted by descending dateTime, largest value first. Returns null rather than an
			// empty list when there is no history.
			Cursor cursor = db.query(false, "review_history", null, null, null, null, null, "dateTime desc", null);
			List<ReviewHistory> reviewHistoryList = DaoUtils.cursor2ObjectList(cursor,ReviewHistory.class);
			db.close();
			if(reviewHistoryList!=null&&!reviewHistoryList.isEmpty())
				return reviewHistoryList;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static ReviewHistory getTodayReviewHistory(Context context){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.query("review_history", null, 
					"dateStr=?", 
					new String[]{IxreniaDate.dateFormat0(new Date())},
					null, null, null);
			// When several rows share today's dateStr, only the first one the query returns is
			// used.
			List<ReviewHistory> reviewHistoryList = DaoUtils.cursor2ObjectList(cursor,ReviewHistory.class);
			db.close();
			if(reviewHistoryList!=null&&!reviewHistoryList.isEmpty())
				return reviewHistoryList.get(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
