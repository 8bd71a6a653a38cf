/*
 * Wraps one private preferences file. Each put or remove opens its own editor and commits
 * synchronously, so the write reaches disk before the call returns, and the boolean result is
 * ignored. Getters return the default when the key is absent.
 */
package cn.solvirix.zhuanbao.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in the "zhuanbao" preferences file.
 */
public class ZbSharedPreferences {
	private SharedPreferences mPreferences;

	public ZbSharedPreferences(Context context) {
		mPreferences = context.getSharedPreferences("zhuanbao", Context.MODE_PRIVATE);
	}

	public void putIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void putStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public String getStringValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public long getLongValue(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
