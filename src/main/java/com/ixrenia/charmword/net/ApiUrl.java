/*
 * Central table of backend addresses and request parameter names. DOMAIN is read once from a
 * system property when the class loads, and the two full URLs are built from it at that moment, so
 * changing the property afterwards does not move them.
 */
package com.ixrenia.charmword.net;

public class ApiUrl {
	// The backend's root; the system property charmword.domain points it elsewhere.
	public static final String DOMAIN = System.getProperty("charmword.domain", "http://203.0.113.1:86/");
	
	public static final String GET_DEFAULT_IMAGE = DOMAIN + "picture_server/default_image/default_user.png"; // 默认图片
	
	public static final String DOWNLOAD_2048_APK = DOMAIN + "app_download/app/game2048.apk";
	
	/**
	 * These action paths hold no host, unlike the two constants above that are prefixed with
	 * DOMAIN, so code using them has to supply the base itself.
	 */
	public static final String REVIEW_COUNT_POST = "charmword/addReviewUser.action"; // 互动上传
	
	public static final String GET_RANK = "charmword/getTopListReview.action"; // 互动排行榜接口
	
	public static final String GET_SHAKE = "charmword/getShake.action"; // 摇一摇接口
	
	public static final String USER_REGISTER = "charmword/addUser.action"; // 注册
	
	public static final String USER_LOGIN = "charmword/loginUser.action"; // 登录
	
	public static final String USER_UPLOAD_AVATAR = "charmword/upload.action"; // 上传头像
	
	public static final String GET_AROUND = "charmword/getAround.action"; // 附近用户
	
	public static final String FEEDBACK = "charmword/feedbackUser.action"; // 意见反馈
	
	/**
	 * Parameter key names used by ApiUtil when it fills the request map; they are mutable statics,
	 * so reassigning one renames that key for every later request.
	 */
	public static String mid = "mid";
	public static String imei = "imei";
	public static String m_ver = "mobileVS";
	public static String s_ver = "androidVS";
	public static String pass = "pass";

	public static String versionName = "versionname"; // 版本名称
	public static String versionCode = "versioncode"; // 版本号
}
