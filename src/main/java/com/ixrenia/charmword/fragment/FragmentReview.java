/*
 * Shows the daily review dashboard for the stored word plan and starts review sessions from it. On
 * creation, if no review record exists for today, it saves one, marks a new batch of plan words as
 * selected and resets the plan's review count. It then sets continueUsed from the stored number of
 * review days and saves the plan. onCreateView builds the views and fills them from that plan.
 * refreshUI reloads the plan from storage when the fragment becomes visible again or resumes after
 * the first time. With no plan, creation and the review button both send the user to PlanActivity.
 */
package com.ixrenia.charmword.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.activity.LearnActivity;
import com.ixrenia.charmword.activity.PlanActivity;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.ReviewHistory;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.IxreniaDate;
import com.ixrenia.charmword.util.PlanUtil;
import com.ixrenia.charmword.util.ReviewHistoryUtil;
import com.ixrenia.charmword.view.MaterialRippleLayout;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

import java.util.Date;
import java.util.List;

public class FragmentReview extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener {

	private View lockView;
	private View rememberView;
	private View continueView;
	private View plainView;
	private Button reviewBt; // 智能复习按钮

	private RadialProgressWidget radialProgress;
	private TextView reviewCountTv; // 学习次数
	private TextView continueDayTv; // 连续记忆
	private TextView wordTypeTv; // 词汇类型
	private TextView wordCountTv; // 单词总量
	private TextView rememberCountTv; // 已记住单词

	private Activity activity;
	private View mainView;
	/**
	 * Number of days that have a review record, from ReviewHistoryUtil; continueUsed is stored as
	 * this minus one, so 3 review days show as 2 continuous days.
	 */
	private int reviewDays;
	/**
	 * Loaded in onCreate and reloaded by refreshUI. Null means no plan is set: initUI then shows
	 * zero placeholders, and the review button redirects to PlanActivity.
	 */
	private Plan plan;

	/**
	 * Lets setUserVisibleHint skip the first visibility change, because the views were already
	 * filled from the plan loaded in onCreate.
	 */
	private boolean isFirst = true;
	/**
	 * The first onResume follows onCreateView, which has just filled the views, so only later
	 * resumes reload the plan.
	 */
	private boolean isFirstResume = true;

	/**
	 * The callback consumes no messages; the handler is only used by showData to post a delayed
	 * runnable on the thread that built the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is set in onAttach, which runs before onCreate, and is cleared again in
		// onDetach.
		if(activity!=null){
			plan = PlanUtil.getPlan(activity);
			if(plan!=null){
				// Only the first creation on a given day gets here. Once initReviewHistory saves
				// today's record, later creations keep the current batch and review count.
				if(!ReviewHistoryUtil.todayReviewExist(activity)){//判断今天是否查阅过
					initReviewHistory();
					initPlanWord(plan);
					// This resets only the in-memory plan; savePlan below stores it together with
					// the new continueUsed.
					plan.reviewCount=0;
				}
                  // Runs on every creation, new day or not, so continueUsed always follows the
                  // stored history; for example, 1 review day gives 0.
                  reviewDays = ReviewHistoryUtil.getReviewDays(activity);
                  plan.continueUsed = reviewDays-1;
                  PlanUtil.savePlan(activity, plan);
			}else{
				//进入学习计划界面
				Toast.makeText(activity, "请设置单词计划", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity,PlanActivity.class);
				intent.putExtra("from", "welcome");
				startActivity(intent);
			}
		}
	};
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	this.activity = activity;
    }
    
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. mainView is not returned from this method; it is passed to
		// setContentView in onViewCreated.
		mainView = inflater.inflate(R.layout.fragment_review, null);
		radialProgress = (RadialProgressWidget) mainView.findViewById(R.id.radial_view);
	
		radialProgress.setBaseColor(activity.getResources().getColor(R.color.all_bg));//设置底色
		radialProgress.setSecondaryText("完成百分比"); //设置text
		radialProgress.setBorderStrokeThickness(1.2f);//设置外部边框粗细
		radialProgress.setBorderColor(activity.getResources().getColor(R.color.navi_index));
		radialProgress.setSecondaryTextColor(activity.getResources().getColor(R.color.prograss_text));
		radialProgress.setCenterTextColor(activity.getResources().getColor(R.color.prograss_text));
		radialProgress.setScoreColorRange(new int[]{activity.getResources().getColor(R.color.prograss)});
		//设置监听值变化
		radialProgress.setOnRadialViewValueChanged(new RadialProgressWidget.OnRadialViewValueChanged() {

			@Override
			public void onValueChanged(int value) {
				//无处理
			}
		});
		radialProgress.setTouchEnabled(false); //设置不可改变
		
		lockView = mainView.findViewById(R.id.lo_lock);
		rememberView = mainView.findViewById(R.id.lo_remember);
		continueView = mainView.findViewById(R.id.lo_continue);
		plainView = mainView.findViewById(R.id.lo_plain);
		reviewBt = (Button) mainView.findViewById(R.id.bt_review);
		reviewCountTv = (TextView) mainView.findViewById(R.id.tv_review_count);
		continueDayTv = (TextView) mainView.findViewById(R.id.tv_continue_count);
		wordTypeTv = (TextView) mainView.findViewById(R.id.tv_tips3);
		wordCountTv = (TextView) mainView.findViewById(R.id.tv_word_total);
		rememberCountTv = (TextView) mainView.findViewById(R.id.tv_remember_count);
		
		// API 11 and up gets ripple backgrounds and MaterialRippleLayout wrappers on the button
		// and all four panels; older versions get only a selector background on the button.
		if(Build.VERSION.SDK_INT>=11){
			lockView.setBackgroundResource(R.drawable.selector_meterial_ripple);
			rememberView.setBackgroundResource(R.drawable.selector_meterial_ripple);
			continueView.setBackgroundResource(R.drawable.selector_meterial_ripple);
			plainView.setBackgroundResource(R.drawable.selector_meterial_ripple);
			MaterialRippleLayout.on(reviewBt).rippleColor(activity.getResources().getColor(R.color.green_deep)).
			rippleBackground(activity.getResources().getColor(R.color.index_navi_bt_pressed)).rippleAlpha(0.4f).rippleHover(true).create(); 
			MaterialRippleLayout.on(lockView).rippleColor(getResources().getColor(R.color.black)).
			rippleBackground(getResources().getColor(R.color.transparent)).rippleAlpha(0.1f).rippleHover(true).create(); 
			MaterialRippleLayout.on(rememberView).rippleColor(getResources().getColor(R.color.black)).
			rippleBackground(getResources().getColor(R.color.transparent)).rippleAlpha(0.1f).rippleHover(true).create(); 
			MaterialRippleLayout.on(continueView).rippleColor(getResources().getColor(R.color.black)).
			rippleBackground(getResources().getColor(R.color.transparent)).rippleAlpha(0.1f).rippleHover(true).create(); 
			MaterialRippleLayout.on(plainView).rippleColor(getResources().getColor(R.color.black)).
			rippleBackground(getResources().getColor(R.color.transparent)).rippleAlpha(0.1f).rippleHover(true).create(); 
		}else{		
			reviewBt.setBackgroundResource(R.drawable.selector_bt_bg);
		}
	
		reviewBt.setOnLongClickListener(this);
		reviewBt.setOnClickListener(this);
		// Must come after all findViewById calls, because it writes to those views; it reads the
		// plan that onCreate loaded.
		initUI();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	//刷新界面
	private void initUI(){
		// Unlike refreshUI, this does not reload the plan and shows zeros when it is null. The
		// type label treats any wordType other than 1 as the full CET-4 list.
		if(plan!=null){
			radialProgress.setCurrentValue(plan.rePercent);//设置当前值
			reviewCountTv.setText(plan.reviewCount+"次");
			continueDayTv.setText(plan.continueUsed+"天");
			wordTypeTv.setText(plan.wordType==1?"四级高频":"四级词汇");
			wordCountTv.setText(plan.wordTotal+"词");
			rememberCountTv.setText(plan.rememberCount+"词");
		}else{
            radialProgress.setCurrentValue(0);
			reviewCountTv.setText("0次");
			continueDayTv.setText("0天");
			wordTypeTv.setText("未选计划");
			wordCountTv.setText("0词");
			rememberCountTv.setText("0词");
		}
	}
	
	//创建词汇复习表
	private void initReviewHistory(){
				// Checked again so that a second call on the same day never saves a duplicate
				// record; a new record starts with every count at zero and isReview at 0.
				if(!ReviewHistoryUtil.todayReviewExist(activity)){
					ReviewHistory reviewHistory = new ReviewHistory();
					reviewHistory.dateStr=IxreniaDate.dateFormat0(new Date());
					reviewHistory.dateTime=new Date().getTime();
					reviewHistory.isReview=0;
					reviewHistory.reviewCount=0;
					reviewHistory.lockCount=0;
					reviewHistory.wordType=0;
					ReviewHistoryUtil.saveReview(activity, reviewHistory);
					System.out.println("保存复习");
				}
	};
		
	//按计划的词汇类型选出新词
	private void initPlanWord(Plan plan) {
		if (plan != null) {
			try {
				// Type 2 draws the batch from the full list and type 1 from the high-frequency
				// list, both sized by percount and ordered by sequence; any other type selects no
				// words.
				if (plan.wordType == 2) {
					List<Word> wordList=CET4AllUtil.getCet4CoreNewList(
                          activity, plan.percount, plan.sequence);//初始化新词
					for(int i=0;i<wordList.size();i++){
						Word word=wordList.get(i);
						// The flag is set only on the in-memory Word objects; it reaches storage
						// through updateWordList below.
						word.selected=1;
					}
				     CET4AllUtil.updateWordList(activity, wordList);//更新单词列表					
				} else if (plan.wordType == 1) {
					List<Word> wordList=CET4HighUtil.getCet4HighNewList(activity, plan.percount, plan.sequence);//初始化新词
					for(int i=0;i<wordList.size();i++){
						Word word=wordList.get(i);
						word.selected=1;
					}
				    CET4HighUtil.updateWordList(activity, wordList);//更新单词列表					
				} 
			} catch (Exception e) {
				// Only a NullPointerException, which here is taken to mean the word data was never
				// imported, produces a message; other exceptions pass silently, and today's review
				// record stays saved either way.
				if(e instanceof NullPointerException ){
					Toast.makeText(activity, "单词没有导进来，请卸载软件重新安装！", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// onCreate only calls this method with a non-null plan, so this branch is reached only
			// from other callers.
			Toast.makeText(activity, "请设置单词计划", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, PlanActivity.class);
			intent.putExtra("from", "welcome");
			startActivity(intent);
		}
	}

	private void refreshUI() {
		// Reads the plan from storage each time, so changes saved by other screens appear; with no
		// plan, the views keep their previous text.
		plan = PlanUtil.getPlan(activity);
		if (plan != null) {
			radialProgress.setCurrentValue(plan.rePercent);
			reviewCountTv.setText(plan.reviewCount + "次");
			continueDayTv.setText(plan.continueUsed + "天");
			wordTypeTv.setText(plan.wordType == 1 ? "四级高频" : "四级词汇");
			wordCountTv.setText(plan.wordTotal + "词");
			rememberCountTv.setText(plan.rememberCount + "词");
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hands the view built in onCreateView to the base class, because onCreateView returns the
		// superclass result instead.
		setContentView(mainView);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !isFirst) {
			refreshUI();
		} else if (isVisibleToUser && isFirst) {
			isFirst = false;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isFirstResume){
			isFirstResume = false;
		}else{
			refreshUI();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so later callbacks see null; onCreate, onCreateView and onClick need it to be
		// set.
		activity = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 智能复习单词
		case R.id.bt_review:
			StatService.onEvent(activity, "review_bt", null);
			// Uses the plan last loaded by onCreate or refreshUI, not a fresh read from storage.
			if (plan!=null) {
					activity.startActivity(new Intent(activity, LearnActivity.class));
			} else {
					Toast.makeText(activity, "请设置单词计划", Toast.LENGTH_LONG).show();
					Intent intent=new Intent(activity, PlanActivity.class);
					intent.putExtra("from", "welcome");
					startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void showData() {
		// Hides the content, then shows it again 300 ms later through a runnable posted on
		// handler.
		setContentShown(false);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setContentShown(true);
			}
		}, 300);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so the button's click listener can
		// still fire when it is released.
		return false;
	}
}
