package com.meltavex.mobile.x2.core.db;

import android.database.Cursor;

/**
 * A query on the DAO's table; the subclass turns the cursor into its result.
 */
public abstract class Query extends Sql {

	public Query(BaseDAO dao) {
		super(dao);
	}

	/**
	 * Called with the cursor of the query; the cursor is closed after it returns.
	 */
	public abstract Object wrapData(Cursor cursor);

	public Object query(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String orderBy) {
		Cursor cursor = null;
		try {
			// There is no HAVING clause: it is always null.
			cursor = mDao.getReadableDatabase().query(mDao.getTableName(), columns,
					selection, selectionArgs, groupBy, null, orderBy);
			// wrapData must not keep the cursor; it is closed even when wrapData throws.
			return wrapData(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public <T> T query(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String orderBy, Class<T> clazz) {
		// A result of another type throws ClassCastException; null passes through.
		return clazz.cast(query(columns, selection, selectionArgs, groupBy, orderBy));
	}
}
