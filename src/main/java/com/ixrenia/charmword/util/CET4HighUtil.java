/*
 * Stores and queries word rows in the SQLite table word_cet4_high, where isnew, selected,
 * remembered and handle are flags held as text '0' or '1'. Every method opens its own DbOpenHelper
 * and database, does one query or write, and closes the database, so no connection is shared
 * between calls. getCet4HighNewList picks words whose selected is '0', the
 * selected-but-unremembered rows feed getLeftCount, getNotReList and getReviewWord, and the clear
 * methods reset flags in bulk. Errors are caught and printed, and each method then returns false,
 * 0 or null instead of throwing.
 */
package com.ixrenia.charmword.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenia.charmword.dao.DaoUtils;
import com.ixrenia.charmword.dao.DbOpenHelper;
import com.ixrenia.charmword.model.Word;

import java.util.List;

public class CET4HighUtil {
	
	/**
	 * Writes one word with SQLite REPLACE, so a row that clashes on a unique or primary key is
	 * deleted and the new values inserted; otherwise a new row is added. The ContentValues come
	 * from DaoUtils.object2ContentValues, so column names follow that mapping of Word.
	 */
	public static boolean updateWord(Context context,Word word){
		try{ //word_cet4_high
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			ContentValues cv = DaoUtils.object2ContentValues(word);
			db.replace("word_cet4_high", null, cv);
			db.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static boolean clearIsnewFlag(Context context){
		try{ //word_cet4_high
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// Only rows already at '1' are touched. After this, getNewWordCount returns 0 and
			// getNewWordList returns null.
			db.execSQL("update word_cet4_high set isnew='0' where isnew='1'");
			db.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static boolean clearSelectFlag(Context context){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// After this no row counts as selected, so getNeedCount, getLeftCount and
			// getHandleCount all return 0 until words are selected again.
			db.execSQL("update word_cet4_high set selected='0' where selected='1' ");
			db.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static boolean clearRemember2Flag(Context context){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// Resets remembered on all rows, whatever their selected value.
			db.execSQL("update word_cet4_high set remembered='0' where remembered='1'");
			db.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static boolean clearRememberFlag(Context context){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// This resets remembered only on selected rows. clearRemember2Flag resets it on every
			// row.
			db.execSQL("update  word_cet4_high set remembered='0' where selected='1' ");
			db.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static boolean clearHandleFlag(Context context){
		try{ //word_cet4_high
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// Resets the handle flag on every row, selected or not.
			db.execSQL("update word_cet4_high set handle='0' where handle='1'");
			db.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static int getLeftCount(Context context){
		int count=0;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Counts rows that are selected and not yet remembered. For example, 30 selected rows
			// of which 12 are remembered give 18.
			Cursor cursor = db.query("word_cet4_high",null , "selected=? and remembered=?", new String[]{"1","0"}, null, null, null);
			if(cursor!=null)
				count = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	public static int getCount(Context context){
		int count=0;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Counts every row in the table, whatever its flags.
			Cursor cursor = db.query("word_cet4_high", null, null, null, null, null, null);
			count = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	public static int getNeedCount(Context context){
		int count=0;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Counts every selected row, remembered or not, so it is never below getLeftCount for
			// the same data.
			Cursor cursor = db.query("word_cet4_high",null , "selected=?", new String[]{"1"}, null, null, null);
			if(cursor!=null)
				count = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	
	public static int getNewWordCount(Context context){
		int count=0;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Counts rows flagged new, with no test of selected.
			Cursor cursor = db.query("word_cet4_high",null , "isnew=?", new String[]{"1"}, null, null, null);
			if(cursor!=null)
				count = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Returns null both when no row is flagged new and on error, never an empty list.
	 */
	public static List<Word> getNewWordList(Context context){
		List<Word> wordList=null;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.query("word_cet4_high",null , "isnew=?", new String[]{"1"}, null, null, null);
			wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			db.close();
			
			if(wordList!=null&&!wordList.isEmpty())
				return wordList;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public static int getHandleCount(Context context){
		int count=0;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Requires both selected and handle, while getHandleWordList filters on handle alone,
			// so the list can be longer than this count.
			Cursor cursor = db.query("word_cet4_high",null , "selected=? and handle=?", new String[]{"1","1"}, null, null, null);
			if(cursor!=null)
				count = cursor.getCount();
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	public static List<Word> getHandleWordList(Context context){
		List<Word> wordList=null;
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Filters on handle only; selected rows and unselected rows both qualify.
			Cursor cursor = db.query("word_cet4_high",null , "handle=?", new String[]{"1"}, null, null, null);
			wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			db.close();
			
			if(wordList!=null&&!wordList.isEmpty())
				return wordList;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * sequence 1 sorts by the word column ascending; any other value sets no ORDER BY, so row
	 * order is whatever SQLite returns. Returns null when nothing is left.
	 */
	public static List<Word> getNotReList(Context context,int sequence){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = null;
			if(sequence==1){
				cursor = db.query(false,"word_cet4_high",null , "selected=? and remembered=?", new String[]{"1","0"}, null, null, "word asc", null);
			}else{
				cursor = db.query(false, "word_cet4_high",null , "selected=? and remembered=?", new String[]{"1","0"}, null, null, null, null);
			}
			List<Word> wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			db.close();
			if(wordList!=null&&!wordList.isEmpty()){
				return wordList;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Runs four separate resets, each with its own connection, and ignores their results, so it
	 * returns true even if one of them fails.
	 */
	public static boolean clearAllFlag(Context context){
		clearRemember2Flag(context);
		clearHandleFlag(context);
		clearSelectFlag(context);
		clearIsnewFlag(context);
		return true;
	}
	/**
	 * Same filter and ordering as getNotReList, but with a limit of "1", so only the first
	 * matching word is loaded. Returns null once every selected word is remembered.
	 */
	public static Word getReviewWord(Context context,int sequence){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = null;
			if(sequence==1){
				cursor = db.query(false,"word_cet4_high",null , "selected=? and remembered=?", new String[]{"1","0"}, null, null, "word asc", "1");
			}else{
				cursor = db.query(false, "word_cet4_high",null , "selected=? and remembered=? ", new String[]{"1","0"}, null, null, null, "1");
			}
			List<Word> wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			db.close();
			if(wordList!=null&&!wordList.isEmpty()){
				return wordList.get(0);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Each word is written with its own connection. The first failure returns false at once; words
	 * written before it stay saved and later ones are skipped. An empty list returns true.
	 */
	public static boolean updateWordList(Context context,List<Word> wordList){
		for(Word word:wordList){
			try{
				DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				db.replace("word_cet4_high", null, DaoUtils.object2ContentValues(word));
				db.close();
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	/**
	 * sequence selects the same alphabetical or unordered choice as in getNotReList. The rows are
	 * only read here; their selected flag is not changed.
	 */
	public static List<Word> getCet4HighNewList(Context context,int perDayCount,int sequence){
		try{
			DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = null;
			if(sequence==1){
				// Takes up to perDayCount words not yet selected, and the limit is passed as
				// text, e.g. 20 becomes "20". In SQLite a negative limit sets no upper bound.
				cursor = db.query(false, "word_cet4_high", null, "selected=?", new String[]{"0"}, null, null, "word asc",perDayCount+"");
			}else{
				cursor = db.query(false, "word_cet4_high", null, "selected=?", new String[]{"0"}, null, null, null, perDayCount+"");
			}
			List<Word> wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			db.close();
			// Null rather than an empty list when no unselected word remains.
			if(wordList!=null&&!wordList.isEmpty()){
				System.out.println("选择计划");
				return wordList;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
