/*
 * Lists the column names of the image table, each with a @Column annotation whose defineType is
 * built from DatabaseTypeConstant values.
 */
package com.meltavex.mobile.x2.db.table;

import com.meltavex.mobile.x2.core.db.Column;
import com.meltavex.mobile.x2.core.db.DatabaseColumn;
import com.meltavex.mobile.x2.core.db.DatabaseTypeConstant;

/**
 * The columns ImageModel's ORM fields map to.
 */
public interface ImageColumn extends DatabaseColumn {
	/**
	 * The two constants are joined with a space, so the key marker follows the type in one
	 * definition string.
	 */
	@Column(defineType = DatabaseTypeConstant.INT + " " + DatabaseTypeConstant.PRIMARY)
	public static final String _ID = "_id";
	@Column(defineType = DatabaseTypeConstant.TEXT)
	public static final String IMAGE_URL = "image_url";
	@Column(defineType = DatabaseTypeConstant.INT)
	public static final String IMAGE_WIDTH = "image_width";
	@Column(defineType = DatabaseTypeConstant.INT)
	public static final String IMAGE_HEIGHT = "image_height";
	/**
	 * The two time columns use LONG, while the size, count and dimension columns use INT.
	 */
	@Column(defineType = DatabaseTypeConstant.LONG)
	public static final String IMAGE_CREATE_TIME = "image_create_time";
	@Column(defineType = DatabaseTypeConstant.LONG)
	public static final String IMAGE_MODIFIED_TIME = "image_modified_time";
	@Column(defineType = DatabaseTypeConstant.TEXT)
	public static final String IMAGE_PATH = "image_path";
	@Column(defineType = DatabaseTypeConstant.INT)
	public static final String IMAGE_FILESIZE = "image_filesize";
	@Column(defineType = DatabaseTypeConstant.INT)
	public static final String IMAGE_COUNTER = "image_counter";
}
