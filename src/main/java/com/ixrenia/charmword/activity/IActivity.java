package com.ixrenia.charmword.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

/**
 * 实现基础Activity接口
 * 
 */
public interface IActivity {
	/**
	 * 设置广播事件监听列表
	 * 
	 * @param actions
	 */
	public abstract void setupActions(ArrayList<String> actions);
	/**
	 * 广播处理
	 * @param context
	 * @param intent
	 */
	public abstract void handleBroadcast(Context context, Intent intent);
	/**
	 * Handler处理
	 */
	public abstract void handleUiMessage(Message msg);
}
