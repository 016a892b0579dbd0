/*
 * Screen for sending feedback text. The submit button checks that at least five characters were
 * typed, hides the keyboard, shows the progress bar, records a statistics event and starts
 * FeedBackUtil with the text, the UI handler and the phone number read at creation. The reply
 * arrives in handleUiMessage, which hides the progress bar and clears the input only when the
 * result is true.
 */
package com.ixrenia.charmword.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.fastview.ViewInject;
import com.ixrenia.charmword.logic.FeedBackUtil;

/**
 * 反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	// UI
	@ViewInject(click = "onClick", id = R.id.lo_feedback_back)
	private View backView;
	@ViewInject(click = "onClick", id = R.id.bt_feedback)
	private Button submitBt;
	@ViewInject(id = R.id.pb_loading, visibility = View.GONE)
	private ProgressBar loadingPb;
	@ViewInject(id = R.id.ed_feedback)
	private EditText feedBackEd;

	/** 请求处理 */
	private FeedBackUtil feedBackUtil;
	/** 输入的内容 */
	private String content;
	//电话号码
	private String telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		// telephone stays null unless the device reports a non-empty line number, and null is then
		// passed on to FeedBackUtil.
		if (tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {
			telephone = tm.getLine1Number();
		}
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		feedBackUtil = new FeedBackUtil(content, getmUiHandler(), telephone);
		feedBackUtil.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_feedback_back:
			onBackPressed();
			break;
		case R.id.bt_feedback:
			content = feedBackEd.getText().toString();
			// length() counts characters of any kind, so "abcd" (4) is rejected and "abcde" is
			// accepted.
			if (content == null || content.length() < 5) {
				Toast.makeText(this, "至少输入5个汉字", Toast.LENGTH_LONG).show();
				return;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			loadingPb.setVisibility(View.VISIBLE);
			// 提交数据
			StatService.onEvent(this, "feedback", null);
			requestData();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		// The progress bar is hidden for every message, before the type is checked.
		loadingPb.setVisibility(View.GONE);
		switch (msg.what) {
		case FeedBackUtil.FEEDBACK: // 提交成功
			// Success needs a non-null Boolean true; a null or false obj both show the failure
			// toast.
			if (msg.obj != null && (Boolean) (msg.obj)) {
				feedBackEd.setText("");
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
	}
}
