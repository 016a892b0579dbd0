package com.ixrenia.charmword.util;

public class BeyondPercentUtl {

	/**
	 * Lower bounds are inclusive. For example, 99 gives "5", 100 gives "8", and 4000 or more gives
	 * "82". Negative counts fall into the "5" bracket.
	 */
	public static String beyondPercent(int count){
		String beyongPercent="0";
		if (count == 0) {
			beyongPercent = "0";
		} else if (count < 100) {
			beyongPercent = "5";
		} else if (count < 200) {
			beyongPercent = "8";
		} else if (count < 300) {
			beyongPercent = "12";
		} else if (count < 400) {
			beyongPercent = "15";
		} else if (count < 500) {
			beyongPercent = "30";
		} else if (count < 1000) {
			beyongPercent = "38";
		} else if (count < 2000) {
			beyongPercent = "43";
		} else if (count < 2500) {
			beyongPercent = "50";
		} else if (count < 3000) {
			beyongPercent = "56";
		} else if (count < 4000) {
			beyongPercent = "70";
		} else {
			beyongPercent = "82";
		}
		return beyongPercent;
	}

}
