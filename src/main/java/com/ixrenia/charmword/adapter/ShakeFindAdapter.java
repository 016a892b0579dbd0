/*
 * Binds Around entries from the shake feature, showing each user's address, name, current word
 * with its explanation, and avatar. A FinalBitmap loader with a shared display config shows the
 * default avatar while an image loads and when loading fails. recycleFinalBitmap() clears that
 * loader's memory cache.
 */
package com.ixrenia.charmword.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.bitmap.BitmapDisplayConfig;
import com.ixrenia.charmword.bitmap.FinalBitmap;
import com.ixrenia.charmword.model.Around;

import java.util.List;

/**
 * 摇一摇发现单词的adapter
 */

public class ShakeFindAdapter extends BaseAdapter {
	private List<Around> list;

	private Context context;

	private FinalBitmap fb;

	private BitmapDisplayConfig bitmapDisplayConfig;

	public ShakeFindAdapter(Context context, List<Around> list) {
		this.context = context;
		this.list = list;

		// One loader and one config are created per adapter and reused for every row; both
		// placeholders are the default avatar.
		fb = FinalBitmap.create(context);
		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setAnimation(null);
		bitmapDisplayConfig.setAnimationType(1);
		bitmapDisplayConfig.setLoadingBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.img_avatar_default));
		bitmapDisplayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.img_avatar_default));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// The ViewHolder stored as the view's tag lets recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shake_around, null);
			viewHolder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.wordTv = (TextView) convertView.findViewById(R.id.tv_word);
			viewHolder.explainTv = (TextView) convertView.findViewById(R.id.tv_explain);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.addressTv.setText(list.get(position).address);
		viewHolder.userNameTv.setText(list.get(position).userName);
		viewHolder.wordTv.setText(list.get(position).currentWord);
		viewHolder.explainTv.setText(list.get(position).explain);
		// Unlike RankAdapter, every row's avatar goes through the loader, with no separate null or
		// empty check.
		fb.displayRound(viewHolder.avatarIv, list.get(position).userAvatar, bitmapDisplayConfig, true);
		return convertView;
	}

	/**
	 * 清除缓存用的方法
	 */
	public void recycleFinalBitmap() {
		// Clears only the memory cache of this adapter's loader.
		fb.clearMemoryCache();
	}

	private class ViewHolder {
		TextView addressTv;// 地址
		TextView userNameTv;// 用户名
		TextView wordTv;// 词
		TextView explainTv;// 解释
		ImageView avatarIv;
	}
}
