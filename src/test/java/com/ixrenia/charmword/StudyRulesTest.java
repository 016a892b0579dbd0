/*
 * Checks the data layer under the screens directly against the installed database, using the UI
 * only for one LearnActivity loop. The reflection mapping is tried on its own Row model in an
 * in-memory SQLite database. The other tests read and write the word, plan and history tables
 * through the util classes. They expect the freshly installed state: every word flag at 0, no plan
 * and no history rows.
 */
package com.ixrenia.charmword;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenia.charmword.annotation.Exclude;
import com.ixrenia.charmword.annotation.Primarykey;
import com.ixrenia.charmword.dao.DaoUtils;
import com.ixrenia.charmword.dao.DbOpenHelper;
import com.ixrenia.charmword.dao.SQLHelper;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.ReviewHistory;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.IxreniaDate;
import com.ixrenia.charmword.util.PlanUtil;
import com.ixrenia.charmword.util.ReviewHistoryUtil;
import com.ixrenia.charmword.util.WordQueryUtil;

import android.view.View;

import com.ixrenia.charmword.activity.LearnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The rules the study jobs rest on, on the bundled words: the row / object mapping, the word utils'
 * filters, the search query, plan and review-history updates.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {

	/**
	 * Application context shared by the helpers and by every util call.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A model with the kinds of field the mapping treats apart. */
	public static class Row {
		/**
		 * The key column; getCreateTable is expected to add PRIMARY KEY to it.
		 */
		@Primarykey
		public int id;
		/**
		 * long and double are expected to map to INTEGER and REAL, and String to TEXT.
		 */
		public long time;
		public double rate;
		public String name;
		/**
		 * Neither this excluded field nor the static COUNT below may become a column, as the first
		 * test checks.
		 */
		@Exclude
		public String cache;
		public static int COUNT;
	}

	private static String words(List<Word> list) {
		StringBuilder sb = new StringBuilder();
		for (Word w : list) {
			// Joins with single spaces and no leading or trailing space, so expected values are
			// plain strings such as "expand obtain".
			sb.append(sb.length() == 0 ? "" : " ").append(w.word);
		}
		return sb.toString();
	}

	private Word high(String word) {
		// Reads the stored row by word straight from the table, so a test sees its raw flags
		// rather than a util's filtered view. get(0) fails if the word is absent.
		Cursor c = new DbOpenHelper(ctx).getReadableDatabase().query("word_cet4_high", null, "word=?", new String[]{word}, null, null, null);
		return DaoUtils.cursor2ObjectList(c, Word.class).get(0);
	}

	/**
	 * Writes all four flags at once, and the test fails unless updateWord reports success.
	 */
	private void setHigh(String word, int selected, int remembered, int handle, int isnew) {
		Word w = high(word);
		w.selected = selected;
		w.remembered = remembered;
		w.handle = handle;
		w.isnew = isnew;
		assertTrue(CET4HighUtil.updateWord(ctx, w));
	}

	@Test
	public void sqlHelperAndDaoUtilsMapFieldsByName() {
		String sql = SQLHelper.getCreateTable("t_row", Row.class);
		assertTrue(sql, sql.startsWith("CREATE TABLE IF NOT EXISTS t_row ("));
		for (String col : new String[]{"id INTEGER PRIMARY KEY", "time INTEGER", "rate REAL", "name TEXT"}) {
			assertTrue(sql, sql.contains(col));
		}
		assertFalse(sql, sql.contains("cache") || sql.contains("COUNT"));
		// For ReviewHistory the date string is the key, so saving the same day again replaces one
		// row.
		assertTrue(SQLHelper.getCreateTable("review_history", ReviewHistory.class).contains("dateStr TEXT PRIMARY KEY"));

		// A null path gives an in-memory database that lives only for this test.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(sql);
		Row row = new Row();
		row.id = 7;
		// 1L << 40 is beyond int range, so the round trip proves time is written and read as a
		// long.
		row.time = 1L << 40;
		row.rate = 0.25;
		row.cache = "not stored";
		ContentValues cv = DaoUtils.object2ContentValues(row);
		// Four keys (id, time, rate, name): name is present with a null value rather than left
		// out, and cache is skipped.
		assertEquals(4, cv.size());
		assertTrue(cv.containsKey("name") && cv.get("name") == null);
		db.insert("t_row", null, cv);

		// The extra column "other" has no field and must be ignored without error.
		Cursor cursor = db.rawQuery("select *, 'x' as other from t_row", null);
		List<Row> rows = DaoUtils.cursor2ObjectList(cursor, Row.class);
		// cursor2ObjectList closes the cursor itself, so callers need not.
		assertTrue(cursor.isClosed());
		assertEquals(1, rows.size());
		Row back = rows.get(0);
		assertEquals(7, back.id);
		assertEquals(1L << 40, back.time);
		assertEquals(0.25, back.rate, 0);
		assertNull(back.name);
		assertNull(back.cache);
		// A field without a column keeps its default; no row gives an empty list.
		back = DaoUtils.cursor2ObjectList(db.rawQuery("select id from t_row", null), Row.class).get(0);
		assertEquals(7, back.id);
		assertEquals(0, back.time);
		assertTrue(DaoUtils.cursor2ObjectList(db.rawQuery("select * from t_row where id=0", null), Row.class).isEmpty());
	}

	@Test
	public void wordUtilsFilters() {
		// A new batch: unselected words, alphabetical for order 1, table order otherwise, at most the count.
		assertEquals("absolute access adapt", words(CET4HighUtil.getCet4HighNewList(ctx, 3, 1)));
		assertEquals("abandon ability absorb", words(CET4AllUtil.getCet4CoreNewList(ctx, 3, 1)));
		assertEquals("maintain influence immediate", words(CET4AllUtil.getCet4CoreNewList(ctx, 3, 2)));
		// The count is only an upper bound: asking for 50 returns all 30 high words.
		assertEquals(30, CET4HighUtil.getCet4HighNewList(ctx, 50, 2).size());
		List<Word> batch = CET4HighUtil.getCet4HighNewList(ctx, 3, 2);
		assertEquals("obtain appropriate expand", words(batch));
		for (Word w : batch) {
			w.selected = 1;
		}
		// With these 3 selected, the need and left counts are 3, and the next new batch skips
		// them, continuing with typical and attitude in table order.
		assertTrue(CET4HighUtil.updateWordList(ctx, batch));
		assertEquals(3, CET4HighUtil.getNeedCount(ctx));
		assertEquals(3, CET4HighUtil.getLeftCount(ctx));
		assertEquals("typical attitude", words(CET4HighUtil.getCet4HighNewList(ctx, 2, 2)));

		// Remembered words leave the review; handled ones count only when selected.
		setHigh("appropriate", 1, 1, 1, 0);
		setHigh("typical", 0, 1, 1, 1);
		// Left drops to 2 because appropriate is remembered; typical never counted, as it is
		// unselected.
		assertEquals(2, CET4HighUtil.getLeftCount(ctx));
		// The second argument picks the order over the words left: 1 gives the alphabetical first
		// (expand) and 2 the table-order first (obtain).
		assertEquals("expand", CET4HighUtil.getReviewWord(ctx, 1).word);
		assertEquals("obtain", CET4HighUtil.getReviewWord(ctx, 2).word);
		assertEquals("expand obtain", words(CET4HighUtil.getNotReList(ctx, 1)));
		// Only appropriate is both selected and handled, yet the handled list shows both words.
		assertEquals(1, CET4HighUtil.getHandleCount(ctx));
		assertEquals("appropriate typical", words(CET4HighUtil.getHandleWordList(ctx)));
		assertEquals(1, CET4HighUtil.getNewWordCount(ctx));
		assertEquals("typical", words(CET4HighUtil.getNewWordList(ctx)));

		// The end of a batch clears remembered on the selected words only; the plan's overwrite clears all.
		CET4HighUtil.clearRememberFlag(ctx);
		// Left is back to 3, while the unselected typical keeps remembered 1.
		assertEquals(3, CET4HighUtil.getLeftCount(ctx));
		assertEquals(1, high("typical").remembered);
		assertTrue(CET4HighUtil.clearAllFlag(ctx));
		assertEquals(0, CET4HighUtil.getNeedCount(ctx));
		assertEquals(0, high("typical").remembered);
		// After clearAllFlag the list queries return null, not empty lists.
		assertNull(CET4HighUtil.getHandleWordList(ctx));
		assertNull(CET4HighUtil.getNewWordList(ctx));
		assertNull(CET4HighUtil.getReviewWord(ctx, 1));
		assertNull(CET4AllUtil.getNotReList(ctx, 1));

		// The search: a prefix in both tables, at most 5 from each, sorted, a word of both tables twice.
		assertEquals("abandon ability absolute absorb academic access accompany adapt adequate anxious",
				words(WordQueryUtil.query(ctx, "a")));
		// benefit is in both tables, so it appears once from each.
		assertEquals("benefit benefit", words(WordQueryUtil.query(ctx, "benef")));
		// No match gives an empty list, not null.
		assertTrue(WordQueryUtil.query(ctx, "xyz").isEmpty());
	}

	@Test
	public void planAndHistoryUpdates() {
		assertNull(PlanUtil.getPlan(ctx));
		Plan plan = new Plan();
		plan.wordType = 1;
		plan.percount = 30;
		PlanUtil.savePlan(ctx, plan);
		plan.percount = 50;
		plan.reviewCount = 2;
		// The second save overwrites the single plan row instead of adding another.
		PlanUtil.savePlan(ctx, plan);
		Cursor c = new DbOpenHelper(ctx).getReadableDatabase().rawQuery("select * from t_plan", null);
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(50, PlanUtil.getPlan(ctx).percount);
		assertEquals(2, PlanUtil.getPlan(ctx).reviewCount);

		assertFalse(ReviewHistoryUtil.todayReviewExist(ctx));
		// With no rows these return null, and the day count is 0.
		assertNull(ReviewHistoryUtil.getTodayReviewHistory(ctx));
		assertNull(ReviewHistoryUtil.getReviewHistoryList(ctx));
		assertEquals(0, ReviewHistoryUtil.getReviewDays(ctx));
		ReviewHistory today = new ReviewHistory();
		today.dateTime = System.currentTimeMillis();
		today.dateStr = IxreniaDate.dateFormat0(new Date(today.dateTime));
		ReviewHistoryUtil.saveReview(ctx, today);
		today.reviewCount = 1;
		today.isReview = 1;
		// Same dateStr, so the save updates today's row.
		assertTrue(ReviewHistoryUtil.saveReview(ctx, today));
		assertTrue(ReviewHistoryUtil.todayReviewExist(ctx));
		assertEquals(1, ReviewHistoryUtil.getReviewDays(ctx));
		assertEquals(1, ReviewHistoryUtil.getTodayReviewHistory(ctx).reviewCount);
		ReviewHistory before = new ReviewHistory();
		before.dateTime = today.dateTime - 2 * 86400000L;
		before.dateStr = IxreniaDate.dateFormat0(new Date(before.dateTime));
		ReviewHistoryUtil.saveReview(ctx, before);
		// The count is 2 even though the two days are not adjacent.
		assertEquals(2, ReviewHistoryUtil.getReviewDays(ctx));
		List<ReviewHistory> list = ReviewHistoryUtil.getReviewHistoryList(ctx);
		// Newest date first.
		assertEquals(today.dateStr, list.get(0).dateStr);
		assertEquals(before.dateStr, list.get(1).dateStr);
	}

	@Test
	public void eachFinishedBatchOfTheFullListCountsOneReview() {
		// Builds the state a first start would leave: a full-list plan of 2 a day in alphabetical
		// order, the first 2 words selected, and today's history row.
		Plan plan = new Plan();
		plan.wordType = 2;
		plan.sequence = 1;
		plan.percount = 2;
		plan.wordTotal = CET4AllUtil.getCount(ctx);
		PlanUtil.savePlan(ctx, plan);
		List<Word> batch = CET4AllUtil.getCet4CoreNewList(ctx, 2, 1);
		for (Word w : batch) {
			w.selected = 1;
		}
		CET4AllUtil.updateWordList(ctx, batch);
		ReviewHistory today = new ReviewHistory();
		today.dateTime = System.currentTimeMillis();
		today.dateStr = IxreniaDate.dateFormat0(new Date(today.dateTime));
		ReviewHistoryUtil.saveReview(ctx, today);

		// The batch end clears the remembered flags, so the same batch runs again and counts again.
		for (int round = 1; round <= 2; round++) {
			// Each round builds a new LearnActivity with no intent extras, so it works from the
			// stored plan and flags.
			LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
			learn.findViewById(R.id.bt_remember).performClick();
			assertEquals(View.GONE, learn.findViewById(R.id.lo_finish).getVisibility());
			learn.findViewById(R.id.bt_remember).performClick();
			assertEquals(View.VISIBLE, learn.findViewById(R.id.lo_finish).getVisibility());
			// Left is back to 2 after the finish, because the batch end cleared remembered.
			assertEquals(2, CET4AllUtil.getLeftCount(ctx));
			// The review count rises by one per finished batch: 1 after the first round, 2 after
			// the second.
			assertEquals(round, PlanUtil.getPlan(ctx).reviewCount);
			today = ReviewHistoryUtil.getTodayReviewHistory(ctx);
			assertEquals(round, today.reviewCount);
			assertEquals(1, today.isReview);
		}
	}
}
