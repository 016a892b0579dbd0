/*
 * Fetches entries near a longitude and latitude on a worker thread and passes the decoded list to
 * the caller's Handler. doInBackground builds the parameter map, calls the API and decodes the
 * JSON content. onPostExecute then runs on the main thread and posts the list as a GET_AROUND
 * message. The handler gets null when there is no response, when the list is empty or when parsing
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

public class AroundPersonUtil extends AsyncTask<Void, Void, List<Around>> {
	
	public static final int GET_AROUND = 10004;
	
	private double longitude;
	private double latitude;
	private Handler handler;
	

	public AroundPersonUtil(double longitude, double latitude,Handler handler) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.handler = handler;
	}

	@Override
	protected List<Around> doInBackground(Void... param) {
		
		Map<String, Object> m = ApiUtil.addRequiredParam();
		m.put("longitude", longitude);
		m.put("latitude", latitude);
		
		Result r = ApiUtil.getResult(ApiUrl.GET_AROUND, m, false, null);
		if (r == null) return null;
		List<Around> au = null;
		try {
			// The anonymous TypeToken subclass keeps the List<Around> type that erasure would
			// otherwise drop, so Gson builds Around objects.
			Type listType = new TypeToken<List<Around>>(){}.getType();  
			au = new Gson().fromJson(r.content, listType);
			if (au == null || au.isEmpty()) return null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return au;
	}

	@Override
	protected void onPostExecute(List<Around> result) {
		super.onPostExecute(result);
		handler.obtainMessage(GET_AROUND, result).sendToTarget();
	}
}
