/*
 * Skeleton screen with no layout or behaviour: onCreate calls an empty initUI, and the click and
 * message switches have only a default branch. The one working step is the back transition.
 */
package com.ixrenia.charmword.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenia.charmword.R;

/**
 * 个人模板
 * 
 */
public class ActivityTemple extends BaseActivity implements View.OnClickListener {
	private Button buttonBt;
	private ImageView iamgeIv;
	private TextView mainText;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI(){
	}

	private void refreshUI(){
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the fade-in and slide-right animations replace the
		// default exit transition.
		overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
	}
}
