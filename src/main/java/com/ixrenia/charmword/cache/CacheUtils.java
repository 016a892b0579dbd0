/*
 * Stores strings on disk, one UTF-8 file per key, through a shared instance created on first use.
 * Reads give null for a missing or unreadable file, writes replace the whole file and throw on
 * failure, and remove ignores whether the delete worked.
 */
package com.ixrenia.charmword.cache;

import com.ixrenia.charmword.common.CharmWordApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of strings: one UTF-8 file per key in the application's cache directory.
 */
public class CacheUtils {

	private static CacheUtils instance;

	public static synchronized CacheUtils getInstance() {
		if (instance == null) {
			instance = new CacheUtils();
		}
		return instance;
	}

	private File getFile(String key) {
		// The key is used directly as the file name, so a key containing "/" points into a
		// subdirectory of the cache directory.
		return new File(CharmWordApplication.getInstance().getCacheDir(), key);
	}

	/**
	 * The stored value, or null when the key has none or it cannot be read.
	 */
	public String getDiskCache(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				// Reading stops when read returns -1 at end of file, and the bytes are decoded as
				// UTF-8 only after the whole file is read.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setDiskCache(String key, String value) throws IOException {
		OutputStream out = new FileOutputStream(getFile(key));
		try {
			out.write(value.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public void removeDiskCache(String key) {
		getFile(key).delete();
	}
}
