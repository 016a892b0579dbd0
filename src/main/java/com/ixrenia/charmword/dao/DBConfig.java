/*
 * Holds the database name, schema version and table names as constants; DbOpenHelper passes NAME
 * and VERSION to its parent, and table names identify the create statements.
 */
package com.ixrenia.charmword.dao;

/**
 * 数据库的配置和表名
 */
public class DBConfig {

	public static final String NAME = "charmword";
	public static final int VERSION = 3;
	
	public static final String TABLE_USER = "t_user"; // 自带用户表
	public static final String TABLE_HISTORY = "t_history"; // 自带的历史记录表
	public static final String TABLE_SOUND_RECORD = "t_sound"; // 自带记录发音的表
	public static final String TABLE_PLAN = "t_plan"; // 自带计划表
	public static final String TABLE_CET4_HIGH = "word_cet4_high"; // 四级高频词表
	public static final String TABLE_CET4_CORE = "word_cet4_core"; // 四级核心词表
	public static final String TABLE_REVIEW_HISTORY = "review_history"; // 复习记录表

}
