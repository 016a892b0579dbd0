/*
 * Defines one operation: fetch a URL into a given stream and report success.
 */
package com.ixrenia.charmword.bitmap;

import java.io.OutputStream;

/**
 * 下载接口
 */
public interface Downloader {

	public boolean downloadToLocalStreamByUrl(String url,
			OutputStream outputStream);

}
