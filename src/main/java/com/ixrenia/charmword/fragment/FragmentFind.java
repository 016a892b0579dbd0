/*
 * Builds the discover tab: three entries that open other screens, and a promotion panel that
 * alternates between two downloadable apps. randomAdvice posts a self-rescheduling runnable on the
 * fragment's handler that flips apkType and fills the panel's icon, texts and appUrl. Tapping the
 * panel opens a two-button dialog whose text follows the current apkType; confirming starts
 * CharmWordService with that URL or opens it in a browser, depending on API level. The inflated
 * layout is kept in mainView and installed with setContentView once the base class has built its
 * view, and showData reveals it after a short delay.
 */
package com.ixrenia.charmword.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.activity.AroundMapActivity;
import com.ixrenia.charmword.activity.RankActivity;
import com.ixrenia.charmword.activity.ShakeFindActivity;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.service.CharmWordService;
import com.ixrenia.charmword.util.AppContext;
import com.ixrenia.charmword.view.MaterialRippleLayout;
import com.ixrenia.charmword.view.WordDialog;

public class FragmentFind extends BaseFragment implements View.OnClickListener,
		WordDialog.OnDialogClickListener {

	private Activity activity;
	private View mainView;
	private ImageView appIv;
	private TextView appNameTv;
	private TextView recommendTv;
	private View rankV;// 魅力榜单
	private View shockV;// 摇一摇
	private View aroundV;// 附近人
	private View downloadV;// 下载其他应用
	private WordDialog downloadDialog;// 下载提示框
	/**
	 * Bound to the looper of the thread that constructs the fragment; it carries both the
	 * promotion rotation and the delayed content reveal, so clearing its callbacks stops both.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				refreshUI();
				break;

			default:
				break;
			}
			return false;
		}
	});
	private boolean downloading = false;
	/**
	 * Rewritten by each rotation step to the URL of the app on show; null until the first step
	 * runs.
	 */
	private String appUrl;
	private boolean isStop = false;
	/**
	 * Starts at the battery app, so the first rotation step switches to 2048; the dialog text and
	 * the service extra both read this value.
	 */
	private int apkType = CharmWordService.DOWNLOAD_BATTERY_APK;

	public FragmentFind() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached activity is not held; the click and dialog handlers dereference
		// it and must not run after detach.
		this.activity = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The advice rotation stops with the views it fills; onCreateView starts it again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and kept aside; super.onCreateView supplies the returned root,
		// and onViewCreated passes mainView to setContentView.
		mainView = inflater.inflate(R.layout.fragment_collection, null);
		initUI();
		// Started here rather than in showData, so the panel rotates before the tab is visible;
		// each new view restarts it after onDestroyView has cleared the handler.
		randomAdvice();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(mainView);
	}

	private void initUI() {
		appIv = (ImageView) mainView.findViewById(R.id.iv_app);
		appNameTv = (TextView) mainView.findViewById(R.id.tv_app_name);
		recommendTv = (TextView) mainView.findViewById(R.id.tv_recommend);
		rankV = mainView.findViewById(R.id.lo_rank);
		shockV = mainView.findViewById(R.id.lo_shock);
		aroundV = mainView.findViewById(R.id.lo_around_people);
		downloadV = mainView.findViewById(R.id.lo_download);

		// Ripple wrappers are applied only from API 11 up; the download panel gets no
		// rippleBackground, unlike the three entries.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			downloadV.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(downloadV)
					.rippleColor(activity.getResources().getColor(R.color.black))
					.rippleAlpha(0.1f).rippleHover(true).create();
			rankV.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(rankV)
					.rippleColor(activity.getResources().getColor(R.color.black))
					.rippleBackground(activity.getResources().getColor(R.color.white))
					.rippleAlpha(0.1f).rippleHover(true).create();
			shockV.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(shockV)
					.rippleColor(activity.getResources().getColor(R.color.black))
					.rippleBackground(activity.getResources().getColor(R.color.white))
					.rippleAlpha(0.1f).rippleHover(true).create();
			aroundV.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(aroundV)
					.rippleColor(activity.getResources().getColor(R.color.black))
					.rippleBackground(activity.getResources().getColor(R.color.white))
					.rippleAlpha(0.1f).rippleHover(true).create();
		}

		// All four views share this fragment as listener; onClick tells them apart by view id.
		downloadV.setOnClickListener(this);
		aroundV.setOnClickListener(this);
		shockV.setOnClickListener(this);
		rankV.setOnClickListener(this);
	}

	public void refreshUI() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void showData() {
		// Content is hidden here, and requestData shows it again 150 ms later through the handler.
		setContentShown(false);
		requestData();
	}

	private void requestData() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setContentShown(true);
			}
		}, 150);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_rank:
			// 魅力榜单
			Intent intent = new Intent(activity, RankActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.alpha_out);
			break;

		case R.id.lo_shock:
			// 摇一摇
			Intent shakeIntent = new Intent(activity, ShakeFindActivity.class);
			activity.startActivity(shakeIntent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.alpha_out);
			break;
		case R.id.lo_around_people:
			// 附近人
			Intent aroundIntent = new Intent(activity, AroundMapActivity.class);
			activity.startActivity(aroundIntent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.alpha_out);
			break;
		case R.id.lo_download:
			// 下载其他应用
			if (apkType == CharmWordService.DOWNLOAD_BATTERY_APK) {
				downloadDialog = new WordDialog(activity, R.style.select_dialog,
						WordDialog.TWO_BUTTON, "下载提醒", "下载《电量显示和整点报时》", this);
			} else {
				downloadDialog = new WordDialog(activity, R.style.select_dialog,
						WordDialog.TWO_BUTTON, "下载提醒", "下载《2048炫版》", this);
			}
			downloadDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogClick(int state) {
		System.out.println("点击进来");
		switch (state) {
		// The left button only closes the dialog.
		case WordDialog.BUTTON_LEFT:
			downloadDialog.dismiss();
			break;
		case WordDialog.BUTTON_RIGHT:
			downloadDialog.dismiss();
			StatService.onEvent(activity, "download_battery", "下载电量显示");
			// When AppContext.isExistSD returns false, confirming only closes the dialog and logs
			// the event.
			if (AppContext.isExistSD(activity)) {
				if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
					// 高于API 10的版本用后台服务下载
					downloading = true;
					// The service receives the cooperation download type plus the URL and app kind
					// current at confirm time.
					Intent it = new Intent(activity, CharmWordService.class);
					it.putExtra("type", CharmWordService.DOWNLOAD_COOPERATION_SOFT);
					it.putExtra("url", appUrl);
					it.putExtra("apkType", apkType);
					activity.startService(it);
				} else {
					// 其余版本直接跳转到浏览器
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
					activity.startActivity(it);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 随机展示宣传咨询
	 */
	private void randomAdvice() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Once isStop is set, the runnable removes itself and is not posted again.
				if (!isStop) {
					// 执行广告
					if (apkType == CharmWordService.DOWNLOAD_2048_APK) {
						apkType = CharmWordService.DOWNLOAD_BATTERY_APK;
						appNameTv.setText("电量显示和整点报时");
						recommendTv.setText("时间规划和明星报时");
						appIv.setImageResource(R.drawable.battery_applcation);
						appUrl = CharmWordApplication.DOWNLOAD_BATTERY_URL;
					} else {
						apkType = CharmWordService.DOWNLOAD_2048_APK;
						appNameTv.setText("2048炫版");
						recommendTv.setText("最炫最有挑战性的2048消除游戏");
						appIv.setImageResource(R.drawable.logo_2048);
						appUrl = ApiUrl.DOWNLOAD_2048_APK;
					}
					// Reposts itself every 6000 ms, so the panel shows 2048, then battery after 6
					// s, then 2048 after 12 s, and so on.
					handler.postDelayed(this, 6000);
				} else {
					// 取消执行广告
					handler.removeCallbacks(this);
				}
			}
		});
	}
}
