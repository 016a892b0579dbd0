package com.ixrenia.charmword.model;

import com.ixrenia.charmword.annotation.Primarykey;

/**
 * 学习计划
 * 
 */
public class Plan {
	@Primarykey
	public int planId; // 计划id号1字典计划2单词书
	public int percount; // 每日学习内容配额
	public int rePercent; // 复习所占比例
	public int continueUsed; // 是否使用连记法,1是使用，0为否
	public int wordTotal; // 全部记忆的单词量
	public int todayLock; // 今日
	public int rememberCount; // 已记忆的单词量
	public int reviewCount; // 已复习的单词量
	public int wordType; // 测试计划类型，1为词典，2为单词本
	public int sequence; // 对于单词书，选择的单词本序号

}
