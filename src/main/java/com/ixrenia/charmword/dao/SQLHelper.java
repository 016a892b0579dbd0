/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a model class by reflection: each public
 * non-static field without Exclude becomes a column, typed by getColumnType. Example: int id
 * marked Primarykey plus String word give "(id INTEGER PRIMARY KEY, word TEXT)".
 */
package com.ixrenia.charmword.dao;

import com.ixrenia.charmword.annotation.Exclude;
import com.ixrenia.charmword.annotation.Primarykey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Builds SQL from model classes: one column per public instance field, named as the field.
 */
public class SQLHelper {

	public static String getCreateTable(String table, Class<?> c) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sb.append(table).append(" (");
		boolean first = true;
		for (Field field : c.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Exclude.class)) {
				continue;
			}
			// The flag puts ", " before every column but the first; a class with no usable field
			// yields an empty "()".
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(field.getName()).append(' ').append(getColumnType(field.getType()));
			if (field.isAnnotationPresent(Primarykey.class)) {
				sb.append(" PRIMARY KEY");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	private static String getColumnType(Class<?> type) {
		if (type == int.class || type == long.class) {
			return "INTEGER";
		}
		// Any type other than int, long and double, String included, becomes TEXT.
		return type == double.class ? "REAL" : "TEXT";
	}
}
