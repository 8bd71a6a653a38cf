/*
 * Checks with Robolectric that the product DAO writes a Product and reads back the same value in
 * each ORM-annotated field. It also checks that saving an existing product id leaves the first row
 * in place, that deleting by product id removes only that row, and that clearing returns the table
 * to empty, where queryAll gives null.
 */
package com.meltavex.mobile.x2.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.solvirix.zhuanbao.component.Product;

import com.meltavex.mobile.x2.core.orm.ORM;

@RunWith(RobolectricTestRunner.class)
public class ProductDaoTest {

	/**
	 * Fills every field the loop compares; the picture url is built from the id, so products with
	 * different ids differ there too.
	 */
	private static Product product(long id, String name) {
		Product p = new Product();
		p.id = id;
		p.name = name;
		p.picUrl = "http://127.0.0.1/img/p" + id + "_c.png";
		p.priceBefore = "299.00";
		p.lotteryPrice = "89.00";
		p.participantNumber = 356;
		return p;
	}

	@Test
	public void mapsEveryColumnBothWaysAndRefusesSecondProductId() throws Exception {
		ProductDao dao = DAOFactoryImpl.getInstance().buildDAO(ProductDao.class);
		// An empty table gives null, which is what shows the favourites' empty image.
		assertNull(dao.queryAll());

		Product saved = product(5000000001L, "碎花\"裙\"");
		dao.saveAnProduct(saved);
		Product read = dao.queryById(saved.id);
		int mapped = 0;
		for (Field f : Product.class.getDeclaredFields()) {
			if (f.isAnnotationPresent(ORM.class)) {
				assertEquals(f.getName(), f.get(saved), f.get(read));
				mapped++;
			}
		}
		// Counts the annotated fields, so adding or removing an ORM field on Product changes this
		// number and fails the test until it is updated.
		assertEquals(6, mapped);

		// product_id is UNIQUE: a second save of the same id is refused and the first row stays.
		dao.saveAnProduct(product(saved.id, "other"));
		dao.saveAnProduct(product(7, "seven"));
		List<Product> all = dao.queryAll();
		assertEquals(2, all.size());
		assertEquals(saved.name, dao.queryById(saved.id).name);

		dao.delProductByProductID(7L);
		assertEquals(1, dao.queryAll().size());
		dao.clear();
		assertNull(dao.queryAll());
	}
}
