/*
 * Enables the application cache on the WebSettings passed in by the caller.
 */
package cn.solvirix.zhuanbao.utils;

import android.webkit.WebSettings;

public class WebSetting {
	public static void setWebSettingsAppCacheEnabled(WebSettings webSetting){
		webSetting.setAppCacheEnabled(true);
	}
}
