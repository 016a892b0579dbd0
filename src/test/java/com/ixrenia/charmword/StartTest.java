package com.ixrenia.charmword;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixrenia.charmword.activity.IndexActivity;
import com.ixrenia.charmword.activity.PlanActivity;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start job: the Application installs the bundled words and IndexActivity comes up on its review tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startInstallsTheWordsAndShowsTheReviewTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The XOR-encoded raw database is decoded into files/databases and read by the word utils.
		assertEquals(40, CET4AllUtil.getCount(app));
		assertEquals(30, CET4HighUtil.getCount(app));
		Word word = CET4HighUtil.getCet4HighNewList(app, 1, 1).get(0);
		assertFalse(word.word.isEmpty());
		assertFalse(word.phonetics.isEmpty());
		assertFalse(word.explain.isEmpty());
		assertEquals(0, word.selected + word.remembered + word.handle + word.isnew);
		// The first run seeds the local user.
		List<User> users = UserUtil.getUserList(app);
		assertEquals("sys_admin", users.get(0).username);

		Host.grantPermissions();
		IndexActivity index = (IndexActivity) Host.launch();
		ViewPager pager = index.viewPager;
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		String screen = Host.screen(index);
		assertTrue(screen, screen.contains("我的\n复习\n发现\n"));
		// No plan yet: the review tab shows the placeholders and opens the plan screen from welcome.
		assertEquals("未选计划", ((TextView) index.findViewById(R.id.tv_tips3)).getText().toString());
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("welcome", next.getStringExtra("from"));
	}

	@Test
	public void aSecondStartKeepsTheInstalledDatabase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Word word = CET4AllUtil.randomWord(app);
		word.isnew = 1;
		CET4AllUtil.updateWord(app, word);
		// The copy runs only when the file is absent, so what the user changed stays.
		app.onCreate();
		assertEquals(1, CET4AllUtil.getNewWordCount(app));
		Activity index = Host.launch();
		assertNotNull(index.findViewById(R.id.index_viewPager));
	}
}
