/*
 * Maps a count to a fixed percentage string through ascending bands, where each branch tests the
 * next upper bound.
 */
package com.ixrenia.charmword.util;

public class BeyondPercentUtl {

	/**
	 * A count of 0 gives "0", and 250 falls below 300 so it gives "12". Counts of 4000 or more
	 * give "82", and a negative count passes the < 100 test so it gives "5".
	 */
	public static String beyondPercent(int count){
		String percent="0";
		if (count == 0) {
			percent = "0";
		} else if (count < 100) {
			percent = "5";
		} else if (count < 200) {
			percent = "8";
		} else if (count < 300) {
			percent = "12";
		} else if (count < 400) {
			percent = "15";
		} else if (count < 500) {
			percent = "30";
		} else if (count < 1000) {
			percent = "38";
		} else if (count < 2000) {
			percent = "43";
		} else if (count < 2500) {
			percent = "50";
		} else if (count < 3000) {
			percent = "56";
		} else if (count < 4000) {
			percent = "70";
		} else {
			percent = "82";
		}
		return percent;
	}

}
