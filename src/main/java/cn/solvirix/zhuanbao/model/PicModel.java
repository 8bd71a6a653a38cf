package cn.solvirix.zhuanbao.model;

/**
 * Stored pictures: url holds the hash of the picture's link, _data the file path, size the byte
 * count.
 */
public class PicModel extends BaseModel {
	private static PicModel sInstance = new PicModel();

	private PicModel() {
		super("pic");
	}

	public static PicModel getInstance() {
		return sInstance;
	}

	@Override
	public String getCreateSql() {
		// IF NOT EXISTS keeps an existing table and its rows as they are, even if their columns
		// differ.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, _data TEXT, size INTEGER)";
	}
}
