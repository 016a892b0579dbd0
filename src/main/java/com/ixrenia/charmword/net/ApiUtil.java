/*
 * Wraps ApiClient calls with a connectivity check and an offline fallback to the disk cache, and
 * builds the device parameter map. Each request method first asks AppContext whether the network
 * is up; if it is not, and the fallback flag and a non-empty key are given, it returns the cached
 * text wrapped in a new Result. Otherwise it performs the request and returns its Result, or null.
 * The two addRequiredParam methods collect Android ID, IMEI, device and OS versions, app version
 * and an MD5 token under the key names from ApiUrl.
 */
package com.ixrenia.charmword.net;

import com.ixrenia.charmword.cache.CacheUtils;
import com.ixrenia.charmword.common.CharmWordApplication;
import com.ixrenia.charmword.model.Result;
import com.ixrenia.charmword.util.AppContext;
import com.ixrenia.charmword.util.EncryptUtils;
import com.ixrenia.charmword.util.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiUtil {

	/**
	 * Returns null when offline with no usable cache, when the request throws, or when the
	 * response is unsuccessful or has empty content; only a successful, non-empty response is
	 * passed back.
	 */
	public static Result getResult(String url, Map<String, Object> params,
			boolean hasCacheInsteadof, String key) {
		Result result = null;
		if (!AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			// Without the fallback flag or a key it returns null at once; with them but an empty
			// cache it falls through to the second connectivity check, which then normally fails
			// too, giving null.
			if (hasCacheInsteadof && !StringUtils.isEmpty(key)) {
				String cachecontent = CacheUtils.getInstance().getDiskCache(key);
				if (!StringUtils.isEmpty(cachecontent)) {
					// A cached Result sets only content, so success stays false and code stays 0;
					// for example an offline call with key "rank" and cached text "[...]" returns
					// success=false, content="[...]", and callers must read content rather than
					// success.
					result = new Result();
					result.content = cachecontent;
					return result;
				}
			} else
				return result;
		}
		
		// Connectivity is read again here because the offline branch above can fall through when
		// the cache lookup misses.
		if (AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			Result response = null;
			try {
				response = ApiClient.http_get(url, params, true, false);
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			if (response != null && response.success && response.content != null
					&& !response.content.equals("")) {
				result = response;
			}
		}
		return result;
	}

	/*
	 * keepChangeLine 控制返回内容是否保留换行
	 */
	public static Result getResult(String url, Map<String, Object> params,
			boolean hasCacheInsteadof, String key, boolean keepChangeLine) {
		Result result = null;
		if (!AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			if (hasCacheInsteadof && !StringUtils.isEmpty(key)) {
				String cachecontent = CacheUtils.getInstance().getDiskCache(key);
				if (!StringUtils.isEmpty(cachecontent)) {
					result = new Result();
					result.content = cachecontent;
					return result;
				}
			} else
				return result;
		}

		if (AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			Result response = null;
			try {
				// Same flow as the method above, except an exception does not return early:
				// response stays null, so the check below leaves result null.
				response = ApiClient.http_get(url, params, true, true, keepChangeLine);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null && response.success && response.content != null
					&& !response.content.equals("")) {
				result = response;
			}
		}

		return result;
	}

	/**
	 * Unlike getResult, any non-null response is returned, including one with success false or
	 * empty content, so callers must inspect success and content themselves.
	 */
	public static Result getResult2(String url, Map<String, Object> params,
			boolean hasCacheInsteadof, String key) {
		Result result = null;
		if (!AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			if (hasCacheInsteadof && !StringUtils.isEmpty(key)) {
				String cachecontent = CacheUtils.getInstance().getDiskCache(key);
				if (!StringUtils.isEmpty(cachecontent)) {
					result = new Result();
					result.content = cachecontent;
					return result;
				}
			} else
				return result;
		}

		if (AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			Result response = null;
			try {
				response = ApiClient.http_get(url, params, true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				result = response;
			}
		}

		return result;
	}

	public static Result getResultByPost(String url, Map<String, Object> params,
			Map<String, File> files, boolean hasCacheInsteadof, String key) {
		Result result = null;
		Result response = null;
		if (!AppContext.isNetworkConnected(CharmWordApplication.getInstance())) {
			if (hasCacheInsteadof && !StringUtils.isEmpty(key)) {
				String cachecontent = CacheUtils.getInstance().getDiskCache(key);
				if (!StringUtils.isEmpty(cachecontent)) {
					result = new Result();
					result.content = cachecontent;
					return result;
				}
			} else
				return result;
		}

		// No second connectivity check: the post is attempted when online, and also when offline
		// with the fallback flag and a key but an empty cache.
		try {
			response = ApiClient._post(url, params, files, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response != null) {
			result = response;
		}

		return result;
	}
	
	
	/*
	 * 添加内部参数
	 */
	public static Map<String, Object> addRequiredParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		AppContext appContext = AppContext.getInstance();
		int versionCode = appContext.getPackageInfo().versionCode;
		String mid = appContext.GetAndroidId(0);
		String imei = appContext.getAndroidIMEI();
		String m_ver = appContext.GetMobileVersion();
		String s_ver = appContext.GetAndroidVersion();
		String versionName = appContext.getPackageInfo().versionName;

		try {
			// The pass token is the MD5 of the IMEI placed between a fixed prefix and suffix, so
			// it changes only when the IMEI changes.
			String md5pass = new EncryptUtils().getMD5Str("devname" + imei
					+ "charmword");
			params.put(ApiUrl.pass, md5pass);
			params.put(ApiUrl.mid, mid);
			params.put(ApiUrl.imei, imei);
			params.put(ApiUrl.versionCode, versionCode);
			params.put(ApiUrl.versionName, versionName);
			params.put(ApiUrl.m_ver, URLEncoder.encode(m_ver, "utf-8"));
			params.put(ApiUrl.s_ver, URLEncoder.encode(s_ver, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return params;

	}

	/*
	 * 添加内部参数
	 */
	public static Map<String, Object> addRequiredParamByPost() {
		// Same keys as addRequiredParam, but mid, imei and both version values are put before the
		// try, so they stay in the map even if a step inside the try throws.
		Map<String, Object> params = new HashMap<String, Object>();
		AppContext appContext = AppContext.getInstance();
		int versionCode = appContext.getPackageInfo().versionCode;
		String mid = appContext.GetAndroidId(0);
		String imei = appContext.getAndroidIMEI();
		String m_ver = appContext.GetMobileVersion();
		String s_ver = appContext.GetAndroidVersion();
		String versionName = appContext.getPackageInfo().versionName;
		params.put(ApiUrl.mid, mid);
		params.put(ApiUrl.imei, imei);
		params.put(ApiUrl.versionCode, versionCode);
		params.put(ApiUrl.versionName, versionName);
		try {
			String md5pass = new EncryptUtils().getMD5Str("devname" + imei
					+ "charmword");
			params.put(ApiUrl.pass, md5pass);
			params.put(ApiUrl.m_ver, URLEncoder.encode(m_ver, "utf-8"));
			params.put(ApiUrl.s_ver, URLEncoder.encode(s_ver, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return params;
	}
}
