package com.ixrenia.charmword.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the avatar pictures: decoding at about screen size, rotation, paths and saving.
 */
public class PhotoUtil {

	/**
	 * Decodes the picture behind uri, sampled down to about the display size. Null when it
	 * cannot be read.
	 */
	public static Bitmap getBitmap(Context context, Uri uri, Display display) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = getSampleSize(options, display);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The rotation recorded in the picture's EXIF orientation: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		if (path == null) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * The file path of a file:// uri, or the MediaStore DATA column of a content:// uri; null when
	 * there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equals(uri.getScheme())) {
			try {
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (index >= 0) {
							path = cursor.getString(index);
						}
					}
					cursor.close();
				}
			} catch (Exception e) {
				// Providers without a DATA column refuse the query.
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Saves the bitmap as a JPEG at path, creating the parent directories.
	 */
	public static void writeToFile(String path, Bitmap bitmap, int quality) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the picture at path sampled down to about the display size and writes it back.
	 */
	public static void compressImage(String path, int quality, Display display) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getSampleSize(options, display);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			writeToFile(path, bitmap, quality);
			bitmap.recycle();
		}
	}

	public static boolean isSDCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The power of two that brings the picture in options down to about the display size.
	 */
	private static int getSampleSize(BitmapFactory.Options options, Display display) {
		Point size = new Point();
		display.getSize(size);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= size.x
				&& options.outHeight / (sampleSize * 2) >= size.y) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
