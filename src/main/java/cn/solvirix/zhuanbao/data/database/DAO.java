/*
 * Holds the byte limit that PicDAO compares summed image sizes against.
 */
package cn.solvirix.zhuanbao.data.database;

public interface DAO {
	
	public static final long IMG_STORE_MAX_LIMIT = 1024*1024;//本地存最大1M
}
