/*
 * Base for column-constant interfaces, offering a row-count expression that can be used as a
 * select column.
 */
package com.meltavex.mobile.x2.core.db;

/*
 * constants
 */
public interface DatabaseColumn {
	public static final String COUNT = "count(1)";
}
