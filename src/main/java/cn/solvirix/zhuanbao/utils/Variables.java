package cn.solvirix.zhuanbao.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局变量
 */
public class Variables {
	/** The application context, set by MyApplication and cleared by MainActivity.clear. */
	public static Context context;

	/** The one toast that Methods.showToast reuses. */
	public static Toast gToast;

	public static boolean firstRun = true;

	/** While false, Methods.showToast shows nothing. */
	public static boolean showToast = true;

	/** Screen size in pixels as "width*height", sent with every request. */
	public static String screenInfo;
}
