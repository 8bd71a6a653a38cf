/*
 * Shared constants for the rest of the program: thread counts, HTTP timeouts in milliseconds, push
 * and polling rates, a preference file name, a package name and a log switch.
 */
package cn.solvirix.zhuanbao.utils;

public interface Config {

	int TEXT_THREAD_NUM = 3;

	int IMG_THREAD_NUM = 3;

	int HTTP_POST_TEXT_TIMEOUT = 60000;

	int HTTP_POST_BIN_TIMEOUT = 90000;

	int HTTP_POST_IMAGE_TIMEOUT = 80000;

	int PUSH_RATE_ON_BACKGROUND = 5;// 后台分钟计数

	int PUSH_RATE_ON_SCREEN_ON = 1;// 单次计数
	
	int PUSH_RATE_ON_SCREEN_OFF = 8;// 四次计数分钟数

	int PUSH_RATE_OFF_BACKGROUND = 20;// 后台分钟计数

	int CONTACT_SYNC_TIMEOUT = 30000;

	int NEWS_PUSH_SLEEP = 60000;

	int NEWS_PUSH_INTERVAL = 5000;

	String PREF = "MY_PREF";

	String RENREN_PKG_NAME = "com.meltavex.mobile.android";
	
	/**
	 * 60*60*1000 = 3,600,000 ms, one hour; the interval below is 60*1000 = 60,000 ms, one minute.
	 */
	int UPLOAD_ACTION_LOG_INTERVAL = 60*60*1000;
	
	int ENQUIRE_MESSAGE_INTERVAL = 60*1000;

	boolean SHOW_LOG_MODE = false;
}
