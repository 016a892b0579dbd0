/*
 * Looks up words starting with a given prefix in two word tables and returns them merged into one
 * alphabetically sorted list. Each table contributes at most five matches, so the result holds up
 * to ten entries, and a word present in both tables appears twice.
 */
package com.ixrenia.charmword.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenia.charmword.dao.DaoUtils;
import com.ixrenia.charmword.dao.DbOpenHelper;
import com.ixrenia.charmword.model.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordQueryUtil {
    public static List<Word> query(Context ctx, String key) {
        List<Word> sortList = new ArrayList<>();
        try {
            DbOpenHelper helper = new DbOpenHelper(ctx);
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                Cursor coreCursor = db.rawQuery("select * from word_cet4_core where word like ?"
                        + " order by word asc limit 5", new String[]{key + "%"});
                List<Word> coreList = DaoUtils.cursor2ObjectList(coreCursor, Word.class);
                Cursor highCursor = db.rawQuery("select * from word_cet4_high where word like ?"
                        + " order by word asc limit 5", new String[]{key + "%"});
                List<Word> highList = DaoUtils.cursor2ObjectList(highCursor, Word.class);
                if (coreList != null && !coreList.isEmpty()) {
                    sortList.addAll(coreList);
                }
                if (highList != null && !highList.isEmpty()) {
                    sortList.addAll(highList);
                }
                // Each table's five are sorted only among themselves, so the merged list is sorted
                // again: core abandon and able plus high ability become abandon, ability, able.
                Collections.sort(sortList, new WordComparator());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs both on success and on the early return, so the handle is closed either
                // way.
                if (db != null)
                    db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sortList;
    }
}
