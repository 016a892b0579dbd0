/*
 * Binds a ranked list of Around entries, showing each user's address, name, count and avatar. The
 * rows at positions 0, 1 and 2 get the no1, no2 and no3 images with gold, silver and copper count
 * colours. All later rows hide the image and use the blue text colour. Avatars load through one
 * FinalBitmap instance with a shared display config that shows the default avatar while loading
 * and when loading fails. recycleFinalBitmap() lets the owner clear that loader's memory cache.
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

public class RankAdapter extends BaseAdapter {

	private List<Around> list;

	private Context context;

	private FinalBitmap fb;

	private BitmapDisplayConfig bitmapDisplayConfig;

	/**
	 * The list is kept by reference and its order is taken as the ranking order.
	 */
	public RankAdapter(Context context, List<Around> list) {
		this.context = context;
		this.list = list;

		// One loader and one config are created per adapter and reused for every row.
		fb = FinalBitmap.create(context);
		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setAnimation(null);
		bitmapDisplayConfig.setAnimationType(1);
		// Both the loading and the failure placeholder use the default avatar, each decoded here
		// once.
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

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
			viewHolder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.rememberTv = (TextView) convertView.findViewById(R.id.tv_remember_count);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			viewHolder.levelIv = (ImageView) convertView.findViewById(R.id.iv_no);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.addressTv.setText(list.get(position).address);
		viewHolder.userNameTv.setText(list.get(position).userName);
		viewHolder.rememberTv.setText("" + list.get(position).reviewCount);
		// Rank comes only from list position, so the caller must supply the list already sorted.
		if (position == 0) {
			viewHolder.levelIv.setVisibility(View.VISIBLE);
			viewHolder.rememberTv.setTextColor(context.getResources().getColor(R.color.gold));
			viewHolder.levelIv.setImageResource(R.drawable.no1);
		} else if (position == 1) {
			viewHolder.levelIv.setVisibility(View.VISIBLE);
			viewHolder.rememberTv.setTextColor(context.getResources().getColor(R.color.silver));
			viewHolder.levelIv.setImageResource(R.drawable.no2);
		} else if (position == 2) {
			viewHolder.levelIv.setVisibility(View.VISIBLE);
			viewHolder.rememberTv.setTextColor(context.getResources().getColor(R.color.copper));
			viewHolder.levelIv.setImageResource(R.drawable.no3);
		} else {
			// Every branch sets both the colour and the icon visibility, because a recycled row
			// may still carry a medal from a top-three position.
			viewHolder.rememberTv.setTextColor(context.getResources().getColor(R.color.text_blue));
			viewHolder.levelIv.setVisibility(View.GONE);
		}
		// A null or empty URL skips the loader and sets the default avatar directly.
		if (list.get(position).userAvatar == null || list.get(position).userAvatar.equals("")) {
			viewHolder.avatarIv.setImageResource(R.drawable.img_avatar_default);
		} else {
			fb.displayRound(viewHolder.avatarIv, list.get(position).userAvatar, bitmapDisplayConfig, true);
		}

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
		TextView rememberTv;// 用户坚持的单词数
		ImageView avatarIv;
		ImageView levelIv;
	}
}
