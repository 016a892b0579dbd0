/*
 * Shows the stored review history in a list through LockHistoryAdapter and closes on the back
 * view. The list is read once in onCreate, so history added while the screen is open appears only
 * when it is opened again.
 */
package com.ixrenia.charmword.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.adapter.LockHistoryAdapter;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.fastview.ViewInject;
import com.ixrenia.charmword.model.ReviewHistory;
import com.ixrenia.charmword.util.ReviewHistoryUtil;

import java.util.List;

/**
 * 使用历史: 每天的复习记录, 今天的一行单独标出
 */
public class UseHistoryActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 */
	@ViewInject(id = R.id.lo_use_history_back, click = "onClick")
	private View backV;

	/** 历史列表 */
	@ViewInject(id = R.id.lv_history)
	private ListView historyLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// null means no history yet; the adapter needs a list, so the list view stays empty.
		List<ReviewHistory> historyList = ReviewHistoryUtil.getReviewHistoryList(this);
		if (historyList != null) {
			// The adapter is attached after setContentView, because historyLv is injected there.
			historyLv.setAdapter(new LockHistoryAdapter(this, historyList));
		}
		CharmWordApplication.allActivities.add(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_use_history_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
