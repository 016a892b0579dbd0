/*
 * Builds a POST parameter map holding the content and telephone and sends it in doInBackground.
 * onPostExecute then delivers the outcome to the Handler on the main thread.
 */
package com.ixrenia.charmword.logic;

import android.os.AsyncTask;
import android.os.Handler;

import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.net.ApiUtil;

import java.util.Map;

/**
 * Posts user feedback and reports the outcome as a Boolean under FEEDBACK (10004).
 */
public class FeedBackUtil extends AsyncTask<Void, Void, Boolean> {
	
	public static final int FEEDBACK = 10004;
	
	private String telephone;
	private String content;
	private Handler handler;
	

	/**
	 * The arguments come in the order content, handler, telephone, which differs from the order of
	 * the fields.
	 */
	public FeedBackUtil(String content, Handler handler,
			String telephone) {
		this.content = content;
		this.handler = handler;
		this.telephone = telephone;
	}

	@Override
	protected Boolean doInBackground(Void... param) {
		
		Map<String, Object> m = ApiUtil.addRequiredParamByPost();
		m.put("content", content);
		m.put("telephone", telephone);
		
		Result r = ApiUtil.getResultByPost(ApiUrl.FEEDBACK, m, null, false, null);
		// A missing response gives null rather than false, so the handler sees three outcomes:
		// true, false or null.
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
		handler.obtainMessage(FEEDBACK, result).sendToTarget();
	}
}
