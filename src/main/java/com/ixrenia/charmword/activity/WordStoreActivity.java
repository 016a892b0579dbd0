/*
 * Lists either the user's new words or the words marked as remembered, chosen by the "wordType"
 * intent extra, and lets each row move a word between the two sets. The current Plan decides which
 * word book is read and written: wordType 2 uses CET4AllUtil and any other value uses
 * CET4HighUtil. requestData() loads the list in onCreate and posts NEW_WORD to the handler, which
 * builds the adapter in refreshUI(). The adapter calls back onRemark(), which changes the word's
 * flags, stores the word and drops it from the shared list.
 */
package com.ixrenia.charmword.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.adapter.WordStoreAdapter;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.PlanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词管理界面
 */

public class WordStoreActivity extends BaseActivity implements View.OnClickListener, WordStoreAdapter.RemarkListener {
	/**
	 * NEW_WORD is both a list mode and the only message code the handler acts on; the remembered
	 * list also posts NEW_WORD to trigger its refresh.
	 */
	public static final int NEW_WORD = 1001;

	public static final int REMEMBER_WORD = 1002;

	/**
	 * The adapter holds this same list object, so removals made in onRemark appear after
	 * notifyDataSetChanged().
	 */
	private List<Word> wordList = new ArrayList<Word>();

	private String titleStr;

	private int wordType = 0;// NEW_WORD为新词，REMEMBER_WORD为坚持记住的词

	private TextView titleTv;

	private View backV;

	private WordStoreAdapter storeAdapter;

	private ListView wordStoreLv;

	/**
	 * Read once in onCreate; if it is null, the plan.wordType reads below throw.
	 */
	private Plan plan;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case NEW_WORD:
				refreshUI();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_store);
		titleStr = getIntent().getStringExtra("title");
		// A missing extra falls back to NEW_WORD, so the field's initial 0 is always replaced
		// here.
		wordType = getIntent().getIntExtra("wordType", NEW_WORD);
		plan = PlanUtil.getPlan(this);
		initUI();
		requestData();
		CharmWordApplication.allActivities.add(this);
	}

	private void requestData() {
		try {
			if (wordType == NEW_WORD) {
				if (plan.wordType == 2) {
					wordList = CET4AllUtil.getNewWordList(this);
				} else {
					wordList = CET4HighUtil.getNewWordList(this);
				}
			} else if (wordType == REMEMBER_WORD) {
				if (plan.wordType == 2) {
					wordList = CET4AllUtil.getHandleWordList(this);
				} else {
					wordList = CET4HighUtil.getHandleWordList(this);
				}
			}
		} catch (Exception e) {
			// Only a NullPointerException, such as one from a null plan, shows a toast; any other
			// exception is swallowed and wordList keeps its earlier value.
			if (e instanceof NullPointerException) {
				Toast.makeText(this, "请尽快设置学习计划", Toast.LENGTH_LONG).show();
			}
		}

		// A null or empty list posts nothing, so no adapter is created and the list view stays
		// blank.
		if (wordList != null) {
			if (!wordList.isEmpty()) {
				// Posting defers refreshUI() to a later turn of the main looper instead of running
				// it inline.
				handler.sendEmptyMessage(NEW_WORD);
			}
		}

	}

	private void refreshUI() {
		// The first call creates the adapter; later calls only notify it, because it already holds
		// wordList.
		if (storeAdapter == null) {
			if (wordList != null && !wordList.isEmpty()) {
				storeAdapter = new WordStoreAdapter(WordStoreActivity.this, wordList, this, wordType);
				wordStoreLv.setAdapter(storeAdapter);
				AnimationSet set = new AnimationSet(false);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(300);
				set.addAnimation(animation);
				// The delay of 1.0 is a fraction of the 300 ms duration, so each row starts fading
				// in 300 ms after the row before it.
				LayoutAnimationController controller = new LayoutAnimationController(set, 1.0f);
				wordStoreLv.setLayoutAnimation(controller);
			}
		} else {
			storeAdapter.notifyDataSetChanged();
		}
	}

	private void initUI() {
		backV = findViewById(R.id.lo_word_store_back);
		wordStoreLv = (ListView) findViewById(R.id.lv_word_store);
		titleTv = (TextView) findViewById(R.id.tv_word_list);
		if (titleStr != null) {
			titleTv.setText(titleStr);
		}
		backV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_word_store_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onRemark(int position) {
		if (wordType == NEW_WORD) {
			// Moving a word to the remembered set clears isnew and sets handle to 1, then writes
			// the word back before removing it from the list.
			wordList.get(position).isnew = 0;
			wordList.get(position).handle = 1;

			if (plan.wordType == 2) {
				CET4AllUtil.updateWord(this, wordList.get(position));
			} else {
				CET4HighUtil.updateWord(this, wordList.get(position));
			}
			// Removal comes after updateWord because removing first would shift the indexes and
			// the write would hit the next word.
			wordList.remove(position);
		} else if (wordType == REMEMBER_WORD) {
			// Moving a word back clears handle and lowers the plan's rememberCount by one before
			// saving, e.g. 20 becomes 19.
			wordList.get(position).handle = 0;
			plan.rememberCount--;
			PlanUtil.savePlan(this, plan);

			if (plan.wordType == 2) {
				CET4AllUtil.updateWord(this, wordList.get(position));
			} else {
				CET4HighUtil.updateWord(this, wordList.get(position));
			}
			wordList.remove(position);
		}

		storeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
