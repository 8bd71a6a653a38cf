/*
 * Maps a query cursor to a single Product: only the first row is read, and a null or empty cursor
 * yields null.
 */
package com.meltavex.mobile.x2.db.sql;

import android.database.Cursor;

import cn.solvirix.zhuanbao.component.Product;

import com.meltavex.mobile.x2.core.db.BaseDAO;
import com.meltavex.mobile.x2.core.db.Query;
import com.meltavex.mobile.x2.core.orm.ORMUtil;

public class QueryFavouriteProduct extends Query {

	public QueryFavouriteProduct(BaseDAO dao) {
		super(dao);
	}

	@Override
	public Object wrapData(Cursor cursor) {
		Product product = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			product = new Product();
			// ormQuery fills the new Product's fields from the current row.
			ORMUtil.getInstance().ormQuery(Product.class, product, cursor);
		}
		return product;
	}
}
