/*
 * Caches downloaded images as files plus rows in the pic table, all through the content resolver.
 * The key is String.valueOf(link.hashCode()). saveImage inserts a row, then writes the bytes
 * through the provider's openFile. getImageData finds the row by key and reads the file back.
 * onAppDestory sums the stored sizes and clears everything when over the limit or when the
 * exit-clean preference is set. Most methods do nothing unless Variables.context is set.
 */
package cn.solvirix.zhuanbao.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.solvirix.zhuanbao.model.PicModel;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.Variables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

public class PicDAO implements DAO {
	
	BaseProvider.DatabaseHelper dbHelper;

	/**
	 * Adds up the "size" column across all rows. For example, 400000 + 400000 + 300000 = 1100000
	 * exceeds 1048576, so a clear starts. Any exception is swallowed and the cursor is still
	 * closed.
	 */
	public void onAppDestory(final Context context, boolean killProcess) {
		Variables.showToast = false;
		Cursor picdbCursor = null;
		long totalImgSize = 0;
		Variables.firstRun = false;

		try {
			picdbCursor = context.getContentResolver().query(PicModel.getInstance().getUri(), new String[] { "size" }, null, null, null);
			if (picdbCursor != null && picdbCursor.moveToFirst()) {
				int sizeColumn = picdbCursor.getColumnIndexOrThrow("size");
				do {
					long thisImgSize = picdbCursor.getLong(sizeColumn);
					totalImgSize = totalImgSize + thisImgSize;
				} while (picdbCursor.moveToNext());
			}

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			boolean bt_on_exit_clean_cache = preferences.getBoolean("bt_on_exit_clean_cache", false);

			if (totalImgSize > IMG_STORE_MAX_LIMIT || bt_on_exit_clean_cache) {

				// Clearing runs on its own thread, so this method returns without waiting, and
				// clearPicStore's result is discarded.
				Thread clearThread = new Thread() {
					public void run() {
						clearPicStore(context);
					}
				};

				clearThread.start();
			}

			dbHelper = null;
		} catch (Exception e) {
		} finally {
			if (picdbCursor != null) {
				picdbCursor.close();
			}
		}

	}

	/**
	 * 清空图片缓存
	 * @param context
	 * @return
	 */
	public boolean clearPicStore(Context context) {
		// Works in three steps: it deletes each file named in "_data", then the entries of the
		// external PicStore directory and the directory itself, then every pic row. Any exception
		// returns false; if it comes before the last step, the rows remain.
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(PicModel.getInstance().getUri(), new String[] { "_data" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int fullpsthColumn = cursor.getColumnIndexOrThrow("_data");
				do {
					String imgPate = cursor.getString(fullpsthColumn);
					File file = new File(imgPate);
					file.delete();

				} while (cursor.moveToNext());
			}
			// SD卡可用时清空SD卡中的图片存储目录
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String savePath = Environment.getExternalStorageDirectory() + "/PicStore/";
				File savedir = new File(savePath);
				File fsa[] = null;
				if ((fsa = savedir.listFiles()) != null && fsa.length > 0) {
					for (int i = 0; i < fsa.length; i++) {
						fsa[i].delete();
					}
				}
				// File.delete removes a directory only when it is empty, so this succeeds only if
				// every entry above was deleted.
				savedir.delete();
			}

			context.getContentResolver().delete(PicModel.getInstance().getUri(), null, null);
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 获取已缓存图片数量
	 * @param ctx
	 * @return
	 */
	public int getPicCount(Context ctx) {
		// Returns the number of pic rows, or 0 when the cursor is null or empty.
		Cursor cursor = ctx.getContentResolver().query(PicModel.getInstance().getUri(), new String[] { "_data" }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					return cursor.getCount();
				else
					return 0;
			} finally {
				cursor.close();
			}
		}
		return 0;
	}

	public void delUnrelatedImgData(String link) {
		if (Variables.context != null) {
			// The key goes into the selection unquoted, for example "url = -12345". The link must
			// be non-null.
			Variables.context.getContentResolver().delete(PicModel.getInstance().getUri(), "url" + " = " + link.hashCode(), null);
		}
	}

	/**
	 * 获取已存储图片信息
	 * @param cacheHashSet 缓存HASH
	 */
	public void setImageCacheKey(final HashSet<String> cacheHashSet) {
		// The set is filled on a background thread, so it may still be empty or partly filled when
		// this returns. Each key is the int "url" value turned into a string, matching the
		// String.valueOf(link.hashCode()) keys that saveImage writes.
		Thread cachePool = new Thread() {
			public void run() {
				if (null != Variables.context) {
					Cursor picdbCursor = null;
					try {
						picdbCursor = Variables.context.getContentResolver().query(PicModel.getInstance().getUri(), null, null, null, null);
						if (picdbCursor != null && picdbCursor.moveToFirst()) {
							int columnIndex = picdbCursor.getColumnIndex("url");
							do {
								cacheHashSet.add(String.valueOf(picdbCursor.getInt(columnIndex)));
							} while (picdbCursor.moveToNext());
						}
					} catch (Exception e) {
					} finally {
						if (picdbCursor != null)
							picdbCursor.close();
					}

				}

			}
		};
		cachePool.start();
	}

	/**
	 * 读取缓存图片的二进制数据
	 * @param link
	 * @return
	 * @throws FileNotFoundException
	 */
	public byte[] getImageData(String link) throws FileNotFoundException {
		// Returns null when Variables.context is unset, no row matches, or the read fails. When
		// several rows match, ordering by "_id" ascending picks the oldest.
		byte imageData[] = null;
		String[] DB_COLUMN = { "url", "_data", "_id" };
		Cursor cursor = null;
		if (Variables.context != null)
			try {
				cursor = Variables.context.getContentResolver().query(PicModel.getInstance().getUri(), DB_COLUMN, "url" + " = \'" + link.hashCode() + "\'", null, "_id" + " ASC");
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex("_id");
					int imgID = cursor.getInt(columnIndex);
					// The file is opened through the provider's row URI, which goes to openFile
					// with the PIC_ID code. The stream is closed once it is read.
					InputStream fis = Variables.context.getContentResolver().openInputStream(Uri.withAppendedPath(PicModel.getInstance().getUri(), String.valueOf(imgID)));
					try (fis) {
						imageData = Methods.toByteArray(fis);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} finally {
				if (cursor != null)
					cursor.close();
			}

		return imageData;

	}

	/**
	 * 保存图片到SD卡并将信息保存到数据库
	 * 
	 */
	public boolean saveImage(byte[] imgbyte, String link) {
		// The link must be non-null. With external storage mounted and a link hash of 98765, the
		// path is "<external>/PicStore/98765". An existing file there is reused.
		String cacheKey = String.valueOf(link.hashCode());
		
		if (Variables.context == null) {
			return false;
		}
		String savePath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory() + "/PicStore/";
			savePath = savePath + cacheKey;
			File savedir = new File(Environment.getExternalStorageDirectory() + "/PicStore/");
			if (!savedir.exists())
				savedir.mkdir();
			File saveFile = new File(savePath);
			if (!saveFile.exists()) {
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					// If the file cannot be created, the image goes to internal app storage under
					// the same key.
					savePath = Variables.context.getFilesDir().getAbsolutePath() + "/" + cacheKey;
				}
			}
		} else {
			savePath = Variables.context.getFilesDir().getAbsolutePath() + "/" + cacheKey;
		}

		ContentValues values = new ContentValues();
		values.put("url", cacheKey);
		values.put("_data", savePath);
		values.put("size", imgbyte.length);

		// Locking on the shared context makes concurrent saves run one at a time. "rwt" truncates
		// any older contents of a reused file before writing.
		synchronized (Variables.context) {
			Uri imgUri = Variables.context.getContentResolver().insert(PicModel.getInstance().getUri(), values);
			try {
				OutputStream ops = Variables.context.getContentResolver().openOutputStream(imgUri, "rwt");
				try (ops) {
					ops.write(imgbyte);
				}
			} catch (FileNotFoundException e) {
				// Only a failure to open the file removes the row just inserted; a write failure
				// leaves the row in place.
				Variables.context.getContentResolver().delete(imgUri, null, null);
				return false;
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

}
