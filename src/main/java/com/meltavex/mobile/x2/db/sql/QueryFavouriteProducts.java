/*
 * Maps each cursor row, in order, to a Product in a new list; a null or empty cursor gives null,
 * not an empty list.
 */
package com.meltavex.mobile.x2.db.sql;

import android.database.Cursor;

import cn.solvirix.zhuanbao.component.Product;

import com.meltavex.mobile.x2.core.db.BaseDAO;
import com.meltavex.mobile.x2.core.db.Query;
import com.meltavex.mobile.x2.core.orm.ORMUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryFavouriteProducts extends Query {

	public QueryFavouriteProducts(BaseDAO dao) {
		super(dao);
	}

	@Override
	public Object wrapData(Cursor cursor) {
		List<Product> products = null;
		if (cursor != null && cursor.getCount() > 0) {
			products = new ArrayList<Product>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Product product = new Product();
				ORMUtil.getInstance().ormQuery(Product.class, product, cursor);
				products.add(product);
				// Advancing here ends the loop after the last row, so three rows give a three-item
				// list.
				cursor.moveToNext();
			}
		}
		return products;
	}
}
