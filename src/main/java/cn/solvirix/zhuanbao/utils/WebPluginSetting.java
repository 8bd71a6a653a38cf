/*
 * Turns plugins on in the WebSettings object that the caller passes in.
 */
package cn.solvirix.zhuanbao.utils;

import android.webkit.WebSettings;

public class WebPluginSetting {
	public static void setWebSettingsAppPluginState(WebSettings webSetting){
		webSetting.setPluginState(WebSettings.PluginState.ON);
	}
}
