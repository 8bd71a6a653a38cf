package com.meltavex.mobile.x2.core.orm;

/*
 * Used to record the type of field marked with ORM annotation.
 */
public interface ORMType {
	/*
	 * A plain field like common column, and cannot be assigned with iteratorClass.
	 */
	int NORMAL_COLUMN = 0;
	
	/*
	 * List,Array,or other Iterator wrappers
	 */
	int ITERATOR = 1;
	
	/*
	 * Custom bean
	 */
	int CLASS = 2;
}
