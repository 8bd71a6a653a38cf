package com.meltavex.mobile.x2.core.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * Used to mark column of a bean
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ORM {
	/*
	 * ORMType
	 */
	int columnType() default 0;

	// When false, the field is presumably left out of inserts.
	boolean isInsert() default true;

	/* property only can be assigned to fields
		whose field type is one of List,Array;
		and the deepest class must be one of primitives,String,custom(specified bean)*/
	Class iteratorClass() default Object.class;
	
	/* mappingColumn only can be assigned to fields
		which columnType is NORMAL,and can't be assigned
		to fields with COLUMN type*/
	String mappingColumn() default "";
}
