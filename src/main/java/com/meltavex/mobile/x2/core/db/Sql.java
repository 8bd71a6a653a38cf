/*
 * Base for SQL operation objects, holding the DAO they run against.
 */
package com.meltavex.mobile.x2.core.db;

public abstract class Sql {
	public BaseDAO mDao = null;

	public Sql(BaseDAO dao) {
		this.mDao = dao;
	}
}
