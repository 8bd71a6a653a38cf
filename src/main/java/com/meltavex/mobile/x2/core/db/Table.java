/*
 * Runtime, inherited type annotation tying a table class to its table name, column-constant
 * interface and DAO class.
 */
package com.meltavex.mobile.x2.core.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {
	Class DAO();

	Class TableColumns();

	String TableName();
}
