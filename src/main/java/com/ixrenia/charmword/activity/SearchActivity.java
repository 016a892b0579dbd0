/*
 * Live word lookup: each edit of the search box runs WordQueryUtil.query with the whole text, and
 * WordQueryAdapter redraws the list from the new wordList. wordList is shared by afterTextChanged
 * and the adapter and is replaced rather than changed in place, so notifyDataSetChanged must
 * follow each replacement. The clear icon shows while there is text, and tapping it empties the
 * box, which fires afterTextChanged again.
 */
package com.ixrenia.charmword.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.fastview.ViewInject;
import com.ixrenia.charmword.model.Word;
import com.ixrenia.charmword.util.WordQueryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词查询
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	/** 返回 */
	@ViewInject(id = R.id.lo_search_back, click = "onClick")
	private View backV;

	/** 输入框 */
	@ViewInject(id = R.id.ed_search)
	private EditText searchEd;

	/** 清空输入, 没有输入时隐藏 */
	@ViewInject(id = R.id.iv_clear_text, click = "onClick", visibility = View.GONE)
	private ImageView clearIv;

	/** 查询结果 */
	@ViewInject(id = R.id.lv_search)
	private ListView searchLv;

	/**
	 * It starts empty so the adapter reports zero rows before the first edit.
	 */
	private List<Word> wordList = new ArrayList<Word>();

	private WordQueryAdapter queryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The adapter is built after setContentView, so searchLv has already been injected.
		queryAdapter = new WordQueryAdapter();
		searchLv.setAdapter(queryAdapter);
		searchEd.addTextChangedListener(this);
		CharmWordApplication.allActivities.add(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
		// An empty box shows no words; otherwise the words starting with the text.
		if (key.equals("")) {
			// A new empty list is used instead of calling query, so clearing the box does no
			// lookup.
			wordList = new ArrayList<Word>();
			clearIv.setVisibility(View.GONE);
		} else {
			// This runs on the main thread for every change, so typing "ab" queries "a" and then
			// "ab".
			wordList = WordQueryUtil.query(this, key);
			clearIv.setVisibility(View.VISIBLE);
		}
		queryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lo_search_back:
			onBackPressed();
			break;
		case R.id.iv_clear_text:
			// setText("") fires afterTextChanged with an empty key, which empties the list and
			// hides this icon.
			searchEd.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 查询结果的adapter; 查询失败时wordList为null, 显示为空
	 */
	private class WordQueryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null result from query counts as zero rows, so no rows are drawn for it.
			return wordList == null ? 0 : wordList.size();
		}

		@Override
		public Object getItem(int position) {
			return wordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// convertView is a recycled row. Only new rows inflate the layout and look up their
			// TextViews, which are then kept in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The row is inflated with a null parent, so layout params on the XML root are not
				// applied.
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_word_query, null);
				viewHolder.wordTv = (TextView) convertView.findViewById(R.id.tv_word);
				viewHolder.phoneticTv = (TextView) convertView.findViewById(R.id.tv_phonetic);
				viewHolder.explainTv = (TextView) convertView.findViewById(R.id.tv_explain);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Word word = wordList.get(position);
			viewHolder.wordTv.setText(word.word);
			viewHolder.phoneticTv.setText(word.phonetics);
			viewHolder.explainTv.setText(word.explain);
			return convertView;
		}
	}

	private class ViewHolder {
		TextView wordTv;// 单词
		TextView phoneticTv;// 音标
		TextView explainTv;// 释义
	}
}
