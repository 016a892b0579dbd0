/*
 * Lets a user register with an email-style user name and a password, then sends the request to a
 * background task and reacts to its result. register() checks the fields and attaches the phone
 * number read in onCreate. When the application has a cached location, it also attaches that
 * location. It then starts UserRegisterUtil with the shared handler, and the task reports back to
 * that handler with REGISTER_USER or USER_REGISTER_FAILED. On success the user is stored,
 * REGISTER_USER is set as the result for the caller and the screen closes, while going back first
 * cancels any task still running.
 */
package com.ixrenia.charmword.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.ixrenia.charmword.R;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.logic.UserRegisterUtil;
import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.util.UserUtil;

/**
 * <p/>
 * 注册用户界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the message code the handler expects for a finished registration and as the
	 * activity result code returned to the caller.
	 */
	public static final int REGISTER_USER = 10002;

	private ProgressBar loadingPb;

	private Button registerBt;

	private View backBt;// 返回

	private EditText userNameEd;// 用户名

	private EditText passwordEd;// 密码

	/**
	 * Holds the task most recently started by register(); onBackPressed uses it to cancel a
	 * request that is still running.
	 */
	private UserRegisterUtil userRegisterUtil;// 用户注册

	/**
	 * Built during field initialization on the main thread, so its callback runs on the UI thread
	 * and may touch the views; returning false lets Handler.handleMessage run after it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_USER:
				loadingPb.setVisibility(View.GONE);
				registerBt.setEnabled(true);
				// With REGISTER_USER, a null obj counts as failure and a User object as success.
				if (msg.obj != null) {
					User user = (User) msg.obj;

					UserUtil.saveUser(RegisterActivity.this, user);

					// Set before finish() so the calling screen receives REGISTER_USER as its
					// result code.
					RegisterActivity.this.setResult(REGISTER_USER);

					RegisterActivity.this.finish();

					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				}

				break;
			// Both branches re-enable the button so the user can try again. Result code 11001 is
			// shown as the user-name-exists message; a non-null Result with any other code only
			// hides the spinner.
			case UserRegisterUtil.USER_REGISTER_FAILED:
				loadingPb.setVisibility(View.GONE);

				registerBt.setEnabled(true);
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.code == 11001) {
						Toast.makeText(RegisterActivity.this, "用户名已经存在", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Stays null when the device reports no line number or an empty one, and is passed to the task
	 * as it is.
	 */
	private String telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initUI();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		if (tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {
			telephone = tm.getLine1Number();
		}
		// Adds this screen to the application-wide list of open activities.
		CharmWordApplication.allActivities.add(this);
	}

	private void initUI() {
		backBt = findViewById(R.id.lo_register_back);
		userNameEd = (EditText) findViewById(R.id.ed_username);
		passwordEd = (EditText) findViewById(R.id.ed_password);
		registerBt = (Button) findViewById(R.id.bt_register);
		loadingPb = (ProgressBar) findViewById(R.id.pb_loading);
		loadingPb.setVisibility(View.GONE);
		backBt.setOnClickListener(this);
		registerBt.setOnClickListener(this);
	}

	/**
	 * 注册
	 */
	private void register() {
		String email = userNameEd.getText().toString();
		String pass = passwordEd.getText().toString();

		// The empty checks run first, so the "@" test and the length rule only see non-empty
		// input.
		if (email.equals("") || pass.equals("")) {
			Toast.makeText(this, R.string.input_null, Toast.LENGTH_SHORT).show();
		} else {
			// The only email check is whether the text contains "@", so "a@" passes.
			if (email.contains("@")) {
				BDLocation location = CharmWordApplication.getInstance().mbdLocation;
				int length = pass.length();
				// Both bounds are inclusive: 6 and 12 characters pass, while 5 or 13 are rejected.
				if (length < 6 || length > 12) {
					Toast.makeText(this, "请输入6-12字符", Toast.LENGTH_SHORT).show();
				} else {
					if (location != null) {
						// Joins five location parts with commas in the order province, city,
						// district, street, street number.
						String address = location.getProvince() + "," + location.getCity() + "," + location.getDistrict()
								+ "," + location.getStreet() + "," + location.getStreetNumber();
						userRegisterUtil = new UserRegisterUtil(handler, email, pass, telephone,
								location.getLatitude(), location.getLongitude(), address);
					} else {
						// Without a cached location the task gets latitude 0, longitude 0 and an
						// empty address.
						userRegisterUtil = new UserRegisterUtil(handler, email, pass, telephone, 0, 0, "");
					}

					// Disabling the button and showing the spinner before execute() blocks a
					// second submission until the handler re-enables the button.
					registerBt.setEnabled(false);
					loadingPb.setVisibility(View.VISIBLE);
					userRegisterUtil.execute();
					StatService.onEvent(this, "register", email);
				}

			} else {
				Toast.makeText(this, R.string.input_email_right, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			register();
			break;
		case R.id.lo_register_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// cancel(true) also asks to interrupt the task's thread; the call is skipped when no task
		// was started or the task is already cancelled.
		if (userRegisterUtil != null && !userRegisterUtil.isCancelled()) {
			userRegisterUtil.cancel(true);
		}
		super.onBackPressed();
		this.finish();
	}
}
