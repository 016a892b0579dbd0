/*
 * Registers an account from email, password, phone and location on a worker thread. It caches the
 * returned User as JSON under "user_info" and then reports to the Handler. The result field is
 * written in doInBackground and read in onPostExecute, so a refusal from the server can be told
 * apart from a missing response.
 */
package com.ixrenia.charmword.logic;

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

public class UserRegisterUtil extends AsyncTask<Void, Void, User> {
	
	public static final int USER_REGISTER = 10002;
	public static final int USER_REGISTER_FAILED = 10003;

	private String email;
	private String password;
	private String phone;
	private double latitude;
	private double longitude;
	private String address;
	private Result result;
	private Handler handler;
    private Gson gson = new Gson();

	public UserRegisterUtil(Handler handler, String email, String password,
			String phone, double latitude, double longitude,
			String address) {
		this.handler = handler;
		this.email = email;
		this.password = password;
		this.phone = phone;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	@Override
	protected User doInBackground(Void... param) {

        String key = "user_info";
		Map<String, Object> m = ApiUtil.addRequiredParamByPost();
		m.put("password", password);
		m.put("email", email);
		m.put("phone", phone);
		// The sex parameter is always sent as "male".
		m.put("sex", "male");
		m.put("latitude", latitude);
		m.put("longitude", longitude);
		m.put("address", address);
		
		result = ApiUtil.getResultByPost(ApiUrl.USER_REGISTER, m, null, false, "");
		if (result == null) return null;
		User user = null;
		try {
			// Parsing and caching run whatever result.success says; the choice of message is made
			// later, in onPostExecute.
			user = new Gson().fromJson(result.content, User.class);
			if (user == null) return null;
            Log.i("regist", "username--->"+user.username);
            CacheUtils.getInstance().setDiskCache(key, gson.toJson(user));
		} catch (Exception ex) {
			ex.printStackTrace();
			user = null;
		}
		return user;
	}

	@Override
	protected void onPostExecute(User user) {
		super.onPostExecute(user);
		// A response with success false goes out as USER_REGISTER_FAILED carrying the Result. A
		// null response, or a successful one, goes out as USER_REGISTER with the User, which is
		// null when there was no response or decoding failed.
		if (result != null && !result.success) {
			handler.obtainMessage(USER_REGISTER_FAILED, result).sendToTarget();
		} else {
			handler.obtainMessage(USER_REGISTER, user).sendToTarget();
		}
	}
}
