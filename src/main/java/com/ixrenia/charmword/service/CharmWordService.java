/*
 * Background service that, on a start intent whose type extra is DOWNLOAD_COOPERATION_SOFT and
 * whose url is non-empty, queues that file with the system DownloadManager. The apkType extra is
 * stored in a field before the download is built, and it picks both the destination name under
 * Downloads and the notification title. Intents with no type extra or another type value are
 * ignored, and onBind returns null.
 */
package com.ixrenia.charmword.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

public class CharmWordService extends Service {

	public static final int DOWNLOAD_COOPERATION_SOFT = 1001;// 标识应该是下载的合作应用的类型
	public static final int DOWNLOAD_BATTERY_APK = 0;// 电量显示和整点报时
	public static final int DOWNLOAD_2048_APK = 1;// 2048软件

	/**
	 * Set from the intent just before downLoadAPK reads it; the extra defaults to 0, which equals
	 * DOWNLOAD_BATTERY_APK, so an intent without apkType saves under the battery app's name.
	 */
	public int apkType;

	/**
	 * Static, so one reference is shared by all instances and replaced on every download.
	 */
	public static DownloadManager downloadManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("应用服务启动");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("服务进来了");
		if (intent != null && intent.hasExtra("type")) {
			switch (intent.getIntExtra("type", 0)) {// 获取不同类别的apk
			case DOWNLOAD_COOPERATION_SOFT:
				// Must be read before downLoadAPK, which branches on this field for the file name
				// and title.
				apkType = intent.getIntExtra("apkType", 0);
				String url = intent.getStringExtra("url");// 获取合作应用的地址
				if (url != null && !url.equals("")) {
					System.out.println("开始下载");
					downLoadAPK(url);
				}

				break;
			default:
				break;
			}

		}
		// Returns the base Service result, so restart behaviour after the process is killed is the
		// platform default.
		return super.onStartCommand(intent, flags, startId);
	}

	@TargetApi(11)
	private void downLoadAPK(String url) {
		// An apkType other than the two known values sets neither destination nor title, leaving
		// DownloadManager's defaults in place.
		downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 存储下载目录 (Android 10+ takes only a standard public directory here, so the folder goes under Download)
		if (apkType == DOWNLOAD_BATTERY_APK) {
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					"devname.charmword/电量显示和整点报时.apk");
		} else if (apkType == DOWNLOAD_2048_APK) {
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "devname.charmword/2048炫版.apk");
		}

		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			// Both setters write the same setting, so the later
			// VISIBILITY_VISIBLE_NOTIFY_COMPLETED is the one that takes effect, keeping the
			// notification shown after completion.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		if (apkType == DOWNLOAD_BATTERY_APK) {
			request.setTitle("电量显示和整点报时.apk");
		} else if (apkType == DOWNLOAD_2048_APK) {
			request.setTitle("2048炫版.apk");
		}
		// The package-archive MIME type lets the system treat the finished file as an installable
		// APK when it is opened from the notification or downloads list.
		request.setMimeType("application/vnd.android.package-archive");
		// 设置为可见和可管理
		if (Integer.parseInt(Build.VERSION.SDK) <= 9) {
			request.setDestinationUri(uri);
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
		}
		// 加入队列
		downloadManager.enqueue(request);

	}

	@Override
	public void onDestroy() {
		stopSelf();
		System.exit(0);
		super.onDestroy();
	}

}
