/*
 * Shows either a progress view or a content container, both taken from fragment_progress, and lets
 * subclasses swap between them. onCreateView must have run before setContentView or
 * setContentShown, since both use the two fields it fills.
 */
package com.ixrenia.charmword.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenia.charmword.R;

/**
 * 带加载进度的fragment: 子类通过setContentView放入内容, 用setContentShown切换进度和内容
 */
public class ProgressFragment extends Fragment {

	/** 加载进度 */
	private View progressContainer;

	/** 内容容器 */
	private ViewGroup contentContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_progress, container, false);
		progressContainer = view.findViewById(R.id.progress_container);
		contentContainer = (ViewGroup) view.findViewById(R.id.content_container);
		return view;
	}

	/**
	 * 放入内容view, 替换原有内容
	 */
	public void setContentView(View view) {
		// Clearing first keeps at most one content view in the container.
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	/**
	 * true显示内容隐藏进度, false显示进度隐藏内容
	 */
	public void setContentShown(boolean shown) {
		if (shown) {
			progressContainer.setVisibility(View.GONE);
			contentContainer.setVisibility(View.VISIBLE);
		} else {
			progressContainer.setVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.GONE);
		}
	}
}
