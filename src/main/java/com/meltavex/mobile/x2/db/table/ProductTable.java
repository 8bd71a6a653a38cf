/*
 * Declares the product table: @Table links product_table with the ProductColumn constants and the
 * ProductDao class, and the constructor passes the owning database to the base class.
 */
package com.meltavex.mobile.x2.db.table;

import com.meltavex.mobile.x2.core.db.BaseDB;
import com.meltavex.mobile.x2.core.db.BaseDBTable;
import com.meltavex.mobile.x2.core.db.Table;
import com.meltavex.mobile.x2.db.dao.ProductDao;

@Table(TableName = ProductTable.TABLE_NAME, TableColumns = ProductColumn.class, DAO = ProductDao.class)
public class ProductTable extends BaseDBTable {
	public static final String TABLE_NAME = "product_table";
	
	public ProductTable(BaseDB database) {
		super(database);
	}
}
