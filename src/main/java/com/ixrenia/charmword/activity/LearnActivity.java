/*
 * Runs a review session over one of two word lists, picked by the stored plan's wordType: 2 uses
 * CET4AllUtil and 1 uses CET4HighUtil. onCreate loads the cached user and the plan, then
 * requestData pulls the next review word and the remaining count. A "remembered" answer stores the
 * word and fetches the next one, while a "not remembered" answer cycles through the list of words
 * not yet remembered. When nothing is left, the batch is counted and the finish layer appears.
 * Leaving saves progress into the plan, and the finish button also reports the session with the
 * user's location.
 */
package com.ixrenia.charmword.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.cache.CacheUtils;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.fastview.ViewInject;
import com.ixrenia.charmword.logic.ReviewCountUtil;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.ReviewHistory;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.PlanUtil;
import com.ixrenia.charmword.util.ReviewHistoryUtil;

import java.util.List;

/**
 * 单词复习
 */
public class LearnActivity extends BaseActivity implements View.OnClickListener{

	/** 背景遮罩view */
	@ViewInject(id=R.id.lo_cover, click="onClick", visibility=View.VISIBLE)
	private View coverV;
	
	/** 复习完成view */
	@ViewInject(id=R.id.lo_finish, visibility=View.GONE)
	private View finishLo;
	
	/** 单词内容tv */
	@ViewInject(id=R.id.tv_word)
	private TextView wordTv;
	
	/** 单词音标内容tv */
	@ViewInject(id=R.id.tv_phonetic)
	private TextView phoneticTv;
	
	/** 单词释义内容tv */
	@ViewInject(id=R.id.tv_explain)
	private TextView explainTv;
	
	/** 单词例句内容tv */
	@ViewInject(id=R.id.tv_example)
	private TextView exampleTv;
	
	/** 单词例句释义内容tv */
	@ViewInject(id=R.id.tv_example_explain)
	private TextView exampleExplainTv;

	/** 已学单词数tv */
	@ViewInject(id=R.id.tv_has_learn)
	private TextView hasLearnTv;
	
	/** 复习列表 */
	private List<Word> notReWordList;
	
	/** 计划 */
	private Plan plan;
	
	/** 当前单词对象 */
	private Word currentWord;
	
	/** 本次需要学习的单词总数 */
	private int needReviewCount;
	
	/** 剩余单词数 */
	private int leftCount;
	
	/** 生词按钮 */
	@ViewInject(id=R.id.bt_add_cancel, click="onClick")
	private Button addNewBt;
	
	/** 返回按钮 */
	@ViewInject(id=R.id.lo_learn_back, click="onClick")
	private View backV;
	
	/** 记住按钮 */
	@ViewInject(id=R.id.bt_remember, click="onClick")
	private Button rememberBt;
	
	/** 没记住按钮 */
	@ViewInject(id=R.id.bt_remember_no, click="onClick")
	private Button rememberNoBt;
	
	/** 完成按钮 */
	@ViewInject(id=R.id.bt_finish, click="onClick")
	private Button finishBt;
	
	/** 当前用户 */
	private User user;
	
	/** 当前处理的单词总数 */
	private int handleCount = 0;
	
	/** 未记住列表中的当前下标 */
	private int notReIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn);

		CharmWordApplication.allActivities.add(this);
		
		// 获取当前用户
		user = new Gson().fromJson(CacheUtils.getInstance().getDiskCache("user_info"), User.class);
		
		// 获取计划
		plan = PlanUtil.getPlan(this);
		// needReviewCount only feeds the "left/total" label; a wordType other than 1 or 2 leaves
		// it at 0.
		if(plan.wordType == 2){
			needReviewCount = CET4AllUtil.getNeedCount(this);
		}else if(plan.wordType == 1){
			needReviewCount = CET4HighUtil.getNeedCount(this);
		}
		
		requestData();
	}
	
	/**
	 * 获取下一个复习单词
	 */
	private void requestData(){
		// Cleared first so that initData only runs for a word fetched in this call; with an
		// unmatched wordType or no word returned, the screen keeps its last content.
		currentWord = null;
		// 获取复习单词
		if(plan.wordType == 2){
			currentWord = CET4AllUtil.getReviewWord(this, plan.sequence);
			leftCount = CET4AllUtil.getLeftCount(this);
			// Zero left ends the batch: it is counted once, the finish layer is shown and the
			// list's remember flags are cleared, in that order. Any word fetched above is still
			// passed to initData below.
			if(leftCount == 0){
				countFinishedBatch();
				finishLo.setVisibility(View.VISIBLE);
				CET4AllUtil.clearRememberFlag(this);
			}
		}else if(plan.wordType == 1){
			currentWord = CET4HighUtil.getReviewWord(this, plan.sequence);
			leftCount = CET4HighUtil.getLeftCount(this);
			if(leftCount == 0){
				countFinishedBatch();
				finishLo.setVisibility(View.VISIBLE);
				CET4HighUtil.clearRememberFlag(this);
			}
		}
		
		if(currentWord != null){
			initData(currentWord);
		}
		
	}
	
	/**
	 * A finished batch of either list adds one to the plan's reviewCount and to today's
	 * ReviewHistory, before the finish layer shows.
	 */
	private void countFinishedBatch(){
		plan.reviewCount += 1;
		PlanUtil.savePlan(this, plan);
		
		ReviewHistory reviewHistory = ReviewHistoryUtil.getTodayReviewHistory(this);
		reviewHistory.reviewCount += 1;
		reviewHistory.isReview = 1;
		ReviewHistoryUtil.saveReview(this, reviewHistory);
	}
	
	/**
	 * 填充数据
	 * @param word
	 */
	private void initData(Word word){
		wordTv.setText(word.word);
		phoneticTv.setText(word.phonetics);
		explainTv.setText(word.explain);
		exampleTv.setText(word.example);
		exampleExplainTv.setText(word.exampleExplain);
		// The label shows words left over the batch size, e.g. 12 left of 30 reads "12/30".
		hasLearnTv.setText(leftCount + "/" + needReviewCount);
		// An isnew value other than 0 or 1 leaves the button background as it was.
		if(word.isnew == 0){
			addNewBt.setBackgroundResource(R.drawable.rating_unchecked);
		}else if(word.isnew == 1){
			addNewBt.setBackgroundResource(R.drawable.rating_checked);
		}
	}
	
	/**
	 * 更新单词
	 * @param word
	 */
	private void updateWord(Word word){
		// The click handlers change fields on currentWord and rely on this call to store them in
		// the current list.
		if(plan.wordType == 2){
			CET4AllUtil.updateWord(this, word);
		}else if(plan.wordType == 1){
			CET4HighUtil.updateWord(this, word);
		}
	}
	
	/**
	 * 获取全部未记住的单词列表
	 */
	private void getNotReList(){
		// Reloaded on every "not remembered" click, after updateWord has stored that answer.
		if(plan.wordType == 2){
			notReWordList = CET4AllUtil.getNotReList(this, plan.sequence);
		}else if(plan.wordType == 1){
			notReWordList = CET4HighUtil.getNotReList(this, plan.sequence);
		}
	}
	
	/**
	 * 展示下一个未记住的单词
	 */
	private Word getNextNotRememberWord(){
		Word wordTemp = null;
		// A null or empty list gives null, and the caller then leaves the current word on screen.
		if(notReWordList == null || notReWordList.isEmpty()){
			return wordTemp;
		}
		
		int size = notReWordList.size();
		
		// 最后一个单词, or past the end once remembered words have left the list
		if(notReIndex >= size - 1){
			notReIndex = 0;
		}
		
		if(size > notReIndex){
			wordTemp = notReWordList.get(notReIndex);
		}
		
		// Steps past the word already shown. Trace with [A, B, C] and index 0: current A moves the
		// index to 1 and returns B. The next call, with current B, moves it to 2 and returns C.
		// The call after that finds 2 at size - 1, resets to 0 and returns A. With one entry equal
		// to the current word, that same word comes back.
		if(!wordTemp.word.equals(currentWord.word)){
			initData(wordTemp);
		}else if(notReWordList.size() > notReIndex + 1){
			wordTemp = notReWordList.get(++notReIndex);
		}
		
		return wordTemp;
	}
	
	@Override
	public void onBackPressed() {

		// Every exit path comes through here: the back key, the back view and the finish button.
		// The list's handled count becomes rememberCount and a whole-number percentage of
		// wordTotal before the plan is saved.
		if(plan.wordType == 2){
			handleCount = CET4AllUtil.getHandleCount(this);
			plan.rememberCount = handleCount;
			// The float cast avoids integer division, e.g. 45/300 gives 15, not 0. A wordTotal of
			// 0 gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
			plan.rePercent = (int)(((float)plan.rememberCount/plan.wordTotal)*100);
		}else if(plan.wordType == 1){
			handleCount = CET4HighUtil.getHandleCount(this);
			plan.rememberCount = handleCount;
			plan.rePercent = (int)(((float)plan.rememberCount/plan.wordTotal)*100);
		}
		PlanUtil.savePlan(this, plan);
		super.onBackPressed();
		overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 上报复习次数及今日背单词数
	 */
	private void submitData(){
		if(user == null){
			return;
		}
		BDLocation location = CharmWordApplication.getInstance().mbdLocation;
		String address = null;
		// The address is "province,city" from the application's stored location, or a fixed
		// placeholder. Latitude and longitude keep their cached values when no location is stored.
		if(location != null){
			address = location.getProvince() + "," + location.getCity();
		}else{
			address = "未找到具体地址";
		}
		user.address = address;
		if(location != null){
			user.latitude = location.getLatitude();
			user.longitude = location.getLongitude();
		}
		// The plan's wordType and per-batch count go with the user data. Any reply goes to
		// handler.
		new ReviewCountUtil(this, handler, user, plan.wordType, plan.percount).execute();
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.lo_learn_back:
			onBackPressed();
			break;
		
		case R.id.bt_add_cancel:
			
			// 添加单词到生词表 
			if(currentWord.isnew == 0){
				
				currentWord.isnew = 1;
				updateWord(currentWord);
				addNewBt.setBackgroundResource(R.drawable.rating_checked);
				StatService.onEvent(this, "add_new_word", null);
				Toast.makeText(this, "已添加到生词本", Toast.LENGTH_SHORT).show();
				
			}else if(currentWord.isnew == 1){ // 取消单词添加到生词表
				
				currentWord.isnew = 0;
				updateWord(currentWord);
				addNewBt.setBackgroundResource(R.drawable.rating_unchecked);
				StatService.onEvent(this, "remove_new_word", null);
				Toast.makeText(this, "已从生词本移除", Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.lo_cover:
			// 隐藏遮罩
			v.setVisibility(View.GONE);
			break;
			
		case R.id.bt_remember:
			// Both flags are set to 1 and stored before requestData fetches the next word, which
			// may also end the batch.
			currentWord.remembered = 1;
			currentWord.handle = 1;
			updateWord(currentWord);
			requestData();
			// 显示遮罩
			coverV.setVisibility(View.VISIBLE);
			break;
			
		case R.id.bt_remember_no:
			// Both flags are stored as 0. The next word from the refreshed not-remembered list
			// replaces it, and when that list is empty the screen stays unchanged.
			currentWord.remembered = 0;
			currentWord.handle = 0;
			updateWord(currentWord);
			getNotReList();
			Word word = getNextNotRememberWord();
			if(word != null){
				currentWord = word;
				coverV.setVisibility(View.VISIBLE);
				initData(currentWord);
			}
			break;
			
		case R.id.bt_finish:
			// The report goes out first and onBackPressed then saves the plan and leaves. Without
			// a cached user the report is skipped, but leaving still happens.
			this.submitData();
			StatService.onEvent(this, "review_finish", null);
			onBackPressed();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The callback switches over no cases and returns false for every message, so replies from
	 * ReviewCountUtil are not acted on here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			
			}
			return false;
		}
	});

	
}
