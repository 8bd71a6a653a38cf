package com.meltavex.mobile.x2.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds every table listed in the @Database annotation of the subclass, together with the DAO
 * named in each table's @Table annotation, and registers that DAO with the factory.
 */
public class BaseDB extends SQLiteOpenHelper {

	/**
	 * Filled in the constructor, before SQLiteOpenHelper can call onCreate or onUpgrade on the
	 * first database open.
	 */
	private List<BaseDBTable> mTables = new ArrayList<BaseDBTable>();

	public BaseDB(Context context, String name, int version, DAOFactory factory) {
		super(context, name, null, version);
		Database database = getClass().getAnnotation(Database.class);
		// Without @Database no table is built and onCreate creates nothing.
		if (database == null) {
			return;
		}
		for (Class<?> tableClass : database.tables()) {
			try {
				// The table class needs a public constructor taking BaseDB, its DAO a public one
				// taking BaseDBTable; a table without @Table fails below.
				BaseDBTable table = (BaseDBTable) tableClass.getConstructor(BaseDB.class).newInstance(this);
				Table info = tableClass.getAnnotation(Table.class);
				DAO dao = (DAO) info.DAO().getConstructor(BaseDBTable.class).newInstance(table);
				mTables.add(table);
				factory.registorDAO(tableClass, dao);
			} catch (Exception e) {
				// Any failure stops the whole database from being built.
				throw new RuntimeException("cannot build table " + tableClass.getName(), e);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (BaseDBTable table : mTables) {
			db.execSQL(getCreateSql(table));
		}
	}

	/**
	 * Keeps no data: every table is dropped and created again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (BaseDBTable table : mTables) {
			db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
		}
		onCreate(db);
	}

	/**
	 * One column for each constant of the table's columns class that carries @Column, written as
	 * the constant's value followed by its defineType.
	 */
	private String getCreateSql(BaseDBTable table) {
		Table info = table.getClass().getAnnotation(Table.class);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(info.TableName()).append(" (");
		boolean first = true;
		// The @Column fields must be public static; column order follows getFields(), which Java
		// leaves unspecified.
		for (Field field : info.TableColumns().getFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			try {
				if (!first) {
					sql.append(", ");
				}
				// For example a constant "name" with defineType "TEXT" gives "CREATE TABLE IF NOT
				// EXISTS t (name TEXT)".
				sql.append(field.get(null)).append(" ").append(column.defineType());
				first = false;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		sql.append(")");
		return sql.toString();
	}
}
