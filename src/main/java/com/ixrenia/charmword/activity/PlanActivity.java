/*
 * Edits the study plan: the word list (wordType 1 or 2), the order (sequence 1 or 2) and the words
 * per batch (10, 30, 50 or 100). initData loads the stored plan or builds a default. Each option
 * click writes its value into the plan field and re-derives its button group's selected state from
 * it. Nothing is stored while options are picked; onBackPressed, which the save button also calls,
 * decides what is stored from the "from" extra. From the welcome page the plan is saved at once.
 * From the user center, a changed plan goes through two dialogs before it is saved and a new batch
 * of words is marked.
 */
package com.ixrenia.charmword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.CET4AllUtil;
import com.ixrenia.charmword.util.CET4HighUtil;
import com.ixrenia.charmword.util.PlanUtil;
import com.ixrenia.charmword.view.WordDialog;

import java.util.List;

/**
 * 计划配置页
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener{
	
	/** 选择4级核心词汇 */
	private Button cet4HighBt;
	
	/** 选择4级全部词汇 */
	private Button cet4allBt;
	
	/** 顺序复习 */
	private Button sequenceBt;
	
	/** 逆序复习 */
	private Button converseBt;
	
	/** 10个选择按钮 */
	private Button w10Bt;
	
	/** 30个选择按钮 */
	private Button w30Bt;
	
	/** 50个选择按钮 */
	private Button w50Bt;
	
	/** 100个选择按钮 */
	private Button w100Bt;
	
	/** 保存按钮 */
	private Button planSaveBt;
	
	/** 回退view */
	private View backV;
	
	/** 计划是否未被修改 */
	private boolean isPlanUnchanged = true;
	
	/** 来源页面 */
	private String from;
	
	/** 计划 */
	private Plan plan;
	
	/** 退出对话框 */
	private WordDialog wordDialogExit;
	
	/** 保存对话框 */
	private WordDialog wordDialogSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		// Read once here; onBackPressed branches on "welcome" and "usercenter".
		from = this.getIntent().getStringExtra("from");
		// initUI must run before initData, which sets the selected state of the buttons that
		// initUI looks up.
		initUI();
		initData();
		CharmWordApplication.allActivities.add(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initUI(){
		cet4HighBt = (Button)findViewById(R.id.bt_cet4_high);
		cet4allBt = (Button)findViewById(R.id.bt_cet4_all);
		sequenceBt = (Button)findViewById(R.id.bt_sequence_order);
		converseBt = (Button)findViewById(R.id.bt_reverse_order);
		w10Bt = (Button)findViewById(R.id.bt_per_count_10);
		w30Bt = (Button)findViewById(R.id.bt_per_count_30);
		w50Bt = (Button)findViewById(R.id.bt_per_count_50);
		w100Bt = (Button)findViewById(R.id.bt_per_count_100);
		planSaveBt = (Button)findViewById(R.id.bt_save_plan);
		backV = findViewById(R.id.lo_plan_back);
		
		cet4HighBt.setOnClickListener(this);
		cet4allBt.setOnClickListener(this);
		sequenceBt.setOnClickListener(this);
		converseBt.setOnClickListener(this);
		w10Bt.setOnClickListener(this);
		w30Bt.setOnClickListener(this);
		w50Bt.setOnClickListener(this);
		w100Bt.setOnClickListener(this);
		backV.setOnClickListener(this);
		planSaveBt.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// 获取计划对象
		plan = PlanUtil.getPlan(this);
		// A loaded plan keeps its choices, but its counters are zeroed and wordTotal is refreshed
		// in memory only. They are stored only if a later save path runs.
		if(plan != null){
			cet4HighBt.setSelected(plan.wordType == 1);
			cet4allBt.setSelected(plan.wordType == 2);
			sequenceBt.setSelected(plan.sequence == 1);
			converseBt.setSelected(plan.sequence == 2);
			w10Bt.setSelected(plan.percount == 10);
			w30Bt.setSelected(plan.percount == 30);
			w50Bt.setSelected(plan.percount == 50);
			w100Bt.setSelected(plan.percount == 100);
			plan.rememberCount = 0;
			plan.rePercent = 0;
			plan.reviewCount = 0;
			if(plan.wordType == 1){
				plan.wordTotal = CET4HighUtil.getCount(this);
			}else if(plan.wordType == 2){
				plan.wordTotal = CET4AllUtil.getCount(this);
			}
			
		}else{
			// With no stored plan, the default is list 1, order 2 and 30 words per batch, with the
			// matching buttons selected.
			plan = new Plan();
			plan.wordType = 1;
			plan.sequence = 2;
			plan.percount = 30;
			plan.continueUsed = 0;
			plan.todayLock = 0;
			plan.rememberCount = 0;
			plan.rePercent = 0;
			plan.reviewCount = 0;
			cet4HighBt.setSelected(true);
			cet4allBt.setSelected(false);
			sequenceBt.setSelected(false);
			converseBt.setSelected(true);
			w10Bt.setSelected(false);
			w30Bt.setSelected(true);
			w50Bt.setSelected(false);
			w100Bt.setSelected(false);
			plan.wordTotal = CET4HighUtil.getCount(this);
		}
	}
	
	/**
	 * Both list buttons are derived from index, so exactly one is selected for 1 or 2 and none for
	 * any other value.
	 */
	private void typeSelected(int index){
		plan.wordType = index;
		cet4HighBt.setSelected(index == 1);
		cet4allBt.setSelected(index == 2);
	}
	
	private void sequenceSelected(int index){
		plan.sequence = index;
		sequenceBt.setSelected(plan.sequence == 1);
		converseBt.setSelected(plan.sequence == 2);
	}
	
	/**
	 * Same pattern for the batch size: a value outside 10, 30, 50 and 100 is stored but selects no
	 * button.
	 */
	public void setPerCountSelected(int index){
		plan.percount = index;
		w10Bt.setSelected(plan.percount == 10);
		w30Bt.setSelected(plan.percount == 30);
		w50Bt.setSelected(plan.percount == 50);
		w100Bt.setSelected(plan.percount == 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.lo_plan_back:
			onBackPressed();
			break;
			
		// Save behaves exactly like back, since all storing happens in onBackPressed.
		case R.id.bt_save_plan:
			onBackPressed();
			break;
			
		case R.id.bt_cet4_high:
			typeSelected(1);
			// Any option click marks the plan changed, even re-picking the current value, so the
			// user-center exit will prompt.
			isPlanUnchanged = false;
			break;
			
		case R.id.bt_cet4_all:
			typeSelected(2);
			isPlanUnchanged = false;
			break;
			
		case R.id.bt_sequence_order:
			sequenceSelected(1);
			isPlanUnchanged = false;
			break;
			
		case R.id.bt_reverse_order:
			sequenceSelected(2);
			isPlanUnchanged = false;
			break;
			
		case R.id.bt_per_count_10:
			setPerCountSelected(10);
			isPlanUnchanged = false;
			break;
			
		case R.id.bt_per_count_30:
			setPerCountSelected(30);
			isPlanUnchanged = false;
			break;
			
		case R.id.bt_per_count_50:
			setPerCountSelected(50);
			isPlanUnchanged = false;
			break;
			
		case R.id.bt_per_count_100:
			setPerCountSelected(100);
			isPlanUnchanged = false;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 初始化计划单词,更新计划单词的selected状态为1
	 * @param plan
	 */
	private void initPlanWord(Plan plan){
		// Asks the chosen list for percount new words in the plan's order, sets selected to 1 on
		// each and writes them back in one update. For example, a 30-word plan marks the 30 words
		// returned, or fewer if fewer come back.
		List<Word> wordList = null;
		if(plan.wordType == 2){
			// 遍历数据库,获取需要的单词
			wordList = CET4AllUtil.getCet4CoreNewList(this, plan.percount, plan.sequence);
			for (int i = 0; i < wordList.size(); i++) {
				wordList.get(i).selected = 1;
			}
			CET4AllUtil.updateWordList(this, wordList);
		}else if(plan.wordType == 1){
			// 遍历数据库,获取需要的单词
			wordList = CET4HighUtil.getCet4HighNewList(this, plan.percount, plan.sequence);
			for (int i = 0; i < wordList.size(); i++) {
				wordList.get(i).selected = 1;
			}
			CET4HighUtil.updateWordList(this, wordList);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(from != null){
			if(from.equals("welcome")){
				System.out.println("计划类型-->"+plan.wordType);
				// From the welcome page the plan is always saved, with the chosen list's total, and
				// IndexActivity started, without a prompt and without initPlanWord.
				if(plan.wordType == 2){
					plan.wordTotal = CET4AllUtil.getCount(this);
				}else if(plan.wordType == 1){
					plan.wordTotal = CET4HighUtil.getCount(this);
				}
				PlanUtil.savePlan(this, plan);
				startActivity(new Intent(this, IndexActivity.class));
			}else if(from.equals("usercenter")){
				// Unchanged: IndexActivity is opened with the usual transition and nothing is
				// saved.
				if(isPlanUnchanged){ // 计划未修改
					startActivity(new Intent(this, IndexActivity.class));
					overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
				}else{
					// 提示是否需要保存，弹出对话框
					if(wordDialogExit == null){
						wordDialogExit = new WordDialog(PlanActivity.this,
								R.style.select_dialog, WordDialog.TWO_BUTTON,
								getString(R.string.dailog_title),
								getString(R.string.plan_exit_content), new WordDialog.OnDialogClickListener() {
									
									@Override
									public void onDialogClick(int state) {
										switch (state) {
										case WordDialog.BUTTON_LEFT: // 不保存，退出
											wordDialogExit.dismiss();
											// Leaving here drops the option changes, because only
											// the plan field held them.
											finish();
											overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
											break;

										case WordDialog.BUTTON_RIGHT: // 保存，退出
											wordDialogExit.dismiss();
											// The right button opens a second dialog that asks
											// whether to overwrite the current plan.
											wordDialogSave = new WordDialog(PlanActivity.this,
													R.style.select_dialog, WordDialog.TWO_BUTTON,
													getString(R.string.dailog_title),
													getString(R.string.plan_save_content), new WordDialog.OnDialogClickListener() {
														
														@Override
														public void onDialogClick(int state) {
															switch (state) {
															
															case WordDialog.BUTTON_LEFT: // 不覆盖
																wordDialogSave.dismiss();
																finish();
																overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
																break;
																
															case WordDialog.BUTTON_RIGHT: // 覆盖
																// The plan is stored, then wordTotal is refreshed
																// from the chosen list and stored again, so the
																// saved total matches the new list. The list's flags
																// are cleared before initPlanWord marks the new
																// batch.
																PlanUtil.savePlan(PlanActivity.this, plan);
																if(plan.wordType == 2){
																	plan.wordTotal = CET4AllUtil.getCount(PlanActivity.this);
																	CET4AllUtil.clearAllFlag(PlanActivity.this);
																}else if(plan.wordType == 1){
																	plan.wordTotal = CET4HighUtil.getCount(PlanActivity.this);
																	CET4HighUtil.clearAllFlag(PlanActivity.this);
																}
																PlanUtil.savePlan(PlanActivity.this, plan);
																initPlanWord(plan);
																wordDialogSave.dismiss();
																// 给提示
																Toast.makeText(PlanActivity.this, "保存成功!", Toast.LENGTH_LONG).show();
																finish();
																overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
																break;

															default:
																break;
															}
														}
													});
											wordDialogSave.show();
											break;

										default:
											break;
										}
									}
								});
						wordDialogExit.show();
					}else{
						wordDialogExit.show();
					}
				}
			}
		}
	}
	
}
