/*
 * Shows the about screen: the version name is read from the package manager and put into
 * versionTv, and the back view, bound to onClick by BaseActivity's @ViewInject handling, leaves
 * with a slide-right transition.
 */
package com.ixrenia.charmword.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.fastview.ViewInject;

/**
 * 关于应用
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 */
	@ViewInject(id = R.id.lo_about_back, click = "onClick")
	private View backV;

	/** 版本号 */
	@ViewInject(id = R.id.tv_version)
	private TextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setting the text, because BaseActivity fills versionTv during
		// setContentView and the field is null until then.
		setContentView(R.layout.activity_about);
		try {
			// The version name is appended after the label, so a versionName of "1.2" shows as "版本
			// 1.2".
			versionTv.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		CharmWordApplication.allActivities.add(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_about_back:
			onBackPressed();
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
