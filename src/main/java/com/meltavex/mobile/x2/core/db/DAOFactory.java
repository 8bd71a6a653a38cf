/*
 * Lets each table class be paired with the DAO instance that serves it.
 */
package com.meltavex.mobile.x2.core.db;

public interface DAOFactory {
	public void registorDAO(Class clazz,DAO dao);
}
