/*
 * Reads and updates rows of the word_cet4_core table, where each word has string flags '0' or '1'
 * named selected, remembered, isnew and handle. Every method builds its own DbOpenHelper, runs one
 * query or statement, and closes the database before returning, so calls share no connection
 * state. Readers map rows to Word through DaoUtils.cursor2ObjectList. They return null both when
 * nothing matches and when an exception occurs. Counters return 0 on failure and writers return
 * false. The flag resets undo marks that the update methods and other callers write.
 */
package com.ixrenia.charmword.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenia.charmword.dao.DaoUtils;
import com.ixrenia.charmword.dao.DbOpenHelper;
import com.ixrenia.charmword.model.Word;

import java.util.List;

public class CET4AllUtil {
	/**
	 * Returns up to count unselected words (selected='0'), used as the LIMIT. Sequence 1 sorts by
	 * word ascending, any other sequence uses table order.
	 */
	public static List<Word> getCet4CoreNewList(Context context, int count,
			int sequence) {
		List<Word> wordList = null;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			String[] selectionArgs = { "0" };
			Cursor cursor = null;
			if (sequence == 1) {
				cursor = database.query(false, "word_cet4_core", null,
						"selected=?", selectionArgs, null, null, "word asc", count + "");
			} else {
				cursor = database.query(false, "word_cet4_core", null,
						"selected=?", selectionArgs, null, null, null, count + "");
			}
			// The cursor is mapped to Word objects before the database is closed, because the rows
			// are read from the open connection.
			wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			database.close();
			// An empty result is returned as null, not as an empty list, so callers must check for
			// null.
			if (wordList != null && !wordList.isEmpty()) {
				return wordList;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns every word that is selected but not yet remembered, with no limit. A sequence of 1
	 * sorts by word ascending; any other value keeps table order.
	 */
	public static List<Word> getNotReList(Context context, int sequence) {
		List<Word> wordList = null;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			String[] selectionArgs = { "1", "0" };
			Cursor cursor = null;
			if (sequence == 1) {
				cursor = database.query(false,
						"word_cet4_core", null,
						"selected=? and remembered=?", selectionArgs, null,
						null, "word asc", null);
			} else {
				cursor = database.query(false,
						"word_cet4_core", null,
						"selected=? and remembered=?", selectionArgs, null,
						null, null, null);
			}
			wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			database.close();
			if (wordList != null && !wordList.isEmpty()) {
				return wordList;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Counts every row whatever its flags, by opening a cursor over the whole table and reading
	 * its size.
	 */
	public static int getCount(Context context) {
		int count = 0;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			Cursor cursor = database.query("word_cet4_core", null, null, null,
					null, null, null);
			count = cursor.getCount();
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return count;
	}

	/**
	 * Returns every row with isnew='1' in table order, or null when there are none.
	 */
	public static List<Word> getNewWordList(Context context) {
		List<Word> mWordList = null;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			Cursor cursor = database.query("word_cet4_core",
					null, "isnew=?", new String[] { "1" }, null, null, null);
			mWordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			database.close();
			if (mWordList != null && !mWordList.isEmpty()) {
				return mWordList;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same isnew='1' filter as getNewWordList, but returns only the number of rows.
	 */
	public static int getNewWordCount(Context context) {
		int count = 0;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			Cursor cursor = database.query("word_cet4_core",
					null, "isnew=?", new String[] { "1" }, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			} else {
				count = 0;
			}
			cursor.close();
			database.close();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Selects rows with handle='1' whether or not they are selected. getHandleCount, by contrast,
	 * also requires selected='1'.
	 */
	public static List<Word> getHandleWordList(Context context) {
		List<Word> mWordList = null;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			Cursor cursor = database.query("word_cet4_core",
					null, "handle=?", new String[] { "1" }, null, null, null);
			mWordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			database.close();
			if (mWordList != null && !mWordList.isEmpty()) {
				return mWordList;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the filter and ordering of getNotReList with LIMIT "1". The result is the next
	 * selected, unremembered word, or null when none is left.
	 */
	public static Word getReviewWord(Context context, int sequence) {
		List<Word> wordList = null;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			String[] selectionArgs = { "1", "0" };
			Cursor cursor = null;
			if (sequence == 1) {
				cursor = database.query(false,
						"word_cet4_core", null,
						"selected=? and remembered=?", selectionArgs, null,
						null, "word asc", "1");
			} else {
				cursor = database.query(false,
						"word_cet4_core", null,
						"selected=? and remembered=?", selectionArgs, null,
						null, null, "1");
			}
			wordList = DaoUtils.cursor2ObjectList(cursor, Word.class);
			database.close();
			if (wordList != null && !wordList.isEmpty()) {
				return wordList.get(0);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Counts selected words whose remembered is '0', the same rows getNotReList returns.
	 * Subtracting from getNeedCount gives the rest: need 50 and left 12 means 38 selected words
	 * have remembered set to something other than '0'.
	 */
	public static int getLeftCount(Context context) {
		int count = 0;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			String[] selectionArgs = { "1", "0" };
			Cursor cursor = database.query("word_cet4_core",
					null, "selected=? and remembered=?", selectionArgs, null,
					null, null);
			if (cursor != null) {
				count = cursor.getCount();
			} else {
				count = 0;
			}
			cursor.close();
			database.close();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Counts every selected word, whatever its remembered or handle flags.
	 */
	public static int getNeedCount(Context context) {
		int count = 0;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			Cursor cursor = database.query("word_cet4_core",
					null, "selected=?", new String[] { "1" }, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			} else {
				count = 0;
			}
			cursor.close();
			database.close();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Counts rows where both selected and handle are '1'.
	 */
	public static int getHandleCount(Context context) {
		int count = 0;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			Cursor cursor = database.query("word_cet4_core",
					null, "selected=? and handle=?", new String[] { "1", "1" }, null, null,
					null);
			if (cursor != null) {
				count = cursor.getCount();
			} else {
				count = 0;
			}
			cursor.close();
			database.close();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Resets remembered only for selected words. clearRemember2Flag resets it for every word.
	 */
	public static boolean clearRememberFlag(Context context) {
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getWritableDatabase();
			String clearStr2 = "update word_cet4_core set remembered='0' where selected='1' ";
			database.execSQL(clearStr2);
			database.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears isnew on every row that has it, so getNewWordCount afterwards returns 0.
	 */
	public static boolean clearIsnewFlag(Context context) {
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getWritableDatabase();
			String clearStr2 = "update word_cet4_core set isnew='0' where isnew='1'";
			database.execSQL(clearStr2);
			database.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Unselects every word. After this, getNeedCount, getLeftCount and getHandleCount all count 0
	 * rows, and getCet4CoreNewList can choose from the whole table.
	 */
	public static boolean clearSelectFlag(Context context) {
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getWritableDatabase();
			String clearStr = "update word_cet4_core set selected='0' where selected='1' ";
			database.execSQL(clearStr);
			database.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean clearHandleFlag(Context context) {
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getWritableDatabase();
			String clearStr3 = "update word_cet4_core set handle='0' where handle='1'";
			database.execSQL(clearStr3);
			database.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Resets remembered across the whole table, selected or not. The WHERE clause only skips rows
	 * that are already '0'.
	 */
	public static boolean clearRemember2Flag(Context context) {
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getWritableDatabase();
			String clearStr2 = "update word_cet4_core set remembered='0' where remembered='1'";
			database.execSQL(clearStr2);
			database.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs four resets in order: remembered, handle, selected, isnew. It ignores their results and
	 * always returns true. Each reset commits on its own connection, so earlier resets stay in
	 * place even if a later one fails.
	 */
	public static boolean clearAllFlag(Context context) {
		clearRemember2Flag(context);
		clearHandleFlag(context);
		clearSelectFlag(context);
		clearIsnewFlag(context);
		return true;
	}

	/**
	 * SQLite REPLACE inserts the word's values as a row. If a row conflicts with it on a unique or
	 * primary key, that row is deleted first, so an existing word is overwritten and a new one is
	 * added.
	 */
	public static boolean updateWord(Context context, Word word) {
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getWritableDatabase();
			database.replace("word_cet4_core", null,
					DaoUtils.object2ContentValues(word));
			database.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes each word through its own connection and stops at the first failure, returning false.
	 * Words written before that failure stay written. An empty list returns true without opening
	 * the database.
	 */
	public static boolean updateWordList(Context context, List<Word> wordList) {
		for (Word word : wordList) {
			try {
				DbOpenHelper dbOpen = new DbOpenHelper(context);
				SQLiteDatabase database = dbOpen.getWritableDatabase();
				database.replace("word_cet4_core", null,
						DaoUtils.object2ContentValues(word));
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Ordering by SQLite's random() with LIMIT "1" picks one row from the whole table. The result
	 * is null when the table is empty or the query throws.
	 */
	public static Word randomWord(Context context) {
		Word word = null;
		try {
			DbOpenHelper dbOpen = new DbOpenHelper(context);
			SQLiteDatabase database = dbOpen.getReadableDatabase();
			Cursor cursor = database.query(false, "word_cet4_core",
					null, null, null, null, null, "random()","1");
			List<Word> wordList = DaoUtils.cursor2ObjectList(cursor,
					Word.class);
			database.close();
			if (wordList != null&&!wordList.isEmpty()) {
				word = wordList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return word;
	}
}
