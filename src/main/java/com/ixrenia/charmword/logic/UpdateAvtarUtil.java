/*
 * Uploads an avatar file for a user id as a multipart POST on a worker thread. The raw Result is
 * posted to the Handler as AVTAR_SUCCESS for every outcome, so the receiver must check for null
 * and read result.success itself.
 */
package com.ixrenia.charmword.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.net.ApiUrl;
import com.ixrenia.charmword.net.ApiUtil;
import com.ixrenia.charmword.util.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAvtarUtil extends AsyncTask<Void, Void, Result> {
	
	private Handler handler;
	private File file;
	private String userid;
	
	public static final int AVTAR_SUCCESS = 10004;

	public UpdateAvtarUtil(Context context, Handler handler, String userid, File file) {
		this.handler = handler;
		this.file = file;
		this.userid = userid;
	}

	/**
	 * Returns null without sending a request when no network is connected, and also when the
	 * upload throws. The call blocks, and doInBackground runs it on the worker thread.
	 */
	public Result updateAvtar() {
		Result r = null;
		if (AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			try {
				Map<String, Object> params = ApiUtil.addRequiredParamByPost();
				params.put("userid", userid);
				
				Map<String, File> files = new HashMap<String, File>();
				// The key "file" is the form field name that the upload is sent under.
				files.put("file", file);
				r = ApiUtil.getResultByPost(ApiUrl.USER_UPLOAD_AVATAR, params, files, false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return updateAvtar();
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		handler.obtainMessage(AVTAR_SUCCESS, result).sendToTarget();
	}
}
