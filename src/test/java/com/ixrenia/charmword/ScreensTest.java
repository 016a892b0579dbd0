/*
 * Drives the app's screens from a launched IndexActivity with Robolectric: around map markers,
 * avatar pick, crop and upload, camera capture, image placeholders, the find tab's rotating apps
 * and download, menu and about, and the review tab's ripple buttons. Each test starts after launch
 * has set up Host, permissions, mounted storage and a saved plan. The helpers build multi-touch
 * events, taps on ripple frames, GPS fixes and centre-pixel checks, and next pulls the following
 * started activity of a given class from the shadow's queue.
 */
package com.ixrenia.charmword;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.ixrenia.charmword.activity.AboutActivity;
import com.ixrenia.charmword.activity.AroundMapActivity;
import com.ixrenia.charmword.activity.ImageClipActivity;
import com.ixrenia.charmword.activity.IndexActivity;
import com.ixrenia.charmword.activity.LearnActivity;
import com.ixrenia.charmword.bitmap.FinalBitmap;
import com.ixrenia.charmword.logic.ReviewCountUtil;
import com.ixrenia.charmword.logic.UpdateAvtarUtil;
import com.ixrenia.charmword.logic.UserRegisterUtil;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.service.CharmWordService;
import com.ixrenia.charmword.util.PhotoUtil;
import com.ixrenia.charmword.util.PlanUtil;
import com.ixrenia.charmword.util.SharePreferenceUtil;
import com.ixrenia.charmword.util.WordQueryUtil;
import com.ixrenia.charmword.view.MaterialRippleLayout;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map, images, avatar crop, find tab, about and the UI stand-ins, from IndexActivity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/**
	 * Marker and avatar centre pixels are compared with this value by exact equality.
	 */
	private static final int BLUE = 0xFF4A90D9; // the stand-in server's default avatar

	private IndexActivity index;

	/**
	 * Runs before every test, so each one starts from a fresh IndexActivity holding the saved
	 * plan.
	 */
	@Before
	public void launch() throws Exception {
		Host.server();
		Host.grantPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card
		Plan plan = new Plan(); // a returning learner: the plan is there, 37 % done
		plan.planId = 1;
		plan.wordType = 2;
		plan.sequence = 1;
		plan.percount = 10;
		plan.wordTotal = 100;
		plan.rememberCount = 37;
		plan.rePercent = 37;
		// The plan is saved before launch so the index can read it as it starts; the review tab
		// test expects its rePercent of 37 on the radial widget.
		PlanUtil.savePlan(RuntimeEnvironment.getApplication(), plan);
		index = (IndexActivity) Host.launch();
	}

	@Test
	public void aroundMapShowsLocalWordsWhenNobodyIsNearAndLearnersWhenThereAre() throws Exception {
		index.findViewById(R.id.bt_index_feeling).performClick();
		Host.idle();
		index.findViewById(R.id.lo_around_people).performClick();
		// next skips any other activity the index started and launches the map screen from its
		// intent.
		AroundMapActivity map = (AroundMapActivity) next(index, AroundMapActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();

		// Panned before any fix: the map's centre is asked for. Nobody near it: ten local words around it.
		baiduMap.finishMapStatusChange(new MapStatus.Builder().target(new LatLng(-33.9249, 18.4241)).build());
		fix(-33.9249, 18.4241);
		// The check sits inside Host.waitFor with its result asserted, as the markers need not
		// exist right after fix returns.
		assertTrue(Host.waitFor(() -> baiduMap.getMarkers().size() == 10 && allShow(baiduMap, BLUE)));
		for (Marker m : baiduMap.getMarkers()) {
			// Each marker must lie within 0.0071 degrees of latitude and 0.0051 of longitude of
			// the fix.
			assertEquals(-33.9249, m.getPosition().latitude, 0.0071);
			assertEquals(18.4241, m.getPosition().longitude, 0.0051);
		}
		Marker tapped = baiduMap.getMarkers().get(3);
		baiduMap.performMarkerClick(tapped);
		// The info window is expected to hold the word on its first line and its explanation on
		// the second.
		String[] shown = ((TextView) baiduMap.getInfoWindow().getView()).getText().toString().split("\n");
		List<Word> words = WordQueryUtil.query(map, shown[0]);
		boolean known = false;
		for (Word w : words) {
			// The |= keeps known true once any dictionary entry matches both the word and its
			// explanation.
			known |= w.word.equals(shown[0]) && w.explain.equals(shown[1]);
		}
		// On failure the message shows the pair that matched nothing.
		assertTrue(shown[0] + " / " + shown[1], known);

		// Two learners who reported review counts near the next fix get markers, each with its own avatar.
		User withPhoto = register("map", 64.1466, -21.9426), plain = register("map", 64.1500, -21.9426);
		File photo = new File(map.getFilesDir(), "red.jpg");
		Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// A 64x64 all-red JPEG at quality 100, so its centre keeps a red channel above 200.
		PhotoUtil.writeToFile(photo.getPath(), red, 100);
		// execute().get() blocks until the upload task ends; only this learner gets a custom
		// avatar.
		assertTrue(new UpdateAvtarUtil(map, new Handler(Looper.getMainLooper()), withPhoto.userId + "", photo).execute().get().success);
		assertTrue(new ReviewCountUtil(map, null, withPhoto, 2, 12).execute().get());
		assertTrue(new ReviewCountUtil(map, null, plain, 2, 3).execute().get());
		fix(64.1470, -21.9420);
		// The marker at 64.1466 must show the uploaded red picture and the one at 64.1500 the
		// default blue; colourAt finds each by latitude.
		assertTrue(Host.waitFor(() -> baiduMap.getMarkers().size() == 2 && Color.red(colourAt(baiduMap, 64.1466)) > 200
				&& colourAt(baiduMap, 64.1500) == BLUE));
	}

	@Test
	public void avatarFromTheGalleryIsTurnedCroppedShownAndUploaded() throws Exception {
		User user = register("pic", 0, 0); // registering caches the user, as a login does
		index.onActivityResult(10001, 10001, null); // what the login screen's result does
		ImageView avatar = (ImageView) index.findViewById(R.id.iv_avater);
		assertTrue(Host.waitFor(() -> centre(avatar.getDrawable()) == BLUE)); // the server's avatar, round
		// The >>> 24 keeps the alpha byte; a transparent top-left corner shows the avatar was cut
		// round.
		assertEquals(0, bitmap(avatar).getPixel(0, 0) >>> 24);
		assertEquals(user.username, ((TextView) index.findViewById(R.id.tv_username)).getText().toString());

		avatar.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.garrely).performClick();
		// Robolectric only records the gallery pick; its request code is reused below to deliver
		// the result.
		ShadowActivity.IntentForResult pick = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The gallery hands back a photo taken sideways: 200x100, red above blue, EXIF "turn 90°".
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Canvas lower = new Canvas(photo);
		// Clipping to the lower half makes drawColor paint only rows 50 to 99 blue.
		lower.clipRect(0, 50, 200, 100);
		lower.drawColor(Color.BLUE);
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		PhotoUtil.writeToFile(file.getPath(), photo, 100);
		ExifInterface exif = new ExifInterface(file.getPath());
		// The orientation tag is written into the file itself, so the app reads the turn from the
		// picture's EXIF.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		index.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The turned picture is read back from the avatar path kept in preferences.
		Bitmap turned = BitmapFactory.decodeFile(SharePreferenceUtil.getUserAvatar(index));
		// Turned by 90 degrees, the 200x100 picture becomes 100 wide.
		assertEquals(100, turned.getWidth());
		// At row 100, x 20 is blue and x 80 is not: a clockwise turn moves the original bottom
		// half to the left.
		assertTrue(isBlue(turned.getPixel(20, 100)) && !isBlue(turned.getPixel(80, 100)));

		// Crop screen: drag 20 px right, then pinch to twice the size, then save.
		ImageClipActivity clip = (ImageClipActivity) next(index, ImageClipActivity.class);
		View zoom = clip.findViewById(R.id.photoView);
		// The drags below wait until the crop screen has set its touch listener.
		assertTrue(Host.waitFor(() -> shadowOf(zoom).getOnTouchListener() != null));
		// One finger moves 20 px right and lifts: a pure pan.
		touch(zoom, MotionEvent.ACTION_DOWN, 120, 200);
		touch(zoom, MotionEvent.ACTION_MOVE, 140, 200);
		touch(zoom, MotionEvent.ACTION_UP, 140, 200);
		int cx = zoom.getWidth() / 2, cy = zoom.getHeight() / 2;
		touch(zoom, MotionEvent.ACTION_DOWN, cx - 30, cy);
		// Pointer index 1 is shifted into the action so the second finger is the one going down;
		// the fingers start 60 px apart.
		touch(zoom, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 30, cy, cx + 30, cy);
		// The spread grows from 60 to 120 px, so a zoom scaled by the spread's ratio doubles.
		touch(zoom, MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy);
		// Lifting pointer 1 leaves pointer 0 down until the final UP.
		touch(zoom, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 60, cy, cx + 60, cy);
		touch(zoom, MotionEvent.ACTION_UP, cx - 60, cy);
		clip.findViewById(R.id.bt_image_save).performClick();
		assertTrue(Host.waitFor(clip::isFinishing));
		assertEquals(ImageClipActivity.RETURN_IMAGE, shadowOf(clip).getResultCode());
		Bitmap crop = BitmapFactory.decodeFile(SharePreferenceUtil.getString(index, user.userId + "avatar"));
		int side = crop.getWidth(), edge = side / 2 + 2 * 20; // blue|red edge: the crop's middle, moved 20 px, zoomed x2
		// The saved crop must be square.
		assertEquals(side, crop.getHeight());
		// Sampling 8 px either side of the expected edge leaves room for JPEG blur at the blue and
		// red boundary.
		assertTrue(isBlue(crop.getPixel(edge - 8, side / 2)) && !isBlue(crop.getPixel(edge + 8, side / 2)));

		// Back on the index: the user centre shows the crop, round, and uploads it.
		index.onActivityResult(1005, ImageClipActivity.RETURN_IMAGE, null);
		// The toast text must start with the server's upload path, which shows the upload
		// answered.
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith(Host.server().domain() + "picture_server/upload/")));
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertEquals(side, shown.getWidth());
		// Alpha 0 in the corner: the crop is shown round.
		assertEquals(0, shown.getPixel(0, 0) >>> 24);
		// The centre lies 40 px left of the blue and red edge, so it is blue.
		assertTrue(isBlue(shown.getPixel(side / 2, side / 2)));

		// Uploaded again, and the phone turned before the answer: the old, detached user centre stays quiet.
		index.onActivityResult(1005, ImageClipActivity.RETURN_IMAGE, null);
		// recreate detaches the old activity while the second upload may still be running.
		index.recreate();
		CountDownLatch answered = new CountDownLatch(1);
		// AsyncTask's serial executor runs tasks one after another, so this countdown runs only
		// after the tasks queued ahead of it.
		AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
		assertTrue(answered.await(20, TimeUnit.SECONDS));
		// Running the main looper delivers the answer to the detached screen; the test passes as
		// long as nothing throws.
		Host.idle();
	}

	@Test
	public void cameraPhotoIsShrunkForTheCropScreenAndAPhoneWithoutCameraSaysSo() throws Exception {
		register("cam", 0, 0);
		index.onActivityResult(10001, 10001, null);
		View avatar = index.findViewById(R.id.iv_avater);
		assertTrue(Host.waitFor(() -> index.findViewById(R.id.bt_exit).getVisibility() == View.VISIBLE));
		avatar.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		// With no camera feature declared, a toast appears and no capture is started.
		assertEquals("没有合适的相机应用程序", ShadowToast.getTextOfLatestToast());

		// Declaring the camera feature and registering Media lets the capture intent be started.
		shadowOf(index.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY); // the phone's media store
		avatar.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		String path = SharePreferenceUtil.getUserAvatar(index); // the camera writes the photo there
		PhotoUtil.writeToFile(path, Bitmap.createBitmap(1280, 1880, Bitmap.Config.ARGB_8888), 90); // 4x the screen
		index.onActivityResult(shot.requestCode, Activity.RESULT_OK, null);
		// The halving loop in getSampleSize stops at 4 for a picture 4x the screen, so 1280
		// becomes 320, written back before the crop screen opens.
		assertEquals(320, BitmapFactory.decodeFile(path).getWidth());
		// The crop screen receives that same path as its imagePath extra.
		assertEquals(path, next(index, ImageClipActivity.class).getIntent().getStringExtra("imagePath"));
	}

	@Test
	public void finalBitmapShowsTheLoadingImageThenTheFailImageWhenNothingLoads() {
		// Both images are decoded below so the shown bitmaps can be compared with sameAs.
		FinalBitmap fb = FinalBitmap.create(index).configLoadingImage(R.drawable.logo).configLoadfailImage(R.drawable.img_avatar_default);
		Bitmap loading = BitmapFactory.decodeResource(index.getResources(), R.drawable.logo);
		Bitmap fail = BitmapFactory.decodeResource(index.getResources(), R.drawable.img_avatar_default);
		ImageView web = new ImageView(index), local = new ImageView(index);
		List<ImageView> finished = new ArrayList<>();
		// A web URL and a local file that the test expects to fail; finished collects any view
		// whose load completes.
		fb.display(web, Host.server().domain() + "picture_server/none.png", finished::add);
		fb.display(local, new File(index.getFilesDir(), "none.jpg").getPath(), finished::add);
		// Right after display both views show the loading image, before any load has ended.
		assertTrue(bitmap(web).sameAs(loading) && bitmap(local).sameAs(loading));
		assertTrue(Host.waitFor(() -> bitmap(web).sameAs(fail) && bitmap(local).sameAs(fail)));
		// The list stays empty: failed loads do not call the callback.
		assertTrue(finished.isEmpty());
	}

	@Test
	public void findTabAlternatesItsAppsAndTheDownloadDialogStartsTheDownload() {
		index.findViewById(R.id.bt_index_feeling).performClick();
		TextView app = (TextView) index.findViewById(R.id.tv_app_name);
		assertEquals("2048炫版", app.getText().toString());
		// Six seconds of main looper time make the tab move to its next app.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("电量显示和整点报时", app.getText().toString());
		index.findViewById(R.id.lo_download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("下载《电量显示和整点报时》", ((TextView) dialog.findViewById(R.id.tv_loading_content)).getText().toString());
		// The left button closes the dialog without starting anything; the right one, used below,
		// starts the download.
		dialog.findViewById(R.id.bt_dialog_left).performClick();
		assertFalse(dialog.isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("2048炫版", app.getText().toString());
		index.findViewById(R.id.lo_download).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("下载《2048炫版》", ((TextView) dialog.findViewById(R.id.tv_loading_content)).getText().toString());
		dialog.findViewById(R.id.bt_dialog_right).performClick();
		assertFalse(dialog.isShowing());
		Intent start = shadowOf(index).getNextStartedService();
		while (start != null && !start.hasExtra("type")) { // IndexActivity's own start comes first
			start = shadowOf(index).getNextStartedService();
		}
		// Robolectric only records startService, so the download service is built and started by
		// hand from the captured intent.
		Robolectric.buildService(CharmWordService.class, start).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) index.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request must be queued with the DownloadManager.
		assertEquals(1, shadowOf(dm).getRequestCount());
		Cursor queued = dm.query(new DownloadManager.Query());
		queued.moveToFirst();
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
		assertEquals(Host.server().domain() + "app_download/app/game2048.apk", request.getUri().toString());
		assertEquals("2048炫版.apk", request.getTitle().toString());
		// The file goes to a devname.charmword folder under Download, named after the app.
		assertTrue(request.getDestination().getPath().endsWith("Download/devname.charmword/2048炫版.apk"));

		// The phone turned: the old tab's views are left as they were.
		index.recreate();
		String left = app.getText().toString();
		// After another 6 s the old views must keep their text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(left, app.getText().toString());
	}

	@Test
	public void menuOpensAndClosesAboutShowsTheVersionAndTheExitDialogCancels() {
		View menuButton = index.findViewById(R.id.lo_index_menu);
		menuButton.performClick();
		// The menu button toggles: this click opens the sliding menu and the later one closes it.
		assertTrue(index.getSlidingMenu().isMenuShowing());
		index.findViewById(R.id.bt_download).performClick();
		assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
		index.findViewById(R.id.bt_about).performClick();
		Activity about = next(index, AboutActivity.class);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.lo_about_back).performClick();
		assertTrue(about.isFinishing());
		menuButton.performClick();
		assertFalse(index.getSlidingMenu().isMenuShowing());

		index.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("确定退出吗？", ((TextView) exit.findViewById(R.id.tv_loading_content)).getText().toString());
		// The left button cancels: the dialog closes and the index keeps running.
		exit.findViewById(R.id.bt_dialog_left).performClick();
		assertFalse(exit.isShowing());
		assertFalse(index.isFinishing());
	}

	@Test
	public void reviewTabShowsThePlanPercentAndRippleWrappedButtonsTakeTouches() {
		// The radial widget shows the 37 saved in the plan during launch.
		assertEquals(37, ((RadialProgressWidget) index.findViewById(R.id.radial_view)).getCurrentValue());
		for (int id : new int[] { R.id.bt_index_alert, R.id.bt_index_seii, R.id.bt_index_feeling, R.id.bt_review,
				R.id.lo_lock, R.id.lo_remember, R.id.lo_continue, R.id.lo_plain }) {
			// Each of these must sit inside a MaterialRippleLayout, the frame create() puts in a
			// view's place.
			assertTrue(index.findViewById(id).getParent() instanceof MaterialRippleLayout);
		}
		// tap touches the frame, which still passes the touches on to the button, so its click
		// opens LearnActivity.
		tap(index.findViewById(R.id.bt_review));
		next(index, LearnActivity.class);
		tap(index.findViewById(R.id.bt_index_feeling));
		// The find button selects page 2 and the alert button page 0.
		assertEquals(2, index.viewPager.getCurrentItem());
		tap(index.findViewById(R.id.bt_index_alert));
		assertEquals(0, index.viewPager.getCurrentItem());
	}

	// ---- helpers ----

	/** The phone's media store, as far as Android's file:// to content:// step for the camera needs it. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		/**
		 * The other operations do nothing and return null or 0.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Registers a learner at the given place through the app's own util. */
	private static User register(String name, double lat, double lon) throws Exception {
		// System.nanoTime in the address keeps each registration unique across tests.
		return new UserRegisterUtil(new Handler(Looper.getMainLooper()), name + System.nanoTime() + "@mail.example",
				"12345678", "13800000000", lat, lon, "somewhere").execute().get();
	}

	private static boolean isBlue(int c) {
		// Thresholds rather than exact values, since JPEG compression shifts colours.
		return Color.blue(c) > 150 && Color.red(c) < 100;
	}

	/** A finger (or two) on the view: x, y pairs, one per pointer. */
	private static void touch(View v, int action, float... xy) {
		// xy holds an x and a y per pointer, so half its length is the pointer count.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indexes, as the shifted POINTER_DOWN and POINTER_UP actions
			// assume.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down and event time are both now; the rest gives no meta or button state, precision 1,
		// device 0 and no edge flags, source or flags.
		MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled after dispatch, so listeners must not keep it.
		e.recycle();
	}

	/** A finger down and up on the middle of the view's ripple frame. */
	private static void tap(View v) {
		// The parent is the ripple frame the review tab test checks for.
		View frame = (View) v.getParent();
		touch(frame, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f, frame.getHeight() / 2f);
		touch(frame, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f);
		// Idling the host lets the click's follow-up work run before the test goes on.
		Host.idle();
	}

	private static Bitmap bitmap(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Sets a GPS fix on the device. */
	private static void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow hands the fix to registered listeners; idling then runs their callbacks.
		shadowOf(lm).simulateLocation(l);
		Host.idle();
	}

	/** The middle colour of the marker at the given latitude. */
	private static int colourAt(BaiduMap map, double lat) {
		for (Marker m : map.getMarkers()) {
			// Markers are matched by latitude within 1e-6, since the two learners differ only in
			// latitude.
			if (Math.abs(m.getPosition().latitude - lat) < 1e-6) {
				return centre(((ImageView) m.getIcon().getView()).getDrawable());
			}
		}
		// 0 when no marker lies at that latitude, which matches neither BLUE nor a red channel
		// above 200.
		return 0;
	}

	private static boolean allShow(BaiduMap map, int colour) {
		for (Marker m : map.getMarkers()) {
			if (centre(((ImageView) m.getIcon().getView()).getDrawable()) != colour) {
				return false;
			}
		}
		return true;
	}

	/** The colour in the middle of a bitmap drawable, 0 when there is none. */
	private static int centre(Drawable d) {
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Integer halving picks the middle pixel, e.g. (32, 32) in a 64x64 bitmap.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Starts the next activity the given one asked for, skipping others it started before. */
	private static Activity next(Activity from, Class<?> c) {
		Intent i;
		// Each call consumes one started intent, so activities skipped here are gone for any later
		// next.
		while ((i = shadowOf(from).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return Host.start(i);
			}
		}
		// The failure names the activity class that never started.
		throw new AssertionError("not started: " + c.getSimpleName());
	}
}
