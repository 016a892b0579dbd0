/*
 * Holds back a subclass's data load until the fragment is created, has a view and is visible to
 * the user. onViewCreated arms isInit, and whichever of onResume or setUserVisibleHint first sees
 * visibility with both flags set clears it and calls showData, so showData runs at most once per
 * created view.
 */
package com.ixrenia.charmword.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

/**
 * 解决fragment滑动时引起的生命周期异常的问题
 * 
 * 
 */
public abstract class BaseFragment extends ProgressFragment {

	// 编译类是否被创建
	private boolean isCreated = false;
	// 是否是第一次启动
	private boolean isInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isInit = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint() && isInit && isCreated) {
			// Cleared before loading so the other callback cannot load a second time.
			isInit = false;
			System.out.println("应该去加载数据了");
			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isInit && isCreated) {
			isInit = false;
			System.out.println("应该去加载数据了");
			showData();
		}
	}

	/**
	 * 当该fragment对用户可见时执行，一般是在onCreate里面继续一些数据填充或特效等
	 */
	protected abstract void showData();

	/**
	 * 取消异步加载任务
	 * 
	 * @param asyncTasks
	 */
	protected void cancelAsyncTask(AsyncTask<?, ?, ?>... asyncTasks) {
		for (AsyncTask<?, ?, ?> asyncTask : asyncTasks) {
			// Null entries and tasks already cancelled are skipped.
			if (asyncTask != null && !asyncTask.isCancelled()) {
				asyncTask.cancel(true);
			}
		}
	}
}
