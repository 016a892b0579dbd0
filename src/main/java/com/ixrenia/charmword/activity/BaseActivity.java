/*
 * Base for the app's screens, giving each subclass a main-thread Handler whose messages go to
 * handleUiMessage, a broadcast receiver built from the actions listed in setupActions and routed
 * to handleBroadcast, and filling of @ViewInject fields. Fields are filled each time
 * setContentView is called, so a subclass must call setContentView before it uses them. The
 * receiver is registered in onCreate and unregistered in onDestroy, and all three hooks do nothing
 * unless overridden.
 */
package com.ixrenia.charmword.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenia.charmword.fastview.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 基础Activity: 主线程Handler、@ViewInject控件注入、广播注册
 * 
 */
public abstract class BaseActivity extends Activity implements IActivity {

	/** 主线程Handler, 消息交给handleUiMessage处理 */
	protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// This runs on the main thread, so subclasses may touch views inside handleUiMessage.
			handleUiMessage(msg);
		}
	};

	/** 广播接收器, 只有setupActions给出了action时才注册 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> actions = new ArrayList<String>();
		// setupActions runs inside super.onCreate, before the subclass calls setContentView, so an
		// override cannot rely on injected views.
		setupActions(actions);
		// With no actions no receiver is made, and mReceiver stays null so onDestroy skips
		// unregistering.
		if (!actions.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					handleBroadcast(context, intent);
				}
			};
			// From API 33 a receiver for the app's own actions must say it is not exported.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mReceiver, filter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	public Handler getmUiHandler() {
		return mUiHandler;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView();
	}

	/**
	 * 填充子类中带@ViewInject的字段, 从具体类一直找到BaseActivity
	 */
	private void initInjectedView() {
		Class<?> clazz = getClass();
		// The walk goes up from the concrete class and stops before BaseActivity, so fields
		// declared in intermediate subclasses are filled too. getDeclaredFields includes private
		// fields, which is why setAccessible is called.
		while (clazz != null && clazz != BaseActivity.class) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				// The id must belong to the layout just set, since findViewById gives null
				// otherwise and a click or visibility setting on that null view would throw.
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				// An empty click name means no listener. Otherwise the method is looked up here,
				// so a missing method fails during setContentView instead of at the first tap.
				if (!inject.click().equals("")) {
					view.setOnClickListener(new InjectClickListener(findClickMethod(inject.click())));
				}
				// A value of -1 keeps the layout's own visibility, and any other value, such as
				// View.GONE, is applied.
				if (inject.visibility() != -1) {
					view.setVisibility(inject.visibility());
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	/**
	 * 查找名为name、参数为(View)的方法: 先找public方法, 再逐级找声明的方法
	 */
	private Method findClickMethod(String name) {
		try {
			// getMethod finds public methods, inherited ones included, such as the public
			// onClick(View) the subclasses implement.
			return getClass().getMethod(name, View.class);
		} catch (NoSuchMethodException e) {
			// not public: look in the declared methods below
		}
		Class<?> clazz = getClass();
		// getDeclaredMethod sees non-public methods of a single class only, so the search climbs
		// superclasses until getSuperclass returns null.
		while (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod(name, View.class);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				clazz = clazz.getSuperclass();
			}
		}
		throw new RuntimeException("no method " + name + "(View) in " + getClass().getName());
	}

	/**
	 * 点击时通过反射调用Activity的方法
	 */
	private class InjectClickListener implements View.OnClickListener {
		private Method method;

		InjectClickListener(Method method) {
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(BaseActivity.this, v);
			} catch (InvocationTargetException e) {
				// The exception thrown inside the click method is unwrapped, so a RuntimeException
				// surfaces as itself rather than inside InvocationTargetException.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * This is empty by default, and a subclass adds action strings here to get a receiver.
	 */
	@Override
	public void setupActions(ArrayList<String> actions) {
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
	}

	@Override
	public void handleUiMessage(Message msg) {
	}
}
