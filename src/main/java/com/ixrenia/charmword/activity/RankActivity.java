/*
 * Shows a ranking list fetched by RankUtil. onCreate starts it with mUiHandler, inherited from the
 * base class, and the result comes back through handleUiMessage. A GET_RANK message with a
 * non-empty list replaces aroundList and refreshUI binds or refreshes the adapter; anything else
 * leaves the rows as they were.
 */
package com.ixrenia.charmword.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.adapter.RankAdapter;
import com.ixrenia.charmword.fastview.ViewInject;
import com.ixrenia.charmword.logic.RankUtil;
import com.ixrenia.charmword.model.Around;

import java.util.List;

/**
 * 排行榜
 */
public class RankActivity extends BaseActivity implements View.OnClickListener {
	
	/** 返回按钮 */
	@ViewInject(id=R.id.lo_rank_back, click="onClick")
	private View backBt;
	
	/** 加载loading */
	@ViewInject(id=R.id.pb_loading, visibility=View.VISIBLE)
	private ProgressBar loadPb;
	
	/** 排行榜listview */
	@ViewInject(id=R.id.lv_rank)
	private ListView rankLv;
	
	/** 排行榜list */
	private List<Around> aroundList;
	
	private RankAdapter rankAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);		
		
		requestData();
		
	}
	
	/**
	 * 请求排行榜数据
	 */
	private void requestData(){
		
		new RankUtil(mUiHandler).execute();
		
	}
	
	
	/**
	 * The first result creates the adapter over aroundList and attaches it; later results only
	 * call notifyDataSetChanged.
	 */
	private void refreshUI(){
		if(rankAdapter == null){
			rankAdapter = new RankAdapter(this, aroundList);
			rankLv.setAdapter(rankAdapter);
		}else{
			rankAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The cast is unchecked; msg.obj is taken to be a List<Around> for GET_RANK.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		// The loading bar is hidden for every message, whatever its what value, so it also goes
		// away when no data arrives.
		loadPb.setVisibility(View.GONE);
		switch (msg.what) {
		case RankUtil.GET_RANK: // 加载数据成功
			// A null or empty list keeps the previous rows and only shows a toast.
			if(!(msg.obj == null || ((List<Around>)msg.obj).isEmpty())){
				aroundList = (List<Around>)msg.obj;
				refreshUI();
			}else{
				System.out.println("为空");
				Toast.makeText(this, "咱无数据", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_rank_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
