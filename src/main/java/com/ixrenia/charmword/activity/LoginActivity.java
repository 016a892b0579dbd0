/*
 * Login screen that checks the email and password locally, then runs a UserLoginUtil task that
 * answers through mUiHandler as a USER_LOGIN message. On a User reply it saves the user, returns
 * LOGIN_USER to its caller and finishes, while a null reply keeps the screen open for another try.
 * Registration is started for a result, and a successful registration also ends this screen with
 * LOGIN_USER.
 */
package com.ixrenia.charmword.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.fastview.ViewInject;
import com.ixrenia.charmword.logic.UserLoginUtil;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.util.UserUtil;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 登录成功时返回给调用者的结果码, IndexActivity据此刷新用户中心 */
	public static final int LOGIN_USER = 10001;

	/** 打开注册界面的请求码 */
	private static final int REQUEST_REGISTER = 10002;

	@ViewInject(id = R.id.lo_login_back, click = "onClick")
	private View backBt;// 返回

	@ViewInject(id = R.id.ed_username)
	private EditText userNameEd;// 邮箱

	@ViewInject(id = R.id.ed_password)
	private EditText passwordEd;// 密码

	@ViewInject(id = R.id.bt_login, click = "onClick")
	private Button loginBt;

	@ViewInject(id = R.id.bt_register, click = "onClick")
	private Button registerBt;

	/**
	 * The bar is hidden at binding time and shown only while a login task runs.
	 */
	@ViewInject(id = R.id.pb_loading, visibility = View.GONE)
	private ProgressBar loadingPb;

	/**
	 * The task is kept so onBackPressed can cancel one in flight, and each new attempt replaces
	 * it.
	 */
	private UserLoginUtil userLoginUtil;// 用户登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		CharmWordApplication.allActivities.add(this);
	}

	/**
	 * 登录
	 */
	private void login() {
		// For example, "a@b" with password "x" passes both checks, an empty password gives
		// input_null, and "ab" gives input_email_right.
		String email = userNameEd.getText().toString();
		String pass = passwordEd.getText().toString();

		// Same checks as registration: empty fields first, then the "@" test.
		if (email.equals("") || pass.equals("")) {
			Toast.makeText(this, R.string.input_null, Toast.LENGTH_SHORT).show();
		} else if (!email.contains("@")) {
			Toast.makeText(this, R.string.input_email_right, Toast.LENGTH_SHORT).show();
		} else {
			User user = new User();
			user.email = email;
			user.password = pass;
			// handleUiMessage reads the reply as what USER_LOGIN with obj a User, or null when the
			// login did not succeed.
			userLoginUtil = new UserLoginUtil(this, mUiHandler, user);
			// Disabled until the reply arrives, so a second tap cannot start another task.
			loginBt.setEnabled(false);
			loadingPb.setVisibility(View.VISIBLE);
			userLoginUtil.execute();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case UserLoginUtil.USER_LOGIN:
			// The spinner and button are reset before the outcome is checked, so both outcomes
			// leave the screen ready for another attempt.
			loadingPb.setVisibility(View.GONE);
			loginBt.setEnabled(true);
			if (msg.obj != null) {
				User user = (User) msg.obj;
				// The user is stored before finish, so it is saved by the time the caller receives
				// LOGIN_USER.
				UserUtil.saveUser(this, user);
				Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
				// The caller refreshes the user centre on this result.
				setResult(LOGIN_USER);
				finish();
			} else {
				Toast.makeText(this, R.string.user_no_exist, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordEd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			login();
			break;
		case R.id.bt_register:
			// The request code lets onActivityResult tell the registration result apart from any
			// other.
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
			overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
			break;
		case R.id.lo_login_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registered user is logged in as well, so the caller gets the login result.
		if (requestCode == REQUEST_REGISTER && resultCode == RegisterActivity.REGISTER_USER) {
			setResult(LOGIN_USER);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Any running login task is cancelled before leaving the screen.
		if (userLoginUtil != null && !userLoginUtil.isCancelled()) {
			// The null check covers a back press before any login attempt, when no task exists
			// yet.
			userLoginUtil.cancel(true);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
	}
}
