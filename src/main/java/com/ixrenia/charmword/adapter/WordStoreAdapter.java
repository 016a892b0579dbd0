/*
 * Shows words with their phonetics and explanation, each with a button that reports the row's
 * position to a RemarkListener. The type given at construction is compared with
 * WordStoreActivity.NEW_WORD and REMEMBER_WORD to pick the button label. The listener decides what
 * the button does. The adapter holds the caller's list, so the caller removes words and then calls
 * notifyDataSetChanged() to redraw.
 */
package com.ixrenia.charmword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.activity.WordStoreActivity;
import com.ixrenia.charmword.model.Word;

import java.util.List;

/**
 * 单词管理适配器
 */

public class WordStoreAdapter extends BaseAdapter {

	private List<Word> wordList;

	private Context context;

	private RemarkListener remarkListener;

	/**
	 * A value other than the two constants leaves the button text as the layout or an earlier bind
	 * set it.
	 */
	private int type = 0;// NEW_WORD表示新词列表，REMEMBER_WORD表示已掌握词列表

	public WordStoreAdapter(Context context, List<Word> list, RemarkListener listener, int type) {
		wordList = list;
		this.context = context;
		remarkListener = listener;
		this.type = type;
	}

	@Override
	public int getCount() {
		return wordList.size();
	}

	@Override
	public Object getItem(int position) {
		return wordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listener can capture it. The captured index stays correct
	 * because the caller notifies the adapter after each removal, which rebinds the rows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_word_store, null);
			viewHolder.wordNameTv = (TextView) convertView.findViewById(R.id.tv_word_name);
			viewHolder.phoneticsTv = (TextView) convertView.findViewById(R.id.tv_word_phonetics);
			viewHolder.explainTv = (TextView) convertView.findViewById(R.id.tv_word_example);
			viewHolder.remarkRememberBt = (Button) convertView.findViewById(R.id.bt_add_to_remember);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定都重设监听，避免复用的行保留旧的位置
		viewHolder.remarkRememberBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remarkListener.onRemark(position);
			}
		});

		// Only the label depends on type; the click always calls the same onRemark, and the
		// listener branches on its own mode.
		if (type == WordStoreActivity.NEW_WORD) {
			viewHolder.remarkRememberBt.setText(context.getString(R.string.add_to_remenber));
		} else if (type == WordStoreActivity.REMEMBER_WORD) {
			viewHolder.remarkRememberBt.setText(context.getString(R.string.remove_to_remenber));
		}

		viewHolder.wordNameTv.setText(wordList.get(position).word);
		viewHolder.phoneticsTv.setText(wordList.get(position).phonetics);
		viewHolder.explainTv.setText(wordList.get(position).explain);

		return convertView;
	}

	private class ViewHolder {
		TextView wordNameTv;// 单词名

		TextView phoneticsTv;// 音标

		TextView explainTv;// 单词解释

		Button remarkRememberBt;// 标记认识
	}

	/**
	 * Receives the list index of the tapped row; the implementer must hold the same list so the
	 * index refers to the same word.
	 */
	public interface RemarkListener {// 标记认识的监听器
		void onRemark(int position);
	}

}
