/*
 * Column names of the product table. Each constant's @Column gives its SQL type, built by joining
 * a type and an optional constraint with a space; for example, INT + PRIMARY gives "INTEGER
 * PRIMARY KEY".
 */
package com.meltavex.mobile.x2.db.table;

import com.meltavex.mobile.x2.core.db.Column;
import com.meltavex.mobile.x2.core.db.DatabaseColumn;
import com.meltavex.mobile.x2.core.db.DatabaseTypeConstant;

public interface ProductColumn extends DatabaseColumn {
	@Column(defineType = DatabaseTypeConstant.INT + " " + DatabaseTypeConstant.PRIMARY)
	public static final String _ID = "_id";
	/**
	 * UNIQUE keeps product_id values distinct, so ProductDao's product_id filters match at most
	 * one row.
	 */
	@Column(defineType = DatabaseTypeConstant.LONG + " " + DatabaseTypeConstant.UNIQUE)
	public static final String PRODUCT_ID = "product_id";
	@Column(defineType = DatabaseTypeConstant.TEXT)
	public static final String PRODUCT_NAME = "product_name";
	@Column(defineType = DatabaseTypeConstant.INT)
	public static final String PRODUCT_TRY_NUM = "try_num";
	@Column(defineType = DatabaseTypeConstant.TEXT)
	public static final String TRY_PRICE = "try_name";
	@Column(defineType = DatabaseTypeConstant.TEXT)
	public static final String MARKET_PRICE = "market_price";

	@Column(defineType = DatabaseTypeConstant.TEXT)
	public static final String PRODUCT_PIC_C = "pic_url";

	@Column(defineType = DatabaseTypeConstant.TEXT)
	public static final String PRODUCT_LOTTERY_PRICE = "lottery_price";

}
