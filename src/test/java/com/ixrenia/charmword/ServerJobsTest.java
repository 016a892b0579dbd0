/*
 * Drives each server-backed feature end to end under Robolectric: a test taps through the real
 * screens, then checks the toast, the views, the disk cache and the server's own records. init
 * runs before every test and must come first, since it starts Host.server(), grants permissions
 * and fetches the application. The static helpers are shared with ServerRulesTest through a static
 * import. viaHandler turns the handler-based utils into a blocking call, and postCount blocks on
 * the task's future. Every test creates fresh e-mails and its own range of user ids, so tests can
 * share one server without clashing.
 */
package com.ixrenia.charmword;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.charmword.activity.IndexActivity;
import com.ixrenia.charmword.activity.LearnActivity;
import com.ixrenia.charmword.activity.LoginActivity;
import com.ixrenia.charmword.activity.RankActivity;
import com.ixrenia.charmword.activity.RegisterActivity;
import com.ixrenia.charmword.activity.ShakeFindActivity;
import com.ixrenia.charmword.cache.CacheUtils;
import com.ixrenia.charmword.fragment.FragmentUserCenter;
import com.ixrenia.charmword.logic.RankUtil;
import com.ixrenia.charmword.logic.ReviewCountUtil;
import com.ixrenia.charmword.logic.UserRegisterUtil;
import com.ixrenia.charmword.model.Around;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.net.ApiClient;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.util.PhotoUtil;
import com.ixrenia.charmword.util.SharePreferenceUtil;
import com.ixrenia.charmword.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The backend jobs, each played through the app against the stand-in server (Host.server()). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Appended to each e-mail, so two calls that land on the same nanoTime remainder still differ.
	 */
	private static final AtomicInteger seq = new AtomicInteger();

	static Application app;

	@Before
	public void setUp() throws Exception {
		init();
	}

	/**
	 * Static so that ServerRulesTest's setUp runs the same preparation; app is fetched each time
	 * because Robolectric gives every test a new Application.
	 */
	static void init() throws Exception {
		Host.server();
		Host.grantPermissions();
		app = RuntimeEnvironment.getApplication();
	}

	/** An e-mail no test has used in this JVM. */
	static String email() {
		return "u" + System.nanoTime() % 100000000 + "x" + seq.incrementAndGet() + "@mail.example";
	}

	/** Runs a util that answers through a handler and returns the message's obj. */
	static Object viaHandler(Function<Handler, AsyncTask<Void, ?, ?>> util) {
		// box[1] marks arrival on its own because the message's obj may itself be null, for
		// instance when RankUtil gets no answer, so box[0] alone could not tell "not yet" from
		// "answered null".
		Object[] box = {null, null};
		util.apply(new Handler(Looper.getMainLooper(), m -> {
			box[0] = m.obj;
			box[1] = Boolean.TRUE;
			return true;
		})).execute();
		// assertTrue fails the test when waitFor reports that the handler never ran.
		assertTrue(Host.waitFor(() -> box[1] != null));
		return box[0];
	}

	/** Registers through UserRegisterUtil, which also caches the user as logged in. */
	static User register(String email, String password, double lat, double lon) {
		return (User) viaHandler(h -> new UserRegisterUtil(h, email, password, null, lat, lon, ""));
	}

	/** Posts a review count through ReviewCountUtil, as LearnActivity does. */
	static void postCount(int userId, String name, int count, double lat, double lon) throws Exception {
		User u = new User();
		u.userId = userId;
		u.username = name;
		u.address = "Test Street";
		u.latitude = lat;
		u.longitude = lon;
		// The handler is null because the result is read from the task's future, and get() blocks
		// until the post has finished.
		assertEquals(Boolean.TRUE, new ReviewCountUtil(app, null, u, 1, count).execute().get());
	}

	@SuppressWarnings("unchecked")
	static List<Around> rank() {
		// The cast is unchecked because the message carries a plain Object; the result can be
		// null, so callers that use it must expect that.
		return (List<Around>) viaHandler(RankUtil::new);
	}

	/** Types into a field as the user does; the shadow reports it as the focus (Robolectric keeps its own). */
	static void type(Activity a, int id, String text) {
		EditText ed = a.findViewById(id);
		ed.requestFocus();
		shadowOf(a).setCurrentFocus(ed);
		ed.setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Launches the app, leaves the plan screen a new user gets unseen, and opens the user centre menu. */
	static IndexActivity index() {
		IndexActivity index = (IndexActivity) Host.launch();
		// The loop has no body because each call takes one recorded start off the shadow's queue;
		// it runs until the queue is empty, so only activities started after this point remain to
		// be read.
		while (shadowOf(index).getNextStartedActivity() != null) {
		}
		// Idling lets the menu fragment's views attach before centre() looks them up.
		index.findViewById(R.id.lo_index_menu).performClick();
		Host.idle();
		return index;
	}

	static FragmentUserCenter centre(IndexActivity index) {
		// The user centre is the fragment placed in menu_frame; the helpers below read its views.
		return (FragmentUserCenter) index.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	}

	static String centreName(IndexActivity index) {
		return ((TextView) centre(index).getView().findViewById(R.id.tv_username)).getText().toString();
	}

	static boolean exitShown(IndexActivity index) {
		return centre(index).getView().findViewById(R.id.bt_exit).getVisibility() == View.VISIBLE;
	}

	@Test
	public void registerFromLogin() {
		IndexActivity index = index();
		// This text is what the centre shows while nobody is logged in; loginAndLogOut expects it
		// again after logging out.
		assertEquals("请登录", centreName(index));
		centre(index).getView().findViewById(R.id.iv_avater).performClick();
		LoginActivity login = (LoginActivity) Host.follow(index);
		login.findViewById(R.id.bt_register).performClick();
		RegisterActivity reg = (RegisterActivity) Host.follow(login);
		String email = email();
		type(reg, R.id.ed_username, email);
		type(reg, R.id.ed_password, "secret1");
		reg.findViewById(R.id.bt_register).performClick();
		assertTrue(Host.waitFor(reg::isFinishing));
		assertEquals("注册成功", toast());
		// Results are handed back by hand: the register screen's code reaches the login screen,
		// which then finishes, and the login screen's code then reaches the index.
		shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
		shadowOf(index).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		String name = email.split("@")[0];
		assertTrue(Host.waitFor(() -> name.equals(centreName(index))));
		assertTrue(exitShown(index));
		// The "user_info" disk cache holds the logged-in user as JSON.
		assertEquals(email, new Gson().fromJson(CacheUtils.getInstance().getDiskCache("user_info"), User.class).email);
		assertEquals(name, UserUtil.getUser(app, email).username);
	}

	@Test
	public void loginAndLogOut() {
		String email = email();
		register(email, "secret12", 0, 0);
		// register caches the user as logged in, so removing the entry makes the app start logged
		// out.
		CacheUtils.getInstance().removeDiskCache("user_info");
		IndexActivity index = index();
		centre(index).getView().findViewById(R.id.iv_avater).performClick();
		LoginActivity login = (LoginActivity) Host.follow(index);
		type(login, R.id.ed_username, email);
		type(login, R.id.ed_password, "secret12");
		login.findViewById(R.id.bt_login).performClick();
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals(app.getString(R.string.login_success), toast());
		shadowOf(index).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		String name = email.split("@")[0];
		assertTrue(Host.waitFor(() -> name.equals(centreName(index))));
		assertTrue(exitShown(index));
		centre(index).getView().findViewById(R.id.bt_exit).performClick();
		// Checked straight after the click, without waiting, so logging out must update the centre
		// at once.
		assertEquals("请登录", centreName(index));
		assertFalse(exitShown(index));
		assertNull(CacheUtils.getInstance().getDiskCache("user_info"));
	}

	@Test
	public void feedbackIsPosted() {
		IndexActivity index = index();
		centre(index).getView().findViewById(R.id.bt_setting).performClick();
		Activity fb = Host.follow(index);
		// The appended e-mail makes the text unique, so the later match finds this run's post and
		// no other.
		String text = "单词太少了 " + email();
		type(fb, R.id.ed_feedback, text);
		fb.findViewById(R.id.bt_feedback).performClick();
		assertTrue(Host.waitFor(() -> "提交成功".equals(toast())));
		// The field must be empty after a successful post.
		assertEquals("", ((EditText) fb.findViewById(R.id.ed_feedback)).getText().toString());
		assertTrue(Host.server().feedbacks().stream().anyMatch(f -> text.equals(f.content)));
	}

	@Test
	public void learnFinishReportsTheCount() {
		User user = register(email(), "secret1", 31.2304, 121.4737);
		Activity index = Host.launch();
		// For a freshly registered user the first screen opened is the plan; backing out of it
		// returns to the index.
		Activity plan = Host.follow(index);
		plan.onBackPressed();
		index = Host.follow(plan);
		index.findViewById(R.id.bt_review).performClick();
		LearnActivity learn = (LearnActivity) Host.follow(index);
		learn.findViewById(R.id.bt_finish).performClick();
		assertTrue(learn.isFinishing());
		Around[] mine = {null};
		// rank() is called again on each poll because the count is posted in the background after
		// the learn screen finishes.
		assertTrue(Host.waitFor(() -> (mine[0] = rank().stream().filter(a -> a.userId == user.userId)
				.findFirst().orElse(null)) != null));
		assertEquals(30, mine[0].reviewCount); // the plan's words per day, as LearnActivity sends it
		assertEquals(user.username, mine[0].userName);
		assertEquals("未找到具体地址", mine[0].address);
		assertEquals(31.2304, mine[0].latitude, 1e-9);
		assertEquals(121.4737, mine[0].longitude, 1e-9);
	}

	@Test
	public void rankShowsTheTopListWithMedals() throws Exception {
		for (int i = 0; i < 4; i++) {
			// The ids run from 7100000 to 7100003 and the counts from 800000000 to 800000003; the
			// rows below expect these four at the top, so these counts must exceed every other
			// count held by the server.
			postCount(7100000 + i, "rank" + i, 800000000 + i, 0, 0);
		}
		IndexActivity index = index();
		index.findViewById(R.id.lo_rank).performClick();
		RankActivity rank = (RankActivity) Host.follow(index);
		ListView lv = rank.findViewById(R.id.lv_rank);
		assertTrue(Host.waitFor(() -> lv.getChildCount() >= 4));
		int[] medals = {R.drawable.no1, R.drawable.no2, R.drawable.no3};
		for (int i = 0; i < 4; i++) {
			View row = lv.getChildAt(i);
			// Row i holds user rank(3-i): row 0 shows "rank3" with 800000003, and row 3 shows
			// "rank0" with 800000000.
			assertEquals("rank" + (3 - i), ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
			assertEquals("" + (800000003 - i), ((TextView) row.findViewById(R.id.tv_remember_count)).getText().toString());
			ImageView medal = row.findViewById(R.id.iv_no);
			// Only the first three rows show a medal, and they show no1, no2 and no3 in that
			// order.
			if (i < 3) {
				assertEquals(View.VISIBLE, medal.getVisibility());
				assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
			} else {
				assertEquals(View.GONE, medal.getVisibility());
			}
		}
		assertEquals(View.GONE, rank.findViewById(R.id.pb_loading).getVisibility());
	}

	@Test
	public void shakeVibratesAndListsLearners() throws Exception {
		postCount(7200000, "shaker", 3, 0, 0);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the screen opens so that the activity finds it when it
		// registers its listener.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		IndexActivity index = index();
		index.findViewById(R.id.lo_shock).performClick();
		ShakeFindActivity shake = (ShakeFindActivity) Host.follow(index);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(acc).setValues(new float[] {22f, 4f, 9.8f}).build());
		Vibrator vib = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vib).getMilliseconds());
		ListView lv = shake.findViewById(R.id.lv_shake);
		assertTrue(Host.waitFor(() -> lv.getChildCount() > 0));
		// The list is read directly from GET_SHAKE, and both its size and its order must match
		// what the screen shows.
		List<Around> server = new Gson().fromJson(ApiClient.http_get(ApiUrl.GET_SHAKE, null, false, false).content,
				new TypeToken<List<Around>>() {}.getType());
		assertEquals(server.size(), lv.getAdapter().getCount());
		for (int i = 0; i < lv.getChildCount(); i++) {
			assertEquals(server.get(i).userName,
					((TextView) lv.getChildAt(i).findViewById(R.id.tv_username)).getText().toString());
		}
	}

	@Test
	public void avatarUpload() throws Exception {
		User user = register(email(), "secret1", 0, 0);
		IndexActivity index = index();
		assertTrue(Host.waitFor(() -> exitShown(index)));
		// The cropped image is written to this path, and setAvatar then uploads it for the
		// logged-in user.
		String path = Environment.getExternalStorageDirectory().getPath() + "/ixrenia.charmword/user/images/crop.jpg";
		new File(path).getParentFile().mkdirs();
		Bitmap crop = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		crop.eraseColor(0xFF3366CC);
		PhotoUtil.writeToFile(path, crop, 10);
		SharePreferenceUtil.saveString(app, path, user.userId + "avatar");
		centre(index).setAvatar();
		// The first toast that starts with the domain is taken as the uploaded file's url.
		assertTrue(Host.waitFor(() -> toast() != null && toast().startsWith(ApiUrl.DOMAIN)));
		String url = toast();
		assertTrue(url.endsWith(".jpg"));
		try (InputStream in = new URL(url).openStream()) {
			// Matching bytes show that the server returns the file exactly as it was written.
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
		}
	}
}
