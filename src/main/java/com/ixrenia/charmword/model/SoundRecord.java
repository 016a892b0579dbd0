/*
 * Stored recording entry keyed by hour number, holding a file path, a longTime string and a type.
 */
package com.ixrenia.charmword.model;

import com.ixrenia.charmword.annotation.Primarykey;

/**
 * 录音记录
 *  
 */
public class SoundRecord {
	@Primarykey
	public int whichHour;// 第几个小时 1-23
	public String path;
	public String longTime;
	public int type;// 1 为默认 2为自定义
}
