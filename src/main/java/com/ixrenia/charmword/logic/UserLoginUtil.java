/*
 * Logs a user in with email and password on a worker thread and decodes the returned User. It
 * stores that User as JSON in the disk cache under "user_info", then posts it, or null, to the
 * Handler as USER_LOGIN. The cache write finishes before the message is sent, so code that reads
 * that key after the message sees the new user.
 */
package com.ixrenia.charmword.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.ixrenia.charmword.cache.CacheUtils;
import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.model.User;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.net.ApiUtil;

import java.util.Map;

public class UserLoginUtil extends AsyncTask<Void, Void, User> {
	
	public static final int USER_LOGIN = 10000;
	
	private User user;
	private Handler handler;
    private Gson gson = new Gson();

	public UserLoginUtil(Context context, Handler handler, User u) {
		this.handler = handler;
		this.user = u;
	}

	@Override
	protected User doInBackground(Void... params) {
        String key = "user_info";
		Map<String, Object> m = ApiUtil.addRequiredParamByPost();
		m.put("password", user.password);
		m.put("email", user.email);
		
		Result r = ApiUtil.getResultByPost(ApiUrl.USER_LOGIN, m, null, false, null);
		if (r == null) return null;
		// This local user shadows the field, which holds only the credentials that were sent. Any
		// failure while decoding or caching resets it to null.
		User user = null;
		try {
			user = new Gson().fromJson(r.content, User.class);
			if (user == null) return null;
            Log.i("login", "username--->"+user.username);
            CacheUtils.getInstance().setDiskCache(key, gson.toJson(user));
		} catch (Exception ex) {
			ex.printStackTrace();
			user = null;
		}
		return user;
	}

	@Override
	protected void onPostExecute(User result) {
		super.onPostExecute(result);
		handler.obtainMessage(USER_LOGIN, result).sendToTarget();
	}
}
