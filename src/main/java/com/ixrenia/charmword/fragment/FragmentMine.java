/*
 * Shows the mine tab: three entries for new words, mastered words and usage history, each labelled
 * with a count drawn from the saved study plan. initData loads the plan and, by its wordType, asks
 * the matching word utility for the mastered and new counts, and shows the plan's continuous-use
 * days. The first load comes from showData after a 150 ms delay; the first setUserVisibleHint and
 * first onResume calls are skipped by isFirst and isFirstResume, and every later call reloads the
 * counts so returning to the tab or the activity refreshes them.
 */
package com.ixrenia.charmword.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.activity.UseHistoryActivity;
import com.ixrenia.charmword.activity.WordStoreActivity;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.PlanUtil;
import com.ixrenia.charmword.view.MaterialRippleLayout;

public class FragmentMine extends BaseFragment implements
		View.OnClickListener {

	private Activity activity;
	private View mainView;
	private View newWordV;
	private View rememberV;
	private View historyV;
	private TextView newWordTV;// 新学单词个数
	private TextView rememberTv;// 已掌握单词个数
	private TextView historyTV;// 使用历史时间
	private Plan plan;

	/**
	 * Skips the first visibility-hint call; initData writes to the TextViews, which are null until
	 * initUI runs.
	 */
	private boolean isFirst = true;
	/**
	 * Skips the first onResume, since showData performs the first load.
	 */
	private boolean isFirstResume = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_mine, null);
		initUI();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化布局
	 */
	private void initUI() {
		newWordV = mainView.findViewById(R.id.lo_new);
		rememberV = mainView.findViewById(R.id.lo_remember);
		historyV = mainView.findViewById(R.id.lo_history);
		newWordTV = (TextView) mainView.findViewById(R.id.tv_new_count);
		rememberTv = (TextView) mainView.findViewById(R.id.tv_remember_count);
		historyTV = (TextView) mainView.findViewById(R.id.tv_use_count);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			newWordV.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(newWordV)
					.rippleColor(activity.getResources().getColor(R.color.black))
					.rippleBackground(activity.getResources().getColor(R.color.white))
					.rippleAlpha(0.1f).rippleHover(true).create();
			rememberV.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(rememberV)
					.rippleColor(activity.getResources().getColor(R.color.black))
					.rippleBackground(activity.getResources().getColor(R.color.white))
					.rippleAlpha(0.1f).rippleHover(true).create();
			historyV.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(historyV)
					.rippleColor(activity.getResources().getColor(R.color.black))
					.rippleBackground(activity.getResources().getColor(R.color.white))
					.rippleAlpha(0.1f).rippleHover(true).create();
		}

		newWordV.setOnClickListener(this);
		rememberV.setOnClickListener(this);
		historyV.setOnClickListener(this);
	}

	private void initData() {
		// Read again each time, so a plan made or changed on another screen shows here.
		plan = PlanUtil.getPlan(activity);
		if (plan != null) {
			// wordType 2 reads counts from CET4AllUtil and 1 from CET4HighUtil; any other value
			// leaves the labels as they were. Counts show as, for example, "(12个)".
			if (plan.wordType == 2) {
				int rememberCount = CET4AllUtil.getHandleCount(activity);
				int newCount = CET4AllUtil.getNewWordCount(activity);
				int continueCount = plan.continueUsed;
				rememberTv.setText("(" + rememberCount + "个)");
				newWordTV.setText("(" + newCount + "个)");
				// A streak of 0 shows "(今天)" instead of a number, while 3 shows "(3天)".
				historyTV.setText("("
						+ (continueCount == 0 ? "今" : continueCount) + "天)");
			} else if (plan.wordType == 1) {
				int rememberCount = CET4HighUtil.getHandleCount(activity);
				int newCount = CET4HighUtil.getNewWordCount(activity);
				int continueCount = plan.continueUsed;
				rememberTv.setText("(" + rememberCount + "个)");
				newWordTV.setText("(" + newCount + "个)");
				historyTV.setText("("
						+ (continueCount == 0 ? "今" : continueCount) + "天)");
			}

		} else {
			// With no plan, a short toast asks the user to set one and the labels stay unchanged.
			Toast.makeText(activity, "请尽快设置学习计划", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(mainView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_history:
			// 使用时间天数
			Intent intent = new Intent(activity, UseHistoryActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.lo_new:
			// 待整理单词
			Intent newIntent = new Intent(activity, WordStoreActivity.class);
			// The title and wordType extras choose which list WordStoreActivity opens with.
			newIntent.putExtra("title", "生词本");
			newIntent.putExtra("wordType", WordStoreActivity.NEW_WORD);
			activity.startActivity(newIntent);
			break;
		case R.id.lo_remember:
			// 已掌握单词
			Intent remember = new Intent(activity, WordStoreActivity.class);
			remember.putExtra("wordType", WordStoreActivity.REMEMBER_WORD);
			remember.putExtra("title", "已掌握单词");
			activity.startActivity(remember);
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isFirst) {
			isFirst = false;
		} else {
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			initData();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached activity is not held; onClick and initData dereference it.
		this.activity = null;
	}

	@Override
	protected void showData() {
		setContentShown(false);
		// Posted on a view, so the reveal and the first initData run on the UI thread 150 ms after
		// the content is hidden.
		newWordV.postDelayed(new Runnable() {

			@Override
			public void run() {
				setContentShown(true);
				initData();
			}
		}, 150);

	}

}
