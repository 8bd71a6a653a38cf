package cn.solvirix.zhuanbao.base.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import cn.solvirix.zhuanbao.data.sharedpreferences.ZbSharedPreferences;
import cn.solvirix.zhuanbao.utils.Variables;

import com.meltavex.mobile.x2.db.X2DB;

/**
 * Holds the signed-in session in memory; onCreate restores it from the stored keys that
 * MainActivity.logout removes.
 */
public class MyApplication extends Application {
	public static String token;
	public static long taobaoUserId;
	public static String nick;
	/**
	 * Empty rather than null when no user id is stored, matching the default read in onCreate.
	 */
	public static String userId = "";
	/** Runs posted work on the main thread. */
	public static Handler applicationHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Tied to the main looper so that worker threads can post toasts and other UI work through
		// it.
		applicationHandler = new Handler(Looper.getMainLooper());
		Variables.context = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width and height in pixels, for example "480*800".
		Variables.screenInfo = dm.widthPixels + "*" + dm.heightPixels;

		ZbSharedPreferences sp = new ZbSharedPreferences(this);
		token = sp.getStringValue("user_token", null);
		// 0 when no taobao user id has been stored.
		taobaoUserId = sp.getLongValue("taobao_user_id", 0);
		nick = sp.getStringValue("user_nick", null);
		userId = sp.getStringValue("user_id", "");

		// Building the database registers each table's DAO with DAOFactoryImpl.
		new X2DB(this);
	}
}
