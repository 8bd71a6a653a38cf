package com.meltavex.mobile.x2.core.db;

/**
 * One table of a BaseDB; its name comes from the @Table annotation of the subclass.
 */
public class BaseDBTable {
	protected BaseDB mDatabase;

	public BaseDBTable(BaseDB database) {
		this.mDatabase = database;
	}

	public BaseDB getDatabase() {
		return mDatabase;
	}

	public String getTableName() {
		// A subclass without @Table throws NullPointerException here.
		return getClass().getAnnotation(Table.class).TableName();
	}
}
