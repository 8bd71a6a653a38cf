package com.meltavex.mobile.x2.core.db;

public interface DatabaseTypeConstant {
	public static final String TEXT = "TEXT";
	public static final String CHAR = "CHAR";
	/**
	 * INT maps to "INTEGER", not "INT", so PRIMARY KEY after it makes an integer primary key.
	 */
	public static final String INT = "INTEGER";
	/**
	 * SQLite has no LONG type; this string is passed through as it is.
	 */
	public static final String LONG = "LONG";
	public static final String BLOB = "BLOB";

	public static final String PRIMARY = "PRIMARY KEY";

	/*
	 * Pay attention here, only primary key or primary key_unique can have
	 * autoincrement
	 */
	public static final String UNIQUE = "UNIQUE";
}
