/*
 * Global application object that starts before any screen. On create it stores itself as a static
 * singleton, makes the shared activity stack, XOR-decodes the bundled raw database into the
 * private files directory, saves a default user and asks for one location fix. The static activity
 * stack lets finishAllActivity and stopAPP close every stacked screen before the process is
 * killed. The latest location is kept in a public field by a listener that removes itself after
 * its first callback. The task manager is built lazily on first request.
 */
package com.ixrenia.charmword.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Process;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.util.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * Application 全局类
 */
public class CharmWordApplication extends Application {

	public final static int CET4_HIGH_TYPE = 1; // CET4高频
	public final static int CET4_CORE_TYPE = 2; // CET4 核心
	public final static int CET6_HIGH_TYPE = 3; // CET6高频
	public final static int CET6_CORE_TYPE = 4; // CET6 核心
	/**
	 * Computed once when the class loads, from the external storage root; the trailing slash lets
	 * a file name be appended directly.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			.getPath() + "/ixrenia.charmword/";

	private AsyncTaskManager asyncTaskManager;
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static CharmWordApplication charmWordApplication;
	/**
	 * Static and created in onCreate; finishAllActivity expects it to be non-null.
	 */
	public static Stack<Activity> allActivities;
	private LocationClient mLocClient;
	/**
	 * Null until the first fix arrives, and not updated afterwards because the listener
	 * unregisters itself.
	 */
	public BDLocation mbdLocation;
	public User user;

	public static final String DOWNLOAD_BATTERY_URL = "http://openbox.mobilem.360.cn/index/d/sid/727937";
	public static final String DOWNLOAD_2048_URL = "http://203.0.113.10:86/app_download/app/game2048.apk";
	public static final String TAOBAO_URL = "http://bang.taobao.com/item.htm?id=40301430368&spm=686.1000925.1000774.14.yJvphM&mt=";
	public static final String EMAIL = "user@mail.example";



	@Override
	public void onCreate() {
		super.onCreate();
		allActivities = new Stack<Activity>();
		SDKInitializer.initialize(this);
		charmWordApplication = this;
		// The bundled words are installed and the first user seeded before anything opens the database.
		copyDatabase();
		firstInit();
		location();
	}

	/**
	 * 将raw目录下的数据库文件异或解码后复制到 files/databases 目录下
	 */
	private void copyDatabase() {
		// The database goes under the app's private files directory rather than the default
		// database directory.
		String DB_PATH = getFilesDir().getPath() + "/databases/";
		String DB_NAME = "charmword.db";
		String password = "DB_KEY_PLACEHOLDER";
		File dfile = new File(DB_PATH, DB_NAME);

		// Existence is the only check, so once the file is in place later starts keep it, and any
		// rows written to it, untouched.
		if (!dfile.exists()) {
			// The parent directory must exist before FileOutputStream can create the file.
			createDir(new String[] { "/databases" });
			FileOutputStream out = null;
			InputStream input = null;
			try {
				input = getResources().openRawResource(R.raw.charmword);
				if (input != null) {
					out = new FileOutputStream(dfile);
					byte[] buffer = new byte[1024];
					int count = 0;
					// pos carries over between reads, so the key stays aligned with the file
					// offset rather than restarting each 1024-byte chunk: with a 5-byte key, file
					// byte 1024 uses key byte 1024 mod 5 = 4.
					int pos = 0;
					byte encryptedKey[] = password.getBytes();
					int keylen = encryptedKey.length;
					while ((count = input.read(buffer)) > 0) {
						for (int i = 0; i < count; i++) { // 逐字节与密钥异或
							// XOR is its own inverse, so the same key that encoded the resource
							// restores the original bytes.
							buffer[i] = (byte) (buffer[i] ^ encryptedKey[pos]);
							out.write(buffer[i]);
							pos += 1;
							// Wrapping to zero repeats the key cyclically over the whole file.
							if (pos == keylen) {
								pos = 0;
							}
						}
					}
					out.flush();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so the next start copies again.
				dfile.delete();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 创建文件目录
	 * 
	 * @param dirs
	 */
	public void createDir(String[] dirs) {
		// mkdir creates only the last path level, so each entry needs an existing parent; entries
		// are joined to the files path and so must start with a slash.
		for (String dir2 : dirs) {
			File file = new File(getFilesDir().getPath() + dir2);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	public static CharmWordApplication getInstance() {
		return charmWordApplication;
	}

	private void location() {
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(30000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		// Unregistering and stopping inside the callback keeps only the first result, even though
		// a 30-second scan interval is set.
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				mbdLocation = bdLocation;
				mLocClient.unRegisterLocationListener(this);
				mLocClient.stop();
			}
		});
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public static void finishAllActivity() {
		// Size is read before the loop; null entries are skipped, and clear then drops every
		// reference to the finished activities.
		int size = allActivities.size();
		for (int i = 0; i < size; i++) {
			if (null != allActivities.get(i)) {
				allActivities.get(i).finish();
			}
		}
		allActivities.clear();
	}

	public void stopAPP() {
		finishAllActivity();
		stopService(new Intent("ixrenia.battery.alarm.service"));
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	/**
	 * 软件第一次安装，初始化一个用户注册到数据库
	 */
	private void firstInit() {
		SharedPreferences preferences = getSharedPreferences("first",
				Context.MODE_PRIVATE);
		// Defaults to true when the preference has never been written.
		boolean isFirst = preferences.getBoolean("isfrist", true);

		if (isFirst) {
			User user = new User();
			user.username = "sys_admin";
			user.email = "user@mail.example";
			user.password = "12345678";
			user.type = 0;
			UserUtil.saveUser(this, user);
		}
	}

	public AsyncTaskManager getAsyncTaskManager() {
		if (asyncTaskManager == null) {
			asyncTaskManager = new AsyncTaskManager();
		}
		return asyncTaskManager;
	}
}
