package com.ixrenia.charmword.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenia.charmword.annotation.Exclude;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps rows to model objects and back, matching column names to public field names.
 */
public class DaoUtils {

	/**
	 * Reads every row of the cursor into a new T and closes the cursor. Columns without a field
	 * and fields without a column are skipped. An empty cursor gives an empty list.
	 */
	public static <T> List<T> cursor2ObjectList(Cursor cursor, Class<T> c) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T object = c.newInstance();
				for (Field field : c.getFields()) {
					if (isSkipped(field)) {
						continue;
					}
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class) {
						field.set(object, cursor.getInt(index));
					} else if (type == long.class) {
						field.set(object, cursor.getLong(index));
					} else if (type == double.class) {
						field.set(object, cursor.getDouble(index));
					} else {
						field.set(object, cursor.getString(index));
					}
				}
				list.add(object);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * One value per public instance field, keyed by the field name.
	 */
	public static ContentValues object2ContentValues(Object object) {
		ContentValues cv = new ContentValues();
		try {
			for (Field field : object.getClass().getFields()) {
				if (isSkipped(field)) {
					continue;
				}
				String key = field.getName();
				Object value = field.get(object);
				if (value == null) {
					cv.putNull(key);
				} else if (value instanceof Integer) {
					cv.put(key, (Integer) value);
				} else if (value instanceof Long) {
					cv.put(key, (Long) value);
				} else if (value instanceof Double) {
					cv.put(key, (Double) value);
				} else {
					cv.put(key, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	private static boolean isSkipped(Field field) {
		return Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Exclude.class);
	}
}
