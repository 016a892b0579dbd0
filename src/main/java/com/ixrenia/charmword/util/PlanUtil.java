/*
 * Reads and writes the plan kept in table t_plan. getPlan returns the first row the query yields,
 * or null when the table is empty or the read fails. savePlan writes with SQLite REPLACE, so a row
 * with the same unique key is overwritten instead of duplicated.
 */
package com.ixrenia.charmword.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenia.charmword.dao.DaoUtils;
import com.ixrenia.charmword.dao.DbOpenHelper;
import com.ixrenia.charmword.model.Plan;

import java.util.List;

public class PlanUtil {
	public static Plan getPlan(Context context){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.query("t_plan", null, null, null, null, null, null);
			List<Plan> planList = DaoUtils.cursor2ObjectList(cursor, Plan.class);
			db.close();
			if(planList!=null&&!planList.isEmpty()){
				return planList.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public static void savePlan(Context context,Plan plan){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			ContentValues cv = DaoUtils.object2ContentValues(plan);
			// Errors are printed and swallowed; savePlan returns nothing, so a caller cannot tell
			// whether the write happened.
			db.replace("t_plan", null, cv);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
