/*
 * Helpers for device and environment facts: whether a network is connected and of what kind,
 * device identifiers, model and release strings, the app's own package info, and whether external
 * storage is mounted. The instance methods reach system services through
 * CharmWordApplication.getInstance(), so that application object must exist before they run. The
 * static isNetworkConnected(Context) and isExistSD work from the caller's Context instead.
 * getInstance() creates one shared instance on first use.
 */
package com.ixrenia.charmword.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ixrenia.charmword.common.CharmWordApplication;

public class AppContext {

	public static final int NETTYPE_WIFI = 0x01;

	public static final int NETTYPE_CMWAP = 0x02;

	public static final int NETTYPE_CMNET = 0x03;

	public static final String PREFERENCE_BOOKV4 = "com.jiubang.bookv4";

	public static final String NATIVE_BOOK_PATH = "native_book_path";
	public static final String NATIVE_BOOK_ID = "native_book_id";
	public static final String APPEXCEPTION = "appexception";
	/**
	 * Built once, when the class initializes, from CharmWordApplication.SDPATH. It is not final,
	 * so code elsewhere may reassign it.
	 */
	public static String user_filepath = CharmWordApplication.SDPATH + "user/";
	public static final String DOWNLOAD_PATH = "download";

	private static AppContext appContext = null;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static AppContext getInstance() {
		if (appContext == null) {
			appContext = new AppContext();
		}
		return appContext;
	}

	/**
	 * Reports true only when there is an active network that is connected-or-connecting and whose
	 * state is exactly CONNECTED. A network that is still connecting therefore gives false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) CharmWordApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting()
				&& ni.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 静态的 获取网络连接的状态
	 * 
	 * @param cxt
	 * @return boolean true:有网络连接 false:无网络连接
	 */
	public static boolean isNetworkConnected(Context cxt) {
		// Applies the same three-part test as the instance method, but through the given Context.
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting()
				&& ni.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * Returns 0 when there is no active network, for network types other than mobile and wifi, and
	 * for a mobile network whose extra info is empty.
	 */
	public int getNetworkType() {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) CharmWordApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (!StringUtils.isEmpty(extraInfo)) {
					// Lower-casing makes the match case-insensitive. "CMNET" gives NETTYPE_CMNET,
					// while any other non-empty value, such as "cmwap", gives NETTYPE_CMWAP.
					if (extraInfo.toLowerCase().equals("cmnet")) {
						netType = AppContext.NETTYPE_CMNET;
					} else {
						netType = AppContext.NETTYPE_CMWAP;
					}
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = AppContext.NETTYPE_WIFI;
			}
		}
		return netType;
	}

	/**
	 * 获取本机的android识别码
	 */
	public String GetAndroidId(int bookid) {
		// When ANDROID_ID is null or empty, the id falls back to Build.VERSION.RELEASE, then
		// Build.MODEL, then bookid, joined as one string. bookid affects the result only in that
		// fallback.
		String android_id = Settings.Secure.getString(CharmWordApplication
				.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (android_id == null || android_id.isEmpty()) {
			android_id = android.os.Build.VERSION.RELEASE
					+ android.os.Build.MODEL + bookid;
		}
		if (StringUtils.isEmpty(android_id)) {
			return "";
		} else {
			return android_id;
		}
	}

	/**
	 * 获取IMEI
	 */
	public String getAndroidIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) CharmWordApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// A device id that StringUtils.isEmpty rejects is returned as "".
		String imei = telephonyManager.getDeviceId();
		if (StringUtils.isEmpty(imei)) {
			imei = "";
		}
		return imei;
	}

	/**
	 * 获取本机型号
	 */
	public String GetMobileVersion() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取本机android版本名称
	 */
	public String GetAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public PackageInfo getPackageInfo() {
		// -------------获取版本名称 和 版本号----------------//

		PackageInfo info = null;
		try {
			// Looks up this app's own package with flags 0, so none of the optional PackageInfo
			// sections are requested.
			info = CharmWordApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(
							CharmWordApplication.getInstance().getPackageName(),
							0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// When the lookup throws, callers get a blank PackageInfo whose fields hold defaults, so
		// they never have to check for null.
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	public static boolean isExistSD(Context context) {
		boolean result = true;
		// When storage is not in the MEDIA_MOUNTED state, a long toast is shown and false is
		// returned; otherwise the method returns true without showing anything. Because of the
		// toast, call it on a thread with a Looper, such as the main thread.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			Toast.makeText(context, "请检查内存卡", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
}
