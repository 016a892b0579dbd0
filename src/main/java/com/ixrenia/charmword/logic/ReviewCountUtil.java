/*
 * Posts a review count for a word type along with the user's id, name, address and coordinates. It
 * works out a Boolean from the server's success flag: null when no response arrives, otherwise
 * true or false. onPostExecute only calls super and sends no message, so the outcome stays inside
 * this task.
 */
package com.ixrenia.charmword.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.net.ApiUtil;

import java.util.Map;

public class ReviewCountUtil extends AsyncTask<Void, Void, Boolean> {
	
	private User user;
	private Context context;
	private Handler handler;
	private int wordType;
	private int reviewCount;

	public ReviewCountUtil(Context context, Handler handler,
			User user, int wordType, int reviewCount) {
		this.context = context;
		this.handler = handler;
		this.user = user;
		this.wordType = wordType;
		this.reviewCount = reviewCount;
	}

	@Override
	protected Boolean doInBackground(Void... param) {
		
		// The user must be non-null when the task runs, because its fields are read on the worker
		// thread.
		Map<String, Object> m = ApiUtil.addRequiredParamByPost();
		m.put("userId", user.userId);
		m.put("wordType", wordType);
		m.put("reviewCount", reviewCount);
		m.put("userName", user.username);
		m.put("address", user.address);
		m.put("latitude", user.latitude);
		m.put("longitude", user.longitude);
		
		Result r = ApiUtil.getResultByPost(ApiUrl.REVIEW_COUNT_POST, m, null, false, null);
		if (r == null) return null;
		
		if(r.success){
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
}
