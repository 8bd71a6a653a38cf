/*
 * Product persistence: saves map a Product to ContentValues via ORMUtil, deletes and single
 * lookups filter on product_id, and two query objects turn cursors into one Product or a list.
 */
package com.meltavex.mobile.x2.db.dao;

import android.content.ContentValues;

import cn.solvirix.zhuanbao.component.Product;

import com.meltavex.mobile.x2.core.db.BaseDAO;
import com.meltavex.mobile.x2.core.db.BaseDBTable;
import com.meltavex.mobile.x2.core.orm.ORMUtil;
import com.meltavex.mobile.x2.db.sql.QueryFavouriteProduct;
import com.meltavex.mobile.x2.db.sql.QueryFavouriteProducts;
import com.meltavex.mobile.x2.db.table.ProductColumn;

import java.util.List;

public class ProductDao extends BaseDAO {

	private QueryFavouriteProducts mQueryFavouriteProducts = new QueryFavouriteProducts(this);
	private QueryFavouriteProduct mQueryFavouriteProduct = new QueryFavouriteProduct(this);

	public ProductDao(BaseDBTable table) {
		super(table);
	}

	/**
	 * Synchronized, so saves through the same DAO never interleave.
	 */
	public synchronized void saveAnProduct(Product product) {
		ContentValues values = new ContentValues();
		ORMUtil.getInstance().ormInsert(Product.class, product, values);
		this.mInsert.insert(values);
	}

	public void delProductByProductID(Long id) {
		// The id is concatenated into the SQL, so a null Long yields "product_id = null", which
		// matches no row.
		String whereStr = ProductColumn.PRODUCT_ID + " = " + id;
		this.delete2(whereStr);
	}

	@SuppressWarnings("unchecked")
	public List<Product> queryAll() {
		
		// Returns null, not an empty list, when the cursor has no rows, because
		// QueryFavouriteProducts builds a list only for a non-empty cursor.
		return (List<Product>) mQueryFavouriteProducts.query(null, null, null,
				null, null);
	}

	public Product queryById(long id) {
		String whereStr = ProductColumn.PRODUCT_ID + " = " + id;
		return this.mQueryFavouriteProduct.query(
				null, whereStr, null, null, null, Product.class);
	}

	public void clear() {
		this.delete2(null);
	}
}
