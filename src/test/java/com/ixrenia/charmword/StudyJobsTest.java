/*
 * Drives the app's screens through Robolectric the way a user would, then checks both what the
 * views show and what the word, plan and history utilities have stored. One ActivityController for
 * the index is kept in a field. firstStart (or the welcome path in firstStartOnTheFullList) fills
 * it. open pauses and stops it before bringing up the screen that a click started, and backToIndex
 * restarts and resumes it, which is when the tabs are expected to show new counts. Any test that
 * uses open, page or backToIndex must build that controller first, since they all read the field.
 * Host.idle after each click lets posted main-thread work run before the next assertion.
 */
package com.ixrenia.charmword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenia.charmword.activity.IndexActivity;
import com.ixrenia.charmword.activity.LearnActivity;
import com.ixrenia.charmword.activity.PlanActivity;
import com.ixrenia.charmword.activity.SearchActivity;
import com.ixrenia.charmword.activity.UseHistoryActivity;
import com.ixrenia.charmword.activity.WordStoreActivity;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.ReviewHistory;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.IxreniaDate;
import com.ixrenia.charmword.util.PlanUtil;
import com.ixrenia.charmword.util.ReviewHistoryUtil;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 to 8 as a user runs them: IndexActivity launched by the host, first start through the plan
 * screen, then the review, learn, mine, word book, history and search screens on the bundled words.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

	/**
	 * Controller of the index now on screen. It is null until a test builds it, so every helper
	 * that reads index.get() depends on that step.
	 */
	private ActivityController<IndexActivity> index;

	/** The first start as StartApp plays it; keeps the second index's controller to pause / resume it. */
	private IndexActivity firstStart() throws Exception {
		// Started before the launch so the backend address property is already set when the app
		// first reads it.
		Host.server();
		Host.grantPermissions();
		Activity first = Host.launch();
		// On a first run the launcher activity starts the plan screen, and follow brings that
		// screen up. The checks below expect the welcome path and no stored plan yet.
		Activity plan = Host.follow(first);
		assertEquals("welcome", plan.getIntent().getStringExtra("from"));
		assertNull(PlanUtil.getPlan(plan));
		// Backing out of the welcome plan screen is expected to store a default plan, whose values
		// studyPlan checks, and to start a new index.
		plan.onBackPressed();
		// The index is built from the intent the plan screen started, and setup runs create, start
		// and resume. Keeping this controller, rather than the first launched index, is what lets
		// open and backToIndex move the right activity through its lifecycle.
		index = Robolectric.buildActivity(IndexActivity.class, shadowOf(plan).getNextStartedActivity()).setup();
		Host.idle();
		return index.get();
	}

	/** Clicks a button of the index (or its fragments) and brings the started screen up over the index. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(View button, Class<T> c) {
		// The click must have started exactly the expected class. Otherwise the cast on return
		// would hand back the wrong screen type.
		button.performClick();
		Intent next = shadowOf(index.get()).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		// The index goes behind the new screen as on a device, so backToIndex's restart and resume
		// follow a stop.
		index.pause().stop();
		return (T) Host.start(next);
	}

	/** The screen on top is left (it calls finish or not, as the app does); the index comes back. */
	private void backToIndex() {
		// The screen on top is never destroyed here; only the index moves. The tests then read
		// counts from the tabs, expecting this resume to have refreshed them.
		index.restart().resume();
		Host.idle();
	}

	/** A page of the index's pager (0 mine, 1 review), by the tag its FragmentPagerAdapter gives it. */
	private View page(int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
		// fragment is found without a reference to the adapter. A page that was never created
		// gives null here.
		String tag = "android:switcher:" + R.id.index_viewPager + ":" + position;
		return index.get().getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String words(List<Word> list) {
		// Every word gets a space on both sides, so contains(" w ") matches only a whole word. For
		// example, [a, ab] gives " a ab ", where " a " does not match inside "ab".
		StringBuilder sb = new StringBuilder(" ");
		for (Word w : list) {
			sb.append(w.word).append(' ');
		}
		return sb.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// The decor view covers the whole window, so any view of the activity can be found from
		// it.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	/**
	 * Clicks a button on the newest dialog, which must be showing. After a plan save the tests
	 * call this twice in a row, and the second call acts on the dialog that the first click
	 * opened.
	 */
	private static void dialogButton(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		Host.idle();
	}

	private PlanActivity openPlanFromUserCentre() {
		// The plan screen reached this way must carry from=usercenter, unlike the welcome path,
		// which carries welcome.
		click(index.get(), R.id.lo_index_menu);
		PlanActivity plan = open(index.get().findViewById(R.id.bt_learn_plan), PlanActivity.class);
		assertEquals("usercenter", plan.getIntent().getStringExtra("from"));
		return plan;
	}

	@Test
	public void studyPlan() throws Exception {
		Context ctx = firstStart();
		Plan stored = PlanUtil.getPlan(ctx);
		// The default plan from firstStart: wordType 1, sequence 2 and 30 a day. Its total is all
		// 30 high-table words, and all 30 are selected for review.
		assertEquals(1, stored.wordType);
		assertEquals(2, stored.sequence);
		assertEquals(30, stored.percount);
		assertEquals(30, stored.wordTotal);
		assertEquals(30, CET4HighUtil.getNeedCount(ctx));

		// Type, order and words per day changed, back, save, overwrite: a new batch of 10 core words.
		PlanActivity plan = openPlanFromUserCentre();
		assertTrue(plan.findViewById(R.id.bt_cet4_high).isSelected());
		assertTrue(plan.findViewById(R.id.bt_reverse_order).isSelected());
		assertTrue(plan.findViewById(R.id.bt_per_count_30).isSelected());
		// Each choice is exclusive within its group, so picking 10 deselects 30, as the next two
		// checks show.
		click(plan, R.id.bt_cet4_all);
		click(plan, R.id.bt_sequence_order);
		click(plan, R.id.bt_per_count_10);
		assertTrue(plan.findViewById(R.id.bt_per_count_10).isSelected());
		assertFalse(plan.findViewById(R.id.bt_per_count_30).isSelected());
		// Back with changes asks to save. The first right button confirms the save and the second
		// confirms overwriting the stored plan; then a toast shows and the screen finishes.
		plan.onBackPressed();
		dialogButton(R.id.bt_dialog_right);
		dialogButton(R.id.bt_dialog_right);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(plan.isFinishing());
		stored = PlanUtil.getPlan(ctx);
		assertEquals(2, stored.wordType);
		assertEquals(1, stored.sequence);
		assertEquals(10, stored.percount);
		// wordTotal follows the chosen list: 40 rows for the full list, where the high list had
		// 30.
		assertEquals(40, stored.wordTotal);
		// With sequence 1 the new batch of 10 is alphabetical over the full list, running from
		// abandon to capable.
		List<Word> batch = CET4AllUtil.getNotReList(ctx, 1);
		assertEquals(10, batch.size());
		assertEquals("abandon", batch.get(0).word);
		assertEquals("capable", batch.get(9).word);
		backToIndex();
		View review = page(1);
		assertEquals("四级词汇", text(review, R.id.tv_tips3));
		assertEquals("40词", text(review, R.id.tv_word_total));

		// Changed, then "don't save": the stored plan stays as it was.
		plan = openPlanFromUserCentre();
		click(plan, R.id.bt_cet4_high);
		// Leaving by lo_plan_back with a change pending and pressing the left button finishes
		// without saving, so wordType stays 2.
		click(plan, R.id.lo_plan_back);
		dialogButton(R.id.bt_dialog_left);
		assertTrue(plan.isFinishing());
		assertEquals(2, PlanUtil.getPlan(ctx).wordType);
		backToIndex();

		// Back to the high words: their flags (30 selected at the first start) cleared, a batch of 10.
		plan = openPlanFromUserCentre();
		click(plan, R.id.bt_cet4_high);
		click(plan, R.id.bt_save_plan);
		dialogButton(R.id.bt_dialog_right);
		dialogButton(R.id.bt_dialog_right);
		assertEquals(1, PlanUtil.getPlan(ctx).wordType);
		assertEquals(10, CET4HighUtil.getNeedCount(ctx));
		batch = CET4HighUtil.getNotReList(ctx, 1);
		// Sequence 1 is still stored, so the batch is the first 10 high words alphabetically, from
		// absolute to benefit.
		assertEquals("absolute", batch.get(0).word);
		assertEquals("benefit", batch.get(9).word);
	}

	@Test
	public void reviewTabAndLearn() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("13800138000"); // the phone has a number; no statistics event carries it
		Context ctx = firstStart();
		// firstStart has created today's history row, keyed by the formatted date, with no review
		// counted yet.
		ReviewHistory today = ReviewHistoryUtil.getTodayReviewHistory(ctx);
		assertEquals(IxreniaDate.dateFormat0(new Date()), today.dateStr);
		assertEquals(0, today.reviewCount);
		assertEquals(30, CET4HighUtil.getNeedCount(ctx));
		View review = page(1);
		assertEquals("0次", text(review, R.id.tv_review_count));
		assertEquals("0天", text(review, R.id.tv_continue_count));
		assertEquals("四级高频", text(review, R.id.tv_tips3));
		assertEquals("30词", text(review, R.id.tv_word_total));
		assertEquals("0词", text(review, R.id.tv_remember_count));

		LearnActivity learn = open(review.findViewById(R.id.bt_review), LearnActivity.class);
		// With argument 2, matching the plan's sequence, the word picked should be the one the
		// learn screen shows first.
		Word first = CET4HighUtil.getReviewWord(ctx, 2);
		assertEquals(first.word, text(learn, R.id.tv_word));
		assertEquals(first.phonetics, text(learn, R.id.tv_phonetic));
		assertEquals(first.explain, text(learn, R.id.tv_explain));
		assertEquals(first.example, text(learn, R.id.tv_example));
		assertEquals(first.exampleExplain, text(learn, R.id.tv_example_explain));
		// Shows words left over batch size: 30/30 before any answer and 29/30 after one
		// remembered.
		assertEquals("30/30", text(learn, R.id.tv_has_learn));
		View cover = learn.findViewById(R.id.lo_cover);
		// Tapping the cover hides it; the next word brings it back.
		click(learn, R.id.lo_cover);
		assertEquals(View.GONE, cover.getVisibility());
		click(learn, R.id.bt_remember);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertEquals("29/30", text(learn, R.id.tv_has_learn));
		String second = text(learn, R.id.tv_word);
		assertNotEquals(first.word, second);
		click(learn, R.id.bt_remember_no);
		String third = text(learn, R.id.tv_word);
		assertNotEquals(second, third);
		// bt_add_cancel toggles the shown word in the word book. The first press adds it and the
		// second removes it, after which getNewWordList returns null rather than an empty list.
		click(learn, R.id.bt_add_cancel);
		assertEquals("已添加到生词本", ShadowToast.getTextOfLatestToast());
		assertEquals(third, CET4HighUtil.getNewWordList(ctx).get(0).word);
		click(learn, R.id.bt_add_cancel);
		assertEquals("已从生词本移除", ShadowToast.getTextOfLatestToast());
		assertNull(CET4HighUtil.getNewWordList(ctx));
		click(learn, R.id.lo_learn_back);
		assertTrue(learn.isFinishing());
		backToIndex();
		// One remembered out of 30 is about 3.3 percent, which the radial shows as 3.
		assertEquals("1词", text(review, R.id.tv_remember_count));
		assertEquals(3, ((RadialProgressWidget) review.findViewById(R.id.radial_view)).getCurrentValue());

		// A second round to the end of the batch, "not remember" used along the way.
		learn = open(review.findViewById(R.id.bt_review), LearnActivity.class);
		// Progress comes from stored flags: the word remembered in the first round stays out of
		// the batch, while the not-remembered one does not.
		assertEquals("29/30", text(learn, R.id.tv_has_learn));
		click(learn, R.id.bt_remember_no);
		click(learn, R.id.bt_remember_no);
		click(learn, R.id.bt_remember_no);
		View finish = learn.findViewById(R.id.lo_finish);
		// The loop ends at the finish view or after 30 passes. When exactly two words are left,
		// not-remembering must switch to the other word, and that word must still be among the
		// unremembered ones.
		for (int i = 0; i < 30 && finish.getVisibility() != View.VISIBLE; i++) {
			if (CET4HighUtil.getLeftCount(ctx) == 2) {
				String before = text(learn, R.id.tv_word);
				click(learn, R.id.bt_remember_no);
				assertNotEquals(before, text(learn, R.id.tv_word));
				assertTrue(words(CET4HighUtil.getNotReList(ctx, 2)).contains(" " + text(learn, R.id.tv_word) + " "));
			}
			click(learn, R.id.bt_remember);
		}
		// Finishing the batch adds one review to both the plan and today's history, and marks the
		// day reviewed.
		assertEquals(View.VISIBLE, finish.getVisibility());
		assertEquals(1, PlanUtil.getPlan(ctx).reviewCount);
		today = ReviewHistoryUtil.getTodayReviewHistory(ctx);
		assertEquals(1, today.reviewCount);
		assertEquals(1, today.isReview);
		click(learn, R.id.bt_finish);
		assertTrue(learn.isFinishing());
		backToIndex();
		assertEquals("1次", text(review, R.id.tv_review_count));
		assertEquals("30词", text(review, R.id.tv_remember_count));
		assertEquals(100, ((RadialProgressWidget) review.findViewById(R.id.radial_view)).getCurrentValue());
		// Every StatService log line is scanned, so the number set on the phone above must appear
		// in none of them.
		for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("StatService")) {
			assertFalse(event.msg, event.msg.contains("13800138000"));
		}
	}

	@Test
	public void firstStartOnTheFullList() throws Exception {
		// The welcome plan screen with 四级词汇, 词库顺序 and 10 a day picked: the full list's total.
		Host.server();
		Host.grantPermissions();
		Activity plan = Host.follow(Host.launch());
		click(plan, R.id.bt_cet4_all);
		click(plan, R.id.bt_sequence_order);
		click(plan, R.id.bt_per_count_10);
		click(plan, R.id.bt_save_plan);
		// The index field must be set here because page and open read it.
		index = Robolectric.buildActivity(IndexActivity.class, shadowOf(plan).getNextStartedActivity()).setup();
		Host.idle();
		assertEquals(40, PlanUtil.getPlan(plan).wordTotal);
		View review = page(1);
		assertEquals("四级词汇", text(review, R.id.tv_tips3));
		assertEquals("40词", text(review, R.id.tv_word_total));

		// The whole batch remembered and finished: one review, the day reviewed.
		LearnActivity learn = open(review.findViewById(R.id.bt_review), LearnActivity.class);
		// The batch holds percount words (10), not the whole 40-word list.
		assertEquals("10/10", text(learn, R.id.tv_has_learn));
		for (int i = 0; i < 10; i++) {
			click(learn, R.id.bt_remember);
		}
		assertEquals(View.VISIBLE, learn.findViewById(R.id.lo_finish).getVisibility());
		click(learn, R.id.bt_finish);
		backToIndex();
		assertEquals("1次", text(review, R.id.tv_review_count));
		// 10 of 40 words remembered gives 25.
		assertEquals(25, ((RadialProgressWidget) review.findViewById(R.id.radial_view)).getCurrentValue());
		UseHistoryActivity history = open(page(0).findViewById(R.id.lo_history), UseHistoryActivity.class);
		ListView list = history.findViewById(R.id.lv_history);
		// A null convertView makes the adapter build a fresh row; position 0 is today.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("已经复习", text(row, R.id.tv_is_review));
		assertEquals("1", text(row, R.id.tv_lock_count));
	}

	@Test
	public void mineTabWordBookAndHistory() throws Exception {
		Context ctx = firstStart();
		// Learned: the first word starred and remembered, the second remembered.
		LearnActivity learn = open(page(1).findViewById(R.id.bt_review), LearnActivity.class);
		// The word is starred before the first remember, so it goes to the first word. With the
		// default reverse order that word is obtain, as the word book shows below.
		click(learn, R.id.bt_add_cancel);
		click(learn, R.id.bt_remember);
		click(learn, R.id.bt_remember);
		click(learn, R.id.lo_learn_back);
		backToIndex();
		click(index.get(), R.id.bt_index_alert);
		View mine = page(0);
		// One starred word, two remembered, and usage so far only today.
		assertEquals("(1个)", text(mine, R.id.tv_new_count));
		assertEquals("(2个)", text(mine, R.id.tv_remember_count));
		assertEquals("(今天)", text(mine, R.id.tv_use_count));

		WordStoreActivity book = open(mine.findViewById(R.id.lo_new), WordStoreActivity.class);
		assertEquals("生词本", text(book, R.id.tv_word_list));
		ListView list = book.findViewById(R.id.lv_word_store);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("obtain", text(row, R.id.tv_word_name));
		assertEquals("已掌握", text(row, R.id.bt_add_to_remember));
		// Pressing the row's button removes the word from the list at once, and the stored
		// new-word count drops to 0.
		row.findViewById(R.id.bt_add_to_remember).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, CET4HighUtil.getNewWordCount(ctx));
		book.onBackPressed();
		backToIndex();
		assertEquals("(0个)", text(mine, R.id.tv_new_count));

		book = open(mine.findViewById(R.id.lo_remember), WordStoreActivity.class);
		list = book.findViewById(R.id.lv_word_store);
		assertEquals(2, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("移出", text(row, R.id.bt_add_to_remember));
		// In the remembered list the same button takes a word out. The list drops to 1, and the
		// handle count and the plan's rememberCount follow.
		row.findViewById(R.id.bt_add_to_remember).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, CET4HighUtil.getHandleCount(ctx));
		assertEquals(1, PlanUtil.getPlan(ctx).rememberCount);
		book.onBackPressed();
		backToIndex();
		assertEquals("(1个)", text(mine, R.id.tv_remember_count));

		// An earlier day besides today: listed newest first, today marked.
		ReviewHistory day = new ReviewHistory();
		// One day earlier gives a different date string and so a separate history row.
		day.dateTime = System.currentTimeMillis() - 86400000L;
		day.dateStr = IxreniaDate.dateFormat0(new Date(day.dateTime));
		day.isReview = 1;
		day.reviewCount = 2;
		ReviewHistoryUtil.saveReview(ctx, day);
		UseHistoryActivity history = open(mine.findViewById(R.id.lo_history), UseHistoryActivity.class);
		list = history.findViewById(R.id.lv_history);
		assertEquals(2, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list);
		// Newest first: today's row is first and is the only one showing the today marker.
		assertEquals("今天", text(row, R.id.tv_history_time));
		assertEquals(View.VISIBLE, row.findViewById(R.id.lo_today_loack).getVisibility());
		assertEquals("2", text(row, R.id.tv_use_count));
		assertEquals("没有复习", text(row, R.id.tv_is_review));
		row = list.getAdapter().getView(1, null, list);
		assertEquals(day.dateStr, text(row, R.id.tv_history_time));
		assertEquals(View.GONE, row.findViewById(R.id.lo_today_loack).getVisibility());
		assertEquals("已经复习", text(row, R.id.tv_is_review));
		assertEquals("2", text(row, R.id.tv_lock_count));

		// The plan switched to the full list on the user centre: back on the tab, that list's count.
		history.onBackPressed();
		backToIndex();
		PlanActivity plan = openPlanFromUserCentre();
		click(plan, R.id.bt_cet4_all);
		click(plan, R.id.bt_save_plan);
		dialogButton(R.id.bt_dialog_right);
		dialogButton(R.id.bt_dialog_right);
		backToIndex();
		// The remembered count now reads the full list, where nothing has been remembered.
		assertEquals("(0个)", text(mine, R.id.tv_remember_count));
	}

	@Test
	public void search() throws Exception {
		firstStart();
		SearchActivity search = open(index.get().findViewById(R.id.bt_index_search), SearchActivity.class);
		EditText box = search.findViewById(R.id.ed_search);
		ListView list = search.findViewById(R.id.lv_search);
		// Setting the text fires the box's listener, and idle lets the query result reach the
		// list.
		box.setText("ab");
		Host.idle();
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			words.append(text(list.getAdapter().getView(i, null, list), R.id.tv_word)).append(' ');
		}
		// Results from both tables are merged in alphabetical order: absolute comes from the high
		// list and the other three from the full list.
		assertEquals("abandon ability absolute absorb ", words.toString());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("/ˈæbsəluːt/", text(row, R.id.tv_phonetic));
		assertEquals(View.VISIBLE, search.findViewById(R.id.iv_clear_text).getVisibility());
		// Clearing empties the box and the list and hides the clear icon again.
		click(search, R.id.iv_clear_text);
		assertEquals("", box.getText().toString());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.iv_clear_text).getVisibility());
	}
}
