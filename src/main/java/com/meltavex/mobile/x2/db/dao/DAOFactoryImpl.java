package com.meltavex.mobile.x2.db.dao;

import com.meltavex.mobile.x2.core.db.DAO;
import com.meltavex.mobile.x2.core.db.DAOFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the DAO of every table; a database registers them when it is created.
 */
public class DAOFactoryImpl implements DAOFactory {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares one
	 * map.
	 */
	private static DAOFactoryImpl sInstance = new DAOFactoryImpl();

	private Map<Class, DAO> mDaoMap = new HashMap<Class, DAO>();

	private DAOFactoryImpl() {
	}

	public static DAOFactoryImpl getInstance() {
		return sInstance;
	}

	@Override
	public synchronized void registorDAO(Class clazz, DAO dao) {
		mDaoMap.put(clazz, dao);
	}

	/**
	 * Returns the registered DAO of the given class, or null when no database has registered one.
	 */
	public synchronized <T extends DAO> T buildDAO(Class<T> clazz) {
		// Matches by type, not by key. The first registered DAO that is a clazz or a subclass of
		// it wins, and HashMap order decides which one that is when several match.
		for (DAO dao : mDaoMap.values()) {
			if (clazz.isInstance(dao)) {
				return clazz.cast(dao);
			}
		}
		return null;
	}
}
