/*
 * Marker type for DAOs that also groups integer command codes and sort-direction suffix strings.
 */
package com.meltavex.mobile.x2.core.db;

public interface DAO {
	public interface REST_COMMAND {
		public int ADD = 0;
		public int DELETE = 1;
		public int UPDATE = 2;
		public int QUERY = 3;
		public int BATCH_ADD = 4;
	}
	
	public interface ORDER {
		String ASC = " ";
		String DESC = " desc";
	}
}
