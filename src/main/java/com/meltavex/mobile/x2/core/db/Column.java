/*
 * Field annotation holding a column's SQL type definition, kept at runtime for reflective reading.
 */
package com.meltavex.mobile.x2.core.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String defineType();
}
