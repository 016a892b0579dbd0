/*
 * Sends GET and POST requests to the backend and turns each reply into a Result with Gson. Both
 * entry points resolve the URL with getFullUrl, open it through openConnection with fixed timeouts
 * and no caching, and end in readResult, which checks the status, reads the body as UTF-8 and
 * disconnects. Null parameter values are left out of the query string, the form body and the
 * multipart body alike.
 */
package com.ixrenia.charmword.net;

import com.google.gson.Gson;
import com.ixrenia.charmword.model.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls to the backend. Every reply body is a Result as JSON; a reply other than 200 or a
 * failed connection throws IOException.
 */
public class ApiClient {

	/**
	 * Milliseconds: 10 s to connect, 20 s to wait for data.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static final String UTF_8 = "UTF-8";

	/**
	 * GET with the params in the query string; line breaks in the reply are dropped. The two flags
	 * do not change the request.
	 */
	public static Result http_get(String url, Map<String, Object> params, boolean isCache,
			boolean isRefresh) throws IOException {
		return http_get(url, params, isCache, isRefresh, false);
	}

	/**
	 * Same as the four-argument form; keepChangeLine keeps the line breaks of the reply body.
	 */
	public static Result http_get(String url, Map<String, Object> params, boolean isCache,
			boolean isRefresh, boolean keepChangeLine) throws IOException {
		String fullUrl = getFullUrl(url);
		String query = encodeParams(params);
		if (query.length() > 0) {
			// Appends with "&" when the URL already has a query, so "a?x=1" plus "y=2" gives
			// "a?x=1&y=2"; with no non-null params the URL is left as it is.
			fullUrl += (fullUrl.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = openConnection(fullUrl);
		return readResult(conn, keepChangeLine);
	}

	/**
	 * POST as a UTF-8 form, or as multipart/form-data when there are files (each file a part named
	 * by its key). The flag does not change the request.
	 */
	public static Result _post(String url, Map<String, Object> params, Map<String, File> files,
			boolean isCache) throws IOException {
		HttpURLConnection conn = openConnection(getFullUrl(url));
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out;
		if (files == null || files.isEmpty()) {
			byte[] body = encodeParams(params).getBytes(UTF_8);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known up front, so it is sent with a Content-Length instead of in
			// chunks.
			conn.setFixedLengthStreamingMode(body.length);
			out = conn.getOutputStream();
			out.write(body);
		} else {
			// Each part starts with "--" and this boundary, and the body ends with the boundary
			// followed by "--".
			String boundary = "----CharmWordBoundary" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					// Text parts are written before any file part, each holding the value's string
					// form.
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
							+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
							+ entry.getValue() + "\r\n").getBytes(UTF_8));
				}
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
				// The file is streamed in 4 KB chunks, and the finally closes it even when writing
				// fails.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = in.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
		}
		// Closing the stream ends the request body; readResult then waits for the reply.
		out.close();
		return readResult(conn, false);
	}

	private static String getFullUrl(String url) {
		// Any URL starting with "http", https included, is used as given; anything else is
		// appended to ApiUrl.DOMAIN.
		if (url.startsWith("http")) {
			return url;
		}
		return ApiUrl.DOMAIN + url;
	}

	private static String encodeParams(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are percent-encoded as UTF-8, and URLEncoder writes a space as
				// "+".
				sb.append(URLEncoder.encode(entry.getKey(), UTF_8)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), UTF_8));
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static Result readResult(HttpURLConnection conn, boolean keepChangeLine)
			throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any code but 200, other 2xx codes included, throws; the outer finally still
			// disconnects.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + conn.getURL());
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), UTF_8));
			StringBuilder body = new StringBuilder();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine strips line breaks, so without keepChangeLine the reply lines "{"
					// and "}" join as "{}".
					body.append(line);
					if (keepChangeLine) {
						body.append('\n');
					}
				}
			} finally {
				reader.close();
			}
			// An empty body makes Gson return null rather than throw, so callers can receive a
			// null Result.
			return new Gson().fromJson(body.toString(), Result.class);
		} finally {
			conn.disconnect();
		}
	}
}
