/*
 * Each call to test runs one check live, and no result is kept. The constants are distinct powers
 * of two, but test compares against exactly one of them, so a combined value such as 3
 * (ROM_TOO_OLD | NO_FLASH_PLAYER) falls to default and returns false.
 */
package cn.solvirix.zhuanbao.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * 检测手机能否播放网页Flash视频. test(bit) is true when the check of that bit fails.
 */
public class FlashChecker {
	/** 系统版本低于2.2 */
	public static final int ROM_TOO_OLD = 1;
	/** 没有安装Adobe Flash Player */
	public static final int NO_FLASH_PLAYER = 2;
	/** 当前内存过低 */
	public static final int LOW_MEMORY = 4;
	/** 读取系统内存大小失败 */
	public static final int MEMORY_UNKNOWN = 8;
	/** CPU不是Flash Player要求的ARMv7 */
	public static final int CPU_UNSUPPORTED = 16;
	/** 系统的WebView已不支持插件(4.3起) */
	public static final int NO_PLUGIN_SUPPORT = 32;

	private Context mContext;

	public FlashChecker(Context context) {
		mContext = context;
	}

	public boolean test(int bit) {
		switch (bit) {
		case ROM_TOO_OLD:
			return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
		case NO_FLASH_PLAYER:
			try {
				// Only whether the package is installed matters; a missing package throws
				// NameNotFoundException, which means the check fails.
				mContext.getPackageManager().getPackageInfo("com.adobe.flashplayer", 0);
				return false;
			} catch (PackageManager.NameNotFoundException e) {
				return true;
			}
		case LOW_MEMORY:
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
			// The system's low-memory flag as reported at the moment of the call.
			return info.lowMemory;
		case MEMORY_UNKNOWN:
			return !readsTotalMemory();
		case CPU_UNSUPPORTED:
			return !Arrays.asList(Build.SUPPORTED_ABIS).contains("armeabi-v7a");
		case NO_PLUGIN_SUPPORT:
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
		default:
			return false;
		}
	}

	/**
	 * True when the system's total memory can be read from /proc/meminfo.
	 */
	private boolean readsTotalMemory() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = reader.readLine();
			// Only the first line is read; the check passes only if that line begins with
			// MemTotal, and an empty file fails.
			return line != null && line.startsWith("MemTotal");
		} catch (IOException e) {
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
