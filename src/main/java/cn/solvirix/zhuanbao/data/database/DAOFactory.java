/*
 * Eager singleton that maps each DAOTYPE to one shared DAO instance, registered in its
 * constructor. getDAO returns that instance or throws NotFoundDAOException for a type with no
 * entry. Callers cast the result to the concrete class.
 */
package cn.solvirix.zhuanbao.data.database;

import cn.solvirix.zhuanbao.utils.exception.NotFoundDAOException;

import java.util.HashMap;
import java.util.Map;

public final class DAOFactory {
	
	public static enum DAOTYPE {
		PIC
	}
	
	private static DAOFactory sInstance = new DAOFactory();

	public Map<DAOTYPE, DAO> mDaoMap = new HashMap<DAOTYPE, DAO>();

	private DAOFactory() {
		registorDAO();
	}

	/*
	 * 所有的DAO注册到这里
	 */
	void registorDAO() {
		mDaoMap.put(DAOTYPE.PIC, new PicDAO());
	}

	public static DAOFactory getInstance() {
		return sInstance;
	}

	public DAO getDAO(DAOTYPE t) throws NotFoundDAOException {
		DAO dao = mDaoMap.get(t);
		if (dao == null) {
			throw new NotFoundDAOException(t);
		}
		return dao;
	}
}
