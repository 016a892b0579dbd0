/*
 * Fetches a list of Around entries from the GET_SHAKE endpoint on a worker thread, sending
 * longitude and altitude with the required parameters. onPostExecute posts the list to the Handler
 * as a GET_AROUND message. The handler gets null when there is no response, when the list is empty
 * or when decoding throws.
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

public class AroundWordUtil extends AsyncTask<Void, Void, List<Around>> {
	
	public static final int GET_AROUND = 10004;
	
	private double longitude;
	private double altitude;
	private Handler handler;
	

	public AroundWordUtil(double longitude, double altitude,Handler handler) {
		this.longitude = longitude;
		this.altitude = altitude;
		this.handler = handler;
	}

	@Override
	protected List<Around> doInBackground(Void... param) {
		
		Map<String, Object> m = ApiUtil.addRequiredParam();
		m.put("longitude", longitude);
		m.put("altitude", altitude);
		
		Result r = ApiUtil.getResult(ApiUrl.GET_SHAKE, m, false, null);
		if (r == null) return null;
		List<Around> au = null;
		try {
			Type listType = new TypeToken<List<Around>>(){}.getType();  
			au = new Gson().fromJson(r.content, listType);
			// An empty list becomes null here, so the handler has a single case for nothing to
			// show.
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
