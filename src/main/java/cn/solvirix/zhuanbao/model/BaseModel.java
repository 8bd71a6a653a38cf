/*
 * Base for the table descriptions: a subclass names its table and gives its create SQL. query,
 * insert, update and delete run on the database from the given helper. For row URIs, query, update
 * and delete add an _id limit. insert ignores the URI it is given, and the Context parameter is
 * not read by these methods.
 */
package cn.solvirix.zhuanbao.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * One table behind BaseProvider. Its URI is content://com.meltavex.mobile.base/tableName; a row
 * URI (tableName/n) limits every operation to the row with _id = n.
 */
public abstract class BaseModel {
	private static final String AUTHORITY = "com.meltavex.mobile.base";

	/**
	 * Inserted unquoted into SQL and used as the URI path segment.
	 */
	public String tableName;

	protected BaseModel(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Must be able to run more than once (CREATE TABLE IF NOT EXISTS).
	 */
	public abstract String getCreateSql();

	public Uri getUri() {
		return Uri.parse("content://" + AUTHORITY + "/" + tableName);
	}

	private static boolean isRowUri(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	private static String rowSelection(Uri uri, String selection) {
		if (!isRowUri(uri)) {
			return selection;
		}
		if (TextUtils.isEmpty(selection)) {
			return "_id = ?";
		}
		// For pic/5 with selection "size > ?", this gives "_id = ? AND (size > ?)". The
		// parentheses keep an OR in the caller's selection from escaping the _id limit.
		return "_id = ? AND (" + selection + ")";
	}

	private static String[] rowSelectionArgs(Uri uri, String[] selectionArgs) {
		if (!isRowUri(uri)) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		// The id goes first to match the _id placeholder at the start of rowSelection. For pic/5
		// with args ["100"], this gives ["5", "100"].
		args[0] = uri.getLastPathSegment();
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, SQLiteOpenHelper dbHelper, Context context) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db.query(tableName, projection, rowSelection(uri, selection),
				rowSelectionArgs(uri, selectionArgs), null, null, sortOrder);
	}

	public String getType(Uri uri) {
		if (isRowUri(uri)) {
			return "vnd.android.cursor.item/" + tableName;
		}
		return "vnd.android.cursor.dir/" + tableName;
	}

	/**
	 * Returns the row URI of the new row, or null when the insert failed.
	 */
	public Uri insert(Uri uri, ContentValues values, SQLiteOpenHelper dbHelper, Context context) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(tableName, null, values);
		if (rowId < 0) {
			return null;
		}
		// Built from the table URI, so even a row URI passed in yields tableName/newId.
		return ContentUris.withAppendedId(getUri(), rowId);
	}

	/**
	 * Inserts all rows in one transaction and returns how many were inserted.
	 */
	public int bulkInsert(Uri uri, ContentValues[] values, SQLiteOpenHelper dbHelper, Context context) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues each : values) {
				// Rows that fail are skipped and not counted; the rows that succeed are still
				// committed.
				if (db.insert(tableName, null, each) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs, SQLiteOpenHelper dbHelper,
			Context context) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(tableName, rowSelection(uri, selection), rowSelectionArgs(uri, selectionArgs));
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs,
			SQLiteOpenHelper dbHelper, Context context) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update(tableName, values, rowSelection(uri, selection),
				rowSelectionArgs(uri, selectionArgs));
	}
}
