/*
 * Reads and writes app settings as key/value pairs in one private SharedPreferences file named by
 * USER_DATA. Some keys have their own save and get methods, while saveString/getString and
 * saveFeeling/getFeeling take the key from the caller, usually one of the public constants. Every
 * save uses commit, which writes synchronously, and its boolean result is ignored.
 */
package com.ixrenia.charmword.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	/**
	 * All methods use this one file name, so the keys below share a single namespace and must not
	 * collide.
	 */
	private static final  String USER_DATA="ixrenia_battery";
	private static final String ZHENG_TIME_SOUND="zheng_time_sound";
	private static final String LOW_POWER_SOUND="low_power_sound";
	public static final String  USER_AVATAR="user_avatar";
	public static final String  DEFAULT_ALERT_SETTING="default_alert_setting";
	/**
	 * The constant names and their stored key strings differ in spelling; the string values are
	 * what is saved on disk.
	 */
	public static final String DEFAULT_FEELING_SETTING="default_felling_setting";
	public static final String SUNDAY_FEELING="sunday_felling";
	public static final String MONDAY_FEELING="monday_felling";
	public static final String TUESDAY_FEELING="tuesday_felling";
	public static final String WEDNESDAY_FEELING="wednesday_felling";
	public static final String THURSDAY_FEELING="thursday_felling";
	public static final String FRIDAY_FEELING="friday_felling";
	public static final String SATURDAY_FEELING="saturday_felling";
	/**
	 * The value comes before the key in the parameters, the reverse of saveFeeling.
	 */
	public static void saveString(Context context,String content,String key){
		 SharedPreferences share = context.getSharedPreferences(USER_DATA, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString(key, content);
			editor.commit();
	}
	/**
	 * A key never saved returns "" instead of null.
	 */
	public static String getString(Context context,String key){
		String result ="";
		 SharedPreferences share = context.getSharedPreferences(USER_DATA, Activity.MODE_PRIVATE);
		 if(share!=null){
			 result = share.getString(key, "");
		 }
		 return result;
	}
	public static void saveUserAvatar(Context context,String avatarUrl){
		SharedPreferences share = context.getSharedPreferences(USER_DATA, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(USER_AVATAR, avatarUrl);
		editor.commit();
	}
	/**
	 * The flag is a string; getUseFeeling later counts only "true" (any letter case) as true.
	 */
	public static void saveUseFeeling(Context context,String flag){
		SharedPreferences share = context.getSharedPreferences(USER_DATA, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(DEFAULT_FEELING_SETTING, flag);
		editor.commit();
	}
	public static String getUserAvatar(Context context){
		String result="";
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_PRIVATE);
		if(share!=null){
			result = share.getString(USER_AVATAR, "");
		}
		return result;
	}
	
	
	public static boolean getUseFeeling(Context context){
		boolean result=false;
		// Boolean.parseBoolean returns true only for "true" in any case; a missing key, "", "1" or
		// "yes" all give false.
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_APPEND);
		if(share!=null){
			// saveUseFeeling stores the flag as a string.
			result = Boolean.parseBoolean(share.getString(DEFAULT_FEELING_SETTING, "false"));
		}
		return result;
	}
	
	
	/**
	 * @param WhichDayDefault 你想要获取的是哪一天的默认心情
	 */
	public static String getFeeling(Context context,final String WhichDayDefault){
		String result="";
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_PRIVATE); 
		if(share!=null){
			// WhichDayDefault is used directly as the key, e.g. MONDAY_FEELING. A day never saved
			// returns "".
			result = share.getString(WhichDayDefault, "");
		}
		return result;
	}
	/**
	 * Any string key is accepted; pairing it with one of the day constants is what getFeeling
	 * expects.
	 */
	public static void saveFeeling(Context context,final String WhichDayDefault,String Feeling){
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = share.edit();
		editor.putString(WhichDayDefault, Feeling);
		editor.commit();
	}
	/**
	 * Defaults to true when LOW_POWER_SOUND has never been saved.
	 */
	public static boolean getLowPowerFlag(Context context){
		boolean result=true;
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_PRIVATE); 
		if(share!=null){
			result = share.getBoolean(LOW_POWER_SOUND, true);
		}else{
			saveLowPowerFlag(context,true);
		}
		return result;
	}
	/**
	 * Defaults to true when ZHENG_TIME_SOUND has never been saved, the same as getLowPowerFlag.
	 */
	public static boolean getZhengTimeFlag(Context context){
		boolean result=true;
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_PRIVATE); 
		if(share!=null){
			result = share.getBoolean(ZHENG_TIME_SOUND, true);
		}else{
			saveZhengTimeFlag(context, true);
		}
		return result;
	}
	public static void saveLowPowerFlag(Context context,boolean flag){
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = share.edit();
		// Stored with putBoolean, so it must be read with getBoolean; reading it with getString
		// would throw ClassCastException.
		editor.putBoolean(LOW_POWER_SOUND, flag);
		editor.commit();
	}
	public static void saveZhengTimeFlag(Context context,boolean flag){
		SharedPreferences share = context.getSharedPreferences(USER_DATA,Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(ZHENG_TIME_SOUND, flag);
		editor.commit();
	}
}
