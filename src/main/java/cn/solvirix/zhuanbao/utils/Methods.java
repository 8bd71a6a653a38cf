package cn.solvirix.zhuanbao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.solvirix.zhuanbao.MainActivity;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.data.database.DAOFactory;
import cn.solvirix.zhuanbao.data.database.PicDAO;
import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.exception.NotFoundDAOException;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 公用方法
 */
public class Methods {

	public static boolean noError(INetRequest req, JsonObject obj) {
		return noError(req, obj, true);
	}

	/**
	 * False for no reply or a reply whose rspcode is not 0; then its rspmsg is toasted when
	 * showError is true.
	 */
	public static boolean noError(INetRequest req, JsonObject obj, boolean showError) {
		// No reply is false without any toast.
		if (obj == null) {
			return false;
		}
		// checkError returning true means the reply has no error.
		if (ServiceProvider.checkError(obj)) {
			return true;
		}
		String msg = ServiceProvider.getErrorMessage(obj);
		if (showError && !TextUtils.isEmpty(msg)) {
			showToast(msg, true);
		}
		return false;
	}

	/**
	 * Shows text in the shared toast on the main thread, long when isLong; nothing while
	 * Variables.showToast is false.
	 */
	public static void showToast(final String text, final boolean isLong) {
		// Checked when called, not when the posted toast runs.
		if (!Variables.showToast) {
			return;
		}
		// Posted to the main looper, so callers on HTTP worker threads can use it.
		MyApplication.applicationHandler.post(new Runnable() {
			@Override
			public void run() {
				if (Variables.context == null) {
					return;
				}
				int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				// One toast is shared: a new message replaces the text of the one on show instead
				// of queueing after it.
				if (Variables.gToast == null) {
					Variables.gToast = Toast.makeText(Variables.context, text, duration);
				} else {
					Variables.gToast.setText(text);
					Variables.gToast.setDuration(duration);
				}
				Variables.gToast.show();
			}
		});
	}

	/**
	 * 退出对话框: 确定 cleans up the picture store and the session in memory, finishes and ends
	 * the process, so that a new start runs MyApplication.onCreate again.
	 */
	public static AlertDialog createDialog(final Activity activity, String message) {
		return new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A missing picture DAO is only printed; the exit still goes on.
						try {
							((PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC))
									.onAppDestory(activity, false);
						} catch (NotFoundDAOException e) {
							e.printStackTrace();
						}
						MainActivity.clear();
						activity.finish();
						// Ending the process also resets the static session fields in
						// MyApplication.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	/**
	 * 用浏览器打开url
	 */
	public static void callBrowser(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Throws ActivityNotFoundException when no app can open the url.
		activity.startActivity(intent);
	}

	/**
	 * Decodes picture bytes; null when they are no picture.
	 */
	public static Bitmap createImage(Object caller, byte[] data) {
		// Null data throws NullPointerException at data.length.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			logInfo(caller, "createImage: not a picture");
		}
		return bitmap;
	}

	/**
	 * Logs only when Config.SHOW_LOG_MODE is on; the tag is the caller's class name or the
	 * given string.
	 */
	public static void logInfo(Object caller, String msg) {
		if (Config.SHOW_LOG_MODE) {
			// A null caller throws NullPointerException here, but only while logging is on.
			String tag = caller instanceof String ? (String) caller : caller.getClass().getSimpleName();
			Log.i(tag, msg);
		}
	}

	/**
	 * Reads the stream to its end; the stream is left open.
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks and holds the whole stream in memory, so very large replies
		// cost that much.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
