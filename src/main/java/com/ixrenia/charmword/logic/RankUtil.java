/*
 * Requests a ranking list on a worker thread with count set to 30 and decodes the JSON content
 * into Around entries. onPostExecute posts the list to the Handler as a GET_RANK message on the
 * main thread. Callers get null when there is no response, when the list is empty or when parsing
 * throws.
 */
package com.ixrenia.charmword.logic;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.charmword.model.Around;
import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.net.ApiUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RankUtil extends AsyncTask<Void, Void, List<Around>> {
	
	public static final int GET_RANK = 10001;
	
	private Handler handler;

	public RankUtil(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected List<Around> doInBackground(Void... param) {
		
		Map<String, Object> m = ApiUtil.addRequiredParam();
		m.put("count", 30);
		
		Result r = ApiUtil.getResult(ApiUrl.GET_RANK, m, false, null);
		if (r == null) return null;
		List<Around> au = null;
		try {
			Type listType = new TypeToken<List<Around>>(){}.getType();  
			au = new Gson().fromJson(r.content, listType);
			if (au == null || au.isEmpty()) return null;
		} catch (Exception ex) {
			// After an exception au is still null, so the method falls through and returns null.
			ex.printStackTrace();
		}
		return au;
	}

	@Override
	protected void onPostExecute(List<Around> result) {
		super.onPostExecute(result);
		handler.obtainMessage(GET_RANK, result).sendToTarget();
	}
}
