/*
 * Checks the rules the backend features rest on. The register, login and feedback screens reject
 * bad input before anything is sent, and the screens show the server's answers to a duplicate
 * e-mail or a wrong password. The rank list is ordered and capped, and the around list filters by
 * distance. ApiClient encodes form, query and multipart requests and handles the replies. It
 * reuses ServerJobsTest's helpers and init through a static import. submit fills a screen's fields
 * and taps a button as a user would, then returns the toast that tap left.
 */
package com.ixrenia.charmword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.charmword.activity.FeedBackActivity;
import com.ixrenia.charmword.activity.LoginActivity;
import com.ixrenia.charmword.activity.RankActivity;
import com.ixrenia.charmword.activity.RegisterActivity;
import com.ixrenia.charmword.logic.AroundPersonUtil;
import com.ixrenia.charmword.model.Around;
import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.net.ApiClient;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.util.PhotoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ixrenia.charmword.ServerJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the backend jobs rest on: the screens' checks, the server's answers, ApiClient's requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

	@Before
	public void setUp() throws Exception {
		init();
	}

	/**
	 * Reads kv as key/value pairs: an odd length throws ArrayIndexOutOfBoundsException, a
	 * non-String key throws ClassCastException, and null values are kept, as HashMap allows them.
	 */
	private static Map<String, Object> form(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static List<Around> list(Result r) {
		return new Gson().fromJson(r.content, new TypeToken<List<Around>>() {}.getType());
	}

	/** Fills the form, taps the button and returns the toast (null when none). */
	private static String submit(Activity a, int button, String... fields) {
		// Clearing first means a tap that shows no toast returns null rather than an earlier
		// toast.
		ShadowToast.reset();
		// The feedback screen has one field and the other screens have two, so fields must supply
		// at least as many values as there are ids.
		int[] ids = a instanceof FeedBackActivity ? new int[] {R.id.ed_feedback} : new int[] {R.id.ed_username, R.id.ed_password};
		for (int i = 0; i < ids.length; i++) {
			type(a, ids[i], fields[i]);
		}
		a.findViewById(button).performClick();
		return toast();
	}

	@Test
	public void registerAndFeedbackChecks() {
		RegisterActivity reg = Host.start(new Intent(app, RegisterActivity.class));
		String email = email();
		assertEquals(app.getString(R.string.input_null), submit(reg, R.id.bt_register, email, ""));
		assertEquals(app.getString(R.string.input_email_right), submit(reg, R.id.bt_register, "a.mail.example", "secret1"));
		// Five and thirteen characters are rejected here and twelve are accepted below, so only
		// lengths from 6 to 12 pass.
		assertEquals("请输入6-12字符", submit(reg, R.id.bt_register, email, "12345"));
		assertEquals("请输入6-12字符", submit(reg, R.id.bt_register, email, "1234567890123"));
		// The loading bar never appeared, so those checks stopped the tap before any request was
		// made.
		assertEquals(View.GONE, reg.findViewById(R.id.pb_loading).getVisibility());
		// nothing was sent for those: the e-mail is still free, and 12 characters pass
		submit(reg, R.id.bt_register, email, "123456789012");
		assertTrue(Host.waitFor(reg::isFinishing));
		assertEquals("注册成功", toast());
		// the same e-mail again: the server answers code 11001
		RegisterActivity again = Host.start(new Intent(app, RegisterActivity.class));
		submit(again, R.id.bt_register, email, "other12");
		assertTrue(Host.waitFor(() -> "用户名已经存在".equals(toast())));
		// After the server refuses, the screen stays open with its button enabled so the user can
		// retry.
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.bt_register).isEnabled());

		FeedBackActivity fb = Host.start(new Intent(app, FeedBackActivity.class));
		int kept = Host.server().feedbacks().size();
		assertEquals("至少输入5个汉字", submit(fb, R.id.bt_feedback, "短短短短"));
		// Idling first lets any stray request land, so an unchanged count shows that the short
		// text was never sent.
		Host.idle();
		assertEquals(kept, Host.server().feedbacks().size());
	}

	@Test
	public void loginChecksAndWrongPassword() throws Exception {
		String email = email();
		// Registered directly through ApiClient so that only the login screen's behaviour is under
		// test.
		assertTrue(ApiClient._post(ApiUrl.USER_REGISTER, form("email", email, "password", "right12"), null, false).success);
		LoginActivity login = Host.start(new Intent(app, LoginActivity.class));
		assertEquals(app.getString(R.string.input_null), submit(login, R.id.bt_login, "", "right12"));
		assertEquals(app.getString(R.string.input_email_right), submit(login, R.id.bt_login, "nobody", "right12"));
		submit(login, R.id.bt_login, email, "wrong12");
		// A wrong password gets the same user_no_exist message.
		assertTrue(Host.waitFor(() -> app.getString(R.string.user_no_exist).equals(toast())));
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.bt_login).isEnabled());
	}

	@Test
	public void rankingIsOrderedAndEmptyShowsNoData() throws Exception {
		for (int i = 0; i < 31; i++) {
			// Since 37 mod 31 is 6, the counts are 6i mod 31; i=1 gives 6, i=2 gives 12 and i=6
			// gives 5, and as 6 and 31 share no factor the 31 users get each value from 0 to 30
			// once.
			postCount(7300000 + i, "order" + i, (i * 37) % 31, 0, 0);
		}
		List<Around> top = rank();
		assertEquals(30, top.size()); // RankUtil asks for 30
		for (int i = 1; i < top.size(); i++) {
			assertTrue(top.get(i - 1).reviewCount >= top.get(i).reviewCount);
		}
		// no answer from the server (offline): RankUtil hands the screen null, as for an empty list
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RankActivity rank = Host.start(new Intent(app, RankActivity.class));
		assertTrue(Host.waitFor(() -> "咱无数据".equals(toast())));
		assertEquals(View.GONE, rank.findViewById(R.id.pb_loading).getVisibility());
		// No adapter is set when the result is null, so the list stays empty.
		assertNull(((ListView) rank.findViewById(R.id.lv_rank)).getAdapter());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aroundKeepsLearnersWithinTenKm() throws Exception {
		// Seen from (-45.50, 170.30), "near5km" lies 0.06° east, about 4.7 km at this latitude,
		// and "far" lies 0.2° south, about 22 km away.
		postCount(7400001, "near", 1, -45.50, 170.30);
		postCount(7400002, "near5km", 1, -45.50, 170.36);
		postCount(7400003, "far", 1, -45.70, 170.30);
		// AroundPersonUtil takes the longitude first, unlike postCount, which takes the latitude
		// first.
		List<Around> around = (List<Around>) viaHandler(h -> new AroundPersonUtil(170.30, -45.50, h));
		assertTrue(around.stream().anyMatch(a -> a.userId == 7400001));
		assertTrue(around.stream().anyMatch(a -> a.userId == 7400002));
		assertFalse(around.stream().anyMatch(a -> a.userId == 7400003));
	}

	@Test
	public void apiClientRequestsAndReplies() throws Exception {
		// a form POST carries any text; the reply is a Result whose content is the new user as JSON
		String email = "a+b&c=d" + email();
		Result r = ApiClient._post(ApiUrl.USER_REGISTER, form("email", email, "password", "pw1234",
				"address", "上海市 徐汇区&1号", "phone", null), null, false);
		assertTrue(r.success);
		assertNull(r.errorMsg);
		User u = new Gson().fromJson(r.content, User.class);
		assertEquals(email, u.email);
		assertEquals("上海市 徐汇区&1号", u.address);
		// The reply does not return the password.
		assertNull(u.password);
		r = ApiClient._post(ApiUrl.USER_REGISTER, form("email", email, "password", "x"), null, false);
		assertFalse(r.success);
		assertEquals(11001, r.code);
		assertNull(r.content);
		// GET puts the params in the query, after "&" when the url has one; a full url is used as it is
		postCount(7500001, "g1", 1, 0, 0);
		postCount(7500002, "g2", 1, 0, 0);
		// The count parameter limits the reply even though more than two users have counts on the
		// server.
		assertEquals(2, list(ApiClient.http_get(ApiUrl.GET_RANK, form("count", 2), false, false)).size());
		assertEquals(1, list(ApiClient.http_get(ApiUrl.DOMAIN + ApiUrl.GET_RANK + "?count=1",
				form("x", "y z"), false, false, true)).size());
		try {
			ApiClient.http_get("charmword/none.action", null, false, false);
			fail("a reply other than 200 must throw");
		} catch (IOException expected) {
		}
		// multipart: the text parts reach the server along with the file
		File png = new File(app.getCacheDir(), "a.png");
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		PhotoUtil.writeToFile(png.getPath(), b, 100);
		// userid travels as a text part beside the file part.
		r = ApiClient._post(ApiUrl.USER_UPLOAD_AVATAR, form("userid", u.userId), Map.of("file", png), false);
		assertTrue(r.success);
		assertTrue(r.content.endsWith(".png"));
		String url = r.content;
		r = ApiClient._post(ApiUrl.USER_LOGIN, form("email", email, "password", "pw1234"), null, false);
		// The login reply's avatar must equal the url returned by the upload, which shows that the
		// text part reached the server.
		assertEquals(url, new Gson().fromJson(r.content, User.class).avatar);
	}
}
