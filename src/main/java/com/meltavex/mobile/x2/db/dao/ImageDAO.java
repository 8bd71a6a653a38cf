/*
 * Passes the table it is built with to BaseDAO and adds nothing else.
 */
package com.meltavex.mobile.x2.db.dao;

import com.meltavex.mobile.x2.core.db.BaseDAO;
import com.meltavex.mobile.x2.core.db.BaseDBTable;

public class ImageDAO extends BaseDAO {

	public ImageDAO(BaseDBTable table) {
		super(table);
	}
}
