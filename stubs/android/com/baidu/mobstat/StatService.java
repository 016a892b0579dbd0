/* Stand-in for the Baidu statistics SDK's StatService (not the real SDK): nothing is sent, each
 * call is logged. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onPageStart(Context context, String page) {
		Log.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.d(TAG, "onPageEnd " + page);
	}
}
