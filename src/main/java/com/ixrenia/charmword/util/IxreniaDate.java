/*
 * Formats a date as eight digits, year, month and day, in the default time zone.
 */
package com.ixrenia.charmword.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IxreniaDate {

	/**
	 * The date as yyyyMMdd, e.g. 20140923.
	 */
	public static String dateFormat0(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}
}
