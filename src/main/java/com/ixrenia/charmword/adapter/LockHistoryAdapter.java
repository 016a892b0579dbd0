/*
 * Binds one row per ReviewHistory entry, showing its date, its lock count and whether it was
 * reviewed. Today's row is the one whose dateStr matches the current date formatted by
 * IxreniaDate.dateFormat0. That row is labelled as today, shows the extra today and share layouts,
 * and shows the history list's size as the count of days. The percentage text comes from
 * BeyondPercentUtl, using the rememberCount of the Plan read once in the constructor, so every row
 * shows the same value.
 */
package com.ixrenia.charmword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrenia.charmword.R;
import com.ixrenia.charmword.model.Plan;
import com.ixrenia.charmword.model.ReviewHistory;
import com.ixrenia.charmword.util.BeyondPercentUtl;
import com.ixrenia.charmword.util.IxreniaDate;
import com.ixrenia.charmword.util.PlanUtil;

import java.util.Date;
import java.util.List;

/**
 * 锁屏历史的适配器，用于显示锁屏历史信息
 */

public class LockHistoryAdapter extends BaseAdapter {
	private Context context;// 上下文

	private List<ReviewHistory> historyList;// 历史数据列表

	private Date date = new Date();

	private long dateTime = date.getTime();

	private Plan plan;

	/**
	 * Keeps the caller's list reference and reads the plan from storage only here.
	 */
	public LockHistoryAdapter(Context context, List<ReviewHistory> list) {
		this.context = context;
		historyList = list;
		plan = PlanUtil.getPlan(context);
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_history_time);
			viewHolder.lockCountTv = (TextView) convertView.findViewById(R.id.tv_lock_count);
			viewHolder.isReviewTv = (TextView) convertView.findViewById(R.id.tv_is_review);
			viewHolder.beyondTv = (TextView) convertView.findViewById(R.id.tv_lock_count_beyong);
			viewHolder.continueDaysTv = (TextView) convertView.findViewById(R.id.tv_use_count);
			viewHolder.todayLo = convertView.findViewById(R.id.lo_today_loack);
			viewHolder.shareLo = convertView.findViewById(R.id.lo_history_share);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The current date is formatted again on each bind, so a row matches only if its dateStr
		// uses the same format.
		if (IxreniaDate.dateFormat0(new Date()).equals(historyList.get(position).dateStr)) {
			viewHolder.todayLo.setVisibility(View.VISIBLE);

			viewHolder.shareLo.setVisibility(View.VISIBLE);
			// The count is the size of the whole list, e.g. 7 history entries make today's row
			// show "7".
			viewHolder.continueDaysTv.setText("" + historyList.size());
			viewHolder.dateTv.setText("今天");
			viewHolder.dateTv.setTextColor(context.getResources().getColor(R.color.navi_index));
		} else {
			// Both branches set visibility and text colour, so a recycled row that was today's row
			// loses its highlight when bound to another date.
			viewHolder.todayLo.setVisibility(View.GONE);
			viewHolder.shareLo.setVisibility(View.GONE);
			viewHolder.dateTv.setTextColor(context.getResources().getColor(R.color.text_light));
			viewHolder.dateTv.setText(historyList.get(position).dateStr);
		}

		viewHolder.beyondTv.setText(BeyondPercentUtl.beyondPercent(plan.rememberCount));

		viewHolder.lockCountTv.setText("" + historyList.get(position).reviewCount);// 锁屏次数
		// A value of 0 means not reviewed; any other value is shown as reviewed.
		if (historyList.get(position).isReview == 0) {
			viewHolder.isReviewTv.setText("没有复习");
		} else {
			viewHolder.isReviewTv.setText("已经复习");
		}

		return convertView;
	}

	private class ViewHolder {
		TextView dateTv;// 日期

		TextView isReviewTv;// 是否复习

		TextView continueDaysTv;// 使用天数

		TextView lockCountTv;// 锁屏次数

		TextView beyondTv;

		View todayLo;

		View shareLo;
	}

}
