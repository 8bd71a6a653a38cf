/*
 * Declares the image table: @Table links its table name, ImageColumn constants and ImageDAO class,
 * and the constructor passes the owning database to the base class.
 */
package com.meltavex.mobile.x2.db.table;

import com.meltavex.mobile.x2.core.db.BaseDB;
import com.meltavex.mobile.x2.core.db.BaseDBTable;
import com.meltavex.mobile.x2.core.db.Table;
import com.meltavex.mobile.x2.db.dao.ImageDAO;

@Table(TableName = ImageTable.TABLE_NAME, TableColumns = ImageColumn.class, DAO = ImageDAO.class)
public class ImageTable extends BaseDBTable {
	public static final String TABLE_NAME = "renren_image_table";
	
	public ImageTable(BaseDB database) {
		super(database);
	}
}
