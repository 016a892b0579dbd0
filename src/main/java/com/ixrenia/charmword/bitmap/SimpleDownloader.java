/*
 * Copies the body of an HTTP GET into the caller's stream and reports the outcome as a boolean. A
 * non-200 status or any exception gives false, and bytes already written before a failure stay in
 * the stream.
 */
package com.ixrenia.charmword.bitmap;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloader over HttpURLConnection.
 */
public class SimpleDownloader implements Downloader {

	@Override
	public boolean downloadToLocalStreamByUrl(String url, OutputStream outputStream) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The timeouts are 10 s to connect and 20 s for each read. A timeout throws, is caught
			// below, and ends in false.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0) {
					outputStream.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
