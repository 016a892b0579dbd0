/*
 * Hosts three word pages (mine, review, find) in a ViewPager under a sliding user-centre menu,
 * with a cursor image under the tab buttons that follows each swipe. Tab clicks only move the
 * pager. The page listener then marks the tab, moves the cursor and hands StatService page timing
 * from the old page to the new one. onResume and onPause time the current page. On the first
 * launch a launcher shortcut is broadcast once. Gallery and camera results are saved to the avatar
 * path and sent to ImageClipActivity, and its RETURN_IMAGE result refreshes the menu's avatar.
 */
package com.ixrenia.charmword.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.adapter.WordPagerAdpater;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.fragment.FragmentFind;
import com.ixrenia.charmword.fragment.FragmentMine;
import com.ixrenia.charmword.fragment.FragmentReview;
import com.ixrenia.charmword.fragment.FragmentUserCenter;
import com.ixrenia.charmword.service.CharmWordService;
import com.ixrenia.charmword.util.PhotoUtil;
import com.ixrenia.charmword.util.SharePreferenceUtil;
import com.ixrenia.charmword.view.MaterialRippleLayout;
import com.ixrenia.charmword.view.WordDialog;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends SlidingFragmentActivity implements View.OnClickListener, WordDialog.OnDialogClickListener {
	public ViewPager viewPager;
	private Button mineBt, reviewBt, findBt;
	private ImageView searchBt;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private WordPagerAdpater pagerAdpater;
	private FragmentFind findFgm;
	private FragmentMine mineFgm;
	private FragmentReview reviewFgm;
	/**
	 * currIndex starts at 1, so the pager opens on the review page. defaultIndex places the cursor
	 * under that same slot.
	 */
	private int currIndex = 1,defaultIndex=1;
	private ImageView naviBottomIv;
	/**
	 * Cursor x offsets in pixels. beginPosition is where the next animation starts and endPosition
	 * is where the last drag animation ended. item_width is one third of the screen width.
	 */
	private int beginPosition, endPosition, item_width;
	private View openBt;
	private SlidingMenu sm;
	protected FragmentUserCenter usercenterFgm;
	private WordDialog exitDialog;
	private SharedPreferences preferences;
	/**
	 * Set when a swipe starts settling, so onPageScrolled stops driving the cursor. It is cleared
	 * when a new drag begins.
	 */
	private boolean isEnd;
	private boolean isFirst;
	private static final int IMAGECROP=1005;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		exitDialog = new WordDialog(IndexActivity.this,R.style.select_dialog,WordDialog.TWO_BUTTON,getString(R.string.dailog_title),getString(R.string.app_exit_content), this);
		setTitle("no title");
		startService(new Intent(this, CharmWordService.class));
		preferences = getSharedPreferences("first", MODE_PRIVATE);
		// The key is spelled "isfrist" both here and where it is written. It defaults to true, so
		// a fresh install creates the shortcut.
		isFirst = preferences.getBoolean("isfrist", true);
		makeShortCut(isFirst);
		initView();
		CharmWordApplication.allActivities.add(this);
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start a new user-centre fragment is added to the menu frame. After
		// recreation, the fragment manager has already restored it, so it is looked up rather than
		// added twice.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			usercenterFgm = new FragmentUserCenter();
			t.replace(R.id.menu_frame, usercenterFgm);
			t.commit();
		} else {
			usercenterFgm = (FragmentUserCenter) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
	}

	private void initView() {
		initImageView();
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		openBt = findViewById(R.id.lo_index_menu);
		viewPager = (ViewPager) findViewById(R.id.index_viewPager);
		mineBt = (Button) findViewById(R.id.bt_index_alert);
		reviewBt = (Button) findViewById(R.id.bt_index_seii);
		findBt = (Button) findViewById(R.id.bt_index_feeling);
		searchBt = (ImageView) findViewById(R.id.bt_index_search);

		// Ripple touch feedback is used from Honeycomb on. Older systems get only a transparent
		// background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MaterialRippleLayout
					.on(mineBt)
					.rippleColor(getResources().getColor(R.color.gray))
					.rippleBackground(getResources().getColor(R.color.transparent))
					.rippleAlpha(0.8f).rippleDelayClick(false).rippleDuration(400)
					.rippleHover(true).create();
			MaterialRippleLayout.on(reviewBt).rippleColor(getResources().getColor(R.color.gray))
					.rippleBackground(getResources().getColor(R.color.transparent)).rippleAlpha(0.8f)
					.rippleDuration(400).rippleDelayClick(false).rippleHover(true).create();
			MaterialRippleLayout.on(findBt).rippleColor(getResources().getColor(R.color.gray))
					.rippleBackground(getResources().getColor(R.color.transparent)).rippleDuration(400)
					.rippleAlpha(0.8f).rippleDelayClick(false).rippleHover(true).create();
		} else {
			findBt.setBackgroundResource(R.color.transparent);
			reviewBt.setBackgroundResource(R.color.transparent);
			mineBt.setBackgroundResource(R.color.transparent);
		}
		mineBt.setOnClickListener(this);
		reviewBt.setOnClickListener(this);
		findBt.setOnClickListener(this);
		searchBt.setOnClickListener(this);
		openBt.setOnClickListener(this);

		findFgm = new FragmentFind();
		reviewFgm = new FragmentReview();
		mineFgm = new FragmentMine();

		fragmentList.add(mineFgm);
		fragmentList.add(reviewFgm);
		fragmentList.add(findFgm);

		pagerAdpater = new WordPagerAdpater(getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(pagerAdpater);
		// A limit of 3 covers all three pages, so none is destroyed while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(currIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The first page was set before the listener existed, so its tab is marked here.
		tabSelected(currIndex);
		// The menu opens only from the screen edge on the start page. onPageSelected switches this
		// mode per page.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	/**
	 * Marks exactly one button for an index of 0 to 2. Any other index clears all three.
	 */
	private void tabSelected(int tab) {
		mineBt.setSelected(tab == 0);
		reviewBt.setSelected(tab == 1);
		findBt.setSelected(tab ==2);
	}
	
	/**
	 * Back never leaves directly. It opens the exit dialog, and onDialogClick decides.
	 */
	@Override
	public void onBackPressed() {
		exitDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(IndexActivity.this, getPageName(currIndex));
	}
	
	/**
	 * Maps a page index to its StatService label. Any index outside 0 to 2 gives an empty string.
	 */
	private String getPageName(int index){
		String labelId="";
		switch (index) {
		case 0:
			labelId ="page_mine";
			break;
		case 1:
			labelId ="page_review";
			break;
		case 2:
			labelId ="page_find";
			break;
		default:
			break;
		}
		return labelId;
	}
	/**
	 * 初始化动画
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		naviBottomIv = (ImageView) findViewById(R.id.cursor);
		Matrix matrix = new Matrix();
		// The cursor starts at the defaultIndex slot. On a 1080-pixel screen the slot is 360 wide,
		// so it shifts by 360. Integer division drops any remainder pixels.
		matrix.postTranslate(defaultIndex * (screenW / 3), 0);
		naviBottomIv.setImageMatrix(matrix);// 设置动画初始位置
		item_width = screenW / 3;
		naviBottomIv.getLayoutParams().width = item_width;
	}

	@Override
	public void onClick(View v) {
		// The tab buttons change only the pager's page. The page listener then updates the cursor,
		// the tab state and the page timing.
		switch (v.getId()) {
		case R.id.lo_index_menu:
			toggle();
			break;
		case R.id.bt_index_search:
			StatService.onEvent(IndexActivity.this,"search_word", null);
			startActivity(new Intent(IndexActivity.this,SearchActivity.class));
			break;
		case R.id.bt_index_alert:
			viewPager.setCurrentItem(0);
			break;
		case R.id.bt_index_seii:
			viewPager.setCurrentItem(1);
			break;
		case R.id.bt_index_feeling:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(IndexActivity.this, getPageName(currIndex));
	}
	
	/*
	 *  快捷方式
	 */
	private void makeShortCut(boolean isFirst) {
		// Runs only while the stored flag is true. After broadcasting, it commits false, so later
		// launches skip it.
		if (isFirst) {
			// 创建快捷方式的Intent
			Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 不允许重复创建
			shortcutintent.putExtra("duplicate", false);
			// 需要现实的名称
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
			// 快捷图片
			Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			// 点击快捷图片，运行的程序主入口
			Intent intent = new Intent(getApplicationContext(),IndexActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			// 发送广播。OK
			sendBroadcast(shortcutintent);
			// 记录创建
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("isfrist",false);
			editor.commit();
		}
	}

	/**
	 * Moves the cursor in step with drags and settles it on the chosen page. It also updates tabs,
	 * stats and the menu's touch mode when a page is selected.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private boolean isScrolling=false;
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// Once settling, onPageScrolled stops moving the cursor. If the pager snaps back to
			// the same page, the cursor slides back to that page's slot.
			if (state==ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd=false;
			}else if (state==ViewPager.SCROLL_STATE_SETTLING) {
				isEnd=true;
				beginPosition = currIndex * item_width;
				if (viewPager.getCurrentItem() == currIndex) {
					naviBottomIv.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,currIndex* item_width, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(100);
					naviBottomIv.startAnimation(animation);
					endPosition = currIndex * item_width;
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			// Tracks the finger. With item_width 360 and currIndex 1, a drag toward page 2
			// (position 1, offset 0.25) gives endPosition 360 + 90 = 450. A drag toward page 0
			// (position 0, offset 0.75) gives 360 − 90 = 270. Each call animates from the previous
			// end and chains beginPosition to the new end.
			if (!isEnd) {
				isScrolling=true;
				if (currIndex == position) {
					endPosition = item_width * currIndex+ (int) (item_width* positionOffset);
				}
				if (currIndex == position + 1) {
					endPosition =item_width * currIndex- (int)(item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(
						beginPosition, endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(100);
				naviBottomIv.startAnimation(mAnimation);
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageSelected(final int position) {
			// 处理滑动动画位置信息
			Animation animation=null;
			// The animation starts from endPosition when onPageScrolled has moved the cursor since
			// the last selection. Otherwise it starts from beginPosition.
			if (isScrolling) {
				animation=new TranslateAnimation(endPosition, position*item_width, 0, 0);
				isScrolling=false;
			}else {
				animation=new TranslateAnimation(beginPosition, position*item_width, 0, 0);
			}
			beginPosition = position * item_width;
			// The old index is kept before currIndex changes, so the timer that ends belongs to
			// the page being left.
			int lastIndex = currIndex;
			currIndex = position;
			if (animation!=null) {
				animation.setFillAfter(true);
				animation.setDuration(100);
				naviBottomIv.startAnimation(animation);
			}
			tabSelected(position);
			StatService.onPageEnd(IndexActivity.this, getPageName(lastIndex));
			StatService.onPageStart(IndexActivity.this, getPageName(position));
			// Page 0 lets the menu open with a swipe anywhere. Every other page lets it open only
			// from the margin.
			switch (position) {
			case 0:
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;
			default:
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login, or a registration that logs in, refreshes the user centre.
		if (requestCode==FragmentUserCenter.REQUEST_LOGIN&&resultCode==LoginActivity.LOGIN_USER) {
			usercenterFgm.requestData();
		}
		switch (requestCode) {
		// The clip screen returns RETURN_IMAGE only after it saved a crop with a known user.
		case IMAGECROP:
			if (resultCode==ImageClipActivity.RETURN_IMAGE) {
				usercenterFgm.setAvatar();
			}
			break;
		case FragmentUserCenter.GET_USER_GALLERY: {
			// The avatar path is read before resultCode is checked. A gallery result without data
			// is ignored.
			final String imagePath=SharePreferenceUtil.getUserAvatar(this);
			if (resultCode==RESULT_OK) {
				if (data==null) {
					return;
				}
				Uri uri = data.getData();
				Display display=getWindowManager().getDefaultDisplay();
				Bitmap bitmap=PhotoUtil.getBitmap(this, uri, display);
				if (bitmap!=null) {
					Matrix matrix=new Matrix();
					// Rotates by the angle that readPictureDegree reports for the picked picture's
					// file. The copy is filtered because of the rotation.
					matrix.setRotate(PhotoUtil.readPictureDegree(PhotoUtil.getPath(IndexActivity.this, uri)));
					Bitmap saveBitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// Overwrites the avatar path at quality 100. ImageClipActivity then reads that
					// file and deletes it when it is destroyed.
					PhotoUtil.writeToFile(imagePath,saveBitmap, 100);
					bitmap.recycle();
					Intent intent=new Intent(IndexActivity.this, ImageClipActivity.class);
					intent.putExtra("imagePath",imagePath);
					startActivityForResult(intent, IMAGECROP);
				}
			}
			break;
		}

		case FragmentUserCenter.GET_USER_CAMERA: {
			final String imagePath=SharePreferenceUtil.getUserAvatar(this);
			// The camera branch reads no intent data. It needs only RESULT_OK and a non-null
			// avatar path, which it passes to compressImage before clipping.
			if (resultCode==RESULT_OK&&imagePath!=null) {
				Display display=getWindowManager().getDefaultDisplay();
				PhotoUtil.compressImage(imagePath,100,display);
				Intent intent=new Intent(IndexActivity.this, ImageClipActivity.class);
				intent.putExtra("imagePath",imagePath);
				startActivityForResult(intent, IMAGECROP);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDialogClick(int state) {
		// The left button cancels the dialog. The right one records the exit, closes the current
		// page timer, then stops the whole app.
		switch (state) {
		case WordDialog.BUTTON_LEFT:
			exitDialog.dismiss();
			break;

		case WordDialog.BUTTON_RIGHT:
			exitDialog.dismiss();
			// The dialog is dropped here because the app is stopped right after.
			exitDialog = null;
			StatService.onEvent(IndexActivity.this, "exit_app",null);
			StatService.onPageEnd(IndexActivity.this, getPageName(currIndex));
			super.onBackPressed();
			CharmWordApplication.getInstance().stopAPP();
			break;
		}

	}
}
