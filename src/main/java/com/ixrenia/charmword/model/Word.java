/*
 * Vocabulary entry keyed by Id, kept apart from wordID, holding text, meaning, example, phonetics,
 * audio path and integer flags for starred, remembered, handled, word type and newness.
 */
package com.ixrenia.charmword.model;

import com.ixrenia.charmword.annotation.Primarykey;

public class Word {
	@Primarykey
	public int Id;
	public int wordID;
	public String word;
	public String explain;
	public String example;
	public String exampleExplain;
	public String phonetics;
	public String voicePath;
	public int selected;// 表示标了星号
	public int remembered;// 表示已经记住
	public int handle;// 是否对他进行了操作 true表示有操作
	public int wordType; // 1为词典，2为单词本
	public int isnew; // 该单词是否是新单词，1为新，0为老
}
