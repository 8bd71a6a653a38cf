/*
 * Runtime type annotation listing a database's table classes; because it is @Inherited, subclasses
 * of the annotated class also carry it.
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
public @interface Database {
	/*
	 * Class[] extends BaseDBTable
	 */
	Class[] tables();
}
