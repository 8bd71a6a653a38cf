package com.meltavex.mobile.x2.core.orm;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * Copies the fields marked with @ORM (plain columns with a mappingColumn) between a bean and a
 * cursor row or ContentValues.
 */
public class ORMUtil {
	private static ORMUtil sInstance = new ORMUtil();

	private ORMUtil() {
	}

	public static ORMUtil getInstance() {
		return sInstance;
	}

	private static String getMappingColumn(Field field) {
		ORM orm = field.getAnnotation(ORM.class);
		// Only plain columns with a non-empty mapping column are copied.
		if (orm == null || orm.columnType() != ORMType.NORMAL_COLUMN || orm.mappingColumn().length() == 0) {
			return null;
		}
		return orm.mappingColumn();
	}

	/**
	 * Fills obj from the cursor's current row. Columns missing from the cursor, and NULL values of
	 * primitive fields, leave the field as it is.
	 */
	public void ormQuery(Class<?> clazz, Object obj, Cursor cursor) {
		// Only fields declared by clazz itself are copied, none from its superclasses.
		for (Field field : clazz.getDeclaredFields()) {
			String column = getMappingColumn(field);
			if (column == null) {
				continue;
			}
			int index = cursor.getColumnIndex(column);
			if (index < 0) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			try {
				// String and byte[] are set before the NULL check, so a NULL value makes them
				// null.
				if (type == String.class) {
					field.set(obj, cursor.getString(index));
				} else if (type == byte[].class) {
					field.set(obj, cursor.getBlob(index));
				} else if (cursor.isNull(index)) {
					continue;
				} else if (type == int.class || type == Integer.class) {
					field.set(obj, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(obj, cursor.getLong(index));
				} else if (type == boolean.class || type == Boolean.class) {
					// Booleans are read as 0 or 1, matching how ContentValues stores them.
					field.set(obj, cursor.getInt(index) != 0);
				} else if (type == float.class || type == Float.class) {
					field.set(obj, cursor.getFloat(index));
				} else if (type == double.class || type == Double.class) {
					// Fields of any other type are left as they are.
					field.set(obj, cursor.getDouble(index));
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Puts every field of obj whose @ORM allows insert into values under its mapping column.
	 */
	public void ormInsert(Class<?> clazz, Object obj, ContentValues values) {
		for (Field field : clazz.getDeclaredFields()) {
			String column = getMappingColumn(field);
			if (column == null || !field.getAnnotation(ORM.class).isInsert()) {
				continue;
			}
			field.setAccessible(true);
			Object value;
			try {
				value = field.get(obj);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// A null field is written as NULL rather than left out of the insert.
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof String) {
				values.put(column, (String) value);
			} else if (value instanceof byte[]) {
				values.put(column, (byte[]) value);
			} else if (value instanceof Integer) {
				values.put(column, (Integer) value);
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Boolean) {
				values.put(column, (Boolean) value);
			} else if (value instanceof Float) {
				values.put(column, (Float) value);
			} else if (value instanceof Double) {
				// Values of any other type are not put at all.
				values.put(column, (Double) value);
			}
		}
	}
}
