package com.meltavex.mobile.x2.core.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Access to one table; subclasses add their own queries.
 */
public class BaseDAO implements DAO {
	protected BaseDBTable mTable;
	protected Insert mInsert;

	public BaseDAO(BaseDBTable table) {
		this.mTable = table;
		this.mInsert = new Insert(this);
	}

	public String getTableName() {
		return mTable.getTableName();
	}

	public SQLiteDatabase getReadableDatabase() {
		// SQLiteOpenHelper keeps the opened database, so calling this per operation does not
		// reopen it.
		return mTable.getDatabase().getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return mTable.getDatabase().getWritableDatabase();
	}

	/**
	 * Deletes the rows the where clause selects; null deletes every row. Returns the number of
	 * rows deleted.
	 */
	public int delete2(String where) {
		// The clause is used as raw SQL with no bound arguments, so any values in it must already
		// be quoted.
		return getWritableDatabase().delete(getTableName(), where, null);
	}

	public static class Insert extends Sql {

		public Insert(BaseDAO dao) {
			super(dao);
		}

		/**
		 * Returns the new row id, or -1 when the row is refused (for example by a UNIQUE column).
		 */
		public long insert(ContentValues values) {
			// No null-column hack is passed, so empty values are refused and also give -1.
			return mDao.getWritableDatabase().insert(mDao.getTableName(), null, values);
		}
	}
}
