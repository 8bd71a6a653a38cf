package cn.solvirix.zhuanbao.model;

/**
 * The last pull-to-refresh time of each page; BaseProvider seeds one row per page name.
 */
public class PullUpdateTimeModel extends BaseModel {
	private static PullUpdateTimeModel sInstance = new PullUpdateTimeModel();

	private PullUpdateTimeModel() {
		super("pull_update_time");
	}

	public static PullUpdateTimeModel getInstance() {
		return sInstance;
	}

	@Override
	public String getCreateSql() {
		// updateTime is stored as TEXT. Rerunning this keeps the seeded rows.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pageName TEXT, type TEXT, updateTime TEXT)";
	}
}
