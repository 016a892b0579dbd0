/*
 * Per-day review record keyed by a date string, holding review and lock counts plus word type.
 */
package com.ixrenia.charmword.model;

import com.ixrenia.charmword.annotation.Primarykey;

public class ReviewHistory {
	@Primarykey
	public String dateStr; // yyyyMMdd 0过，1未过
	public long dateTime;
	public int isReview;
	public int reviewCount;
	public int wordType; // 词典是1 单词本是2
	public int lockCount;
}
