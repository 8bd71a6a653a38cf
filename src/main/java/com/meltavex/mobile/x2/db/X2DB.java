/*
 * Application database named x2.db. The @Database list declares its image and product tables, and
 * the constructor passes the name, version and singleton DAO factory to the base class.
 */
package com.meltavex.mobile.x2.db;

import android.content.Context;

import com.meltavex.mobile.x2.core.db.BaseDB;
import com.meltavex.mobile.x2.core.db.Database;
import com.meltavex.mobile.x2.db.dao.DAOFactoryImpl;
import com.meltavex.mobile.x2.db.table.ImageTable;
import com.meltavex.mobile.x2.db.table.ProductTable;

@Database(tables = { ImageTable.class,ProductTable.class})
public class X2DB extends BaseDB {
	public static final String DATABASE_NAME = "x2.db";

	public static final int DATABASE_VERSION = 15;

	public X2DB(Context context) {
		
		super(context, DATABASE_NAME, DATABASE_VERSION, DAOFactoryImpl.getInstance());
		
	}
}
