/*
 * Requests the GET_SHAKE list with only the required parameters and decodes it into Around entries
 * on a worker thread. onPostExecute then posts the list to the Handler under GET_SHAKE_FIND on the
 * main thread.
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

public class ShakeFindUtil extends AsyncTask<Void, Void, List<Around>> {
	public static final int GET_SHAKE_FIND = 10001;
	
	private Handler handler;

	public ShakeFindUtil(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected List<Around> doInBackground(Void... param) {
		
		Map<String, Object> m = ApiUtil.addRequiredParam();
		Result r = ApiUtil.getResult(ApiUrl.GET_SHAKE, m, false, null);
		if (r == null) return null;
		List<Around> au = null;
		try {
			Type listType = new TypeToken<List<Around>>(){}.getType();  
			au = new Gson().fromJson(r.content, listType);
			// A null or empty decode returns null at once. A parse exception leaves au null and
			// reaches the same return below, so the handler sees one null case.
			if (au == null || au.isEmpty()) return null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return au;
	}

	@Override
	protected void onPostExecute(List<Around> result) {
		super.onPostExecute(result);
		handler.obtainMessage(GET_SHAKE_FIND, result).sendToTarget();
	}
}
