/*
 * Watches the accelerometer for a shake, then vibrates and starts a ShakeFindUtil request, whose
 * answer comes back to handleUiMessage as GET_SHAKE_FIND with a List of Around or null. The
 * listener is registered in onResume and removed in onPause, so shakes are seen only while the
 * screen is in front. isRequesting and lastShakeTime together allow one request at a time and at
 * most one every two seconds.
 */
package com.ixrenia.charmword.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.adapter.ShakeFindAdapter;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.fastview.ViewInject;
import com.ixrenia.charmword.logic.ShakeFindUtil;
import com.ixrenia.charmword.model.Around;
import com.ixrenia.charmword.util.VibratorUtil;

import java.util.List;

/**
 * 摇一摇: 摇动手机后振动并列出其他学习者
 */
public class ShakeFindActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

	/** 任一轴的加速度超过此值(m/s²)算作摇动 */
	private static final float SHAKE_THRESHOLD = 15f;

	/** 两次摇动至少间隔的时间(毫秒) */
	private static final long SHAKE_INTERVAL = 2000;

	/** 返回 */
	@ViewInject(id = R.id.lo_shake_back, click = "onClick")
	private View backV;

	/** 摇到的人 */
	@ViewInject(id = R.id.lv_shake)
	private ListView shakeLv;

	private SensorManager sensorManager;

	private ShakeFindAdapter shakeFindAdapter;

	/** 上次摇动的时间 */
	private long lastShakeTime = 0;

	/** 请求进行中时不响应摇动 */
	private boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		CharmWordApplication.allActivities.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Raw axis values include gravity, about 9.8 m/s² on the downward axis, so the threshold
		// of 15 needs extra motion. For example, 16.2 on x counts as a shake, but 12 on every axis
		// does not.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			// Both checks are needed, since a single shake gives a run of high readings. With the
			// first request answered, shakes at 0 ms and 1500 ms start one request, and a shake at
			// 2500 ms starts a second.
			if (!isRequesting && now - lastShakeTime > SHAKE_INTERVAL) {
				lastShakeTime = now;
				isRequesting = true;
				VibratorUtil.Vibrate(this, 500L);
				new ShakeFindUtil(mUiHandler).execute();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * msg.obj is the List<Around> from ShakeFindUtil, or null when nobody was found.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case ShakeFindUtil.GET_SHAKE_FIND:
			// The flag is cleared for both a list and null, so a search that finds nobody does not
			// block later shakes.
			isRequesting = false;
			if (msg.obj != null) {
				if (shakeFindAdapter != null) {
					// The old adapter's images are released before the adapter is replaced.
					shakeFindAdapter.recycleFinalBitmap();
				}
				shakeFindAdapter = new ShakeFindAdapter(this, (List<Around>) msg.obj);
				shakeLv.setAdapter(shakeFindAdapter);
			} else {
				Toast.makeText(this, "没有找到附近的人", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_shake_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shakeFindAdapter != null) {
			shakeFindAdapter.recycleFinalBitmap();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
	}
}
