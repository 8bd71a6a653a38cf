/*
 * Singleton description of the error_message table: an autoincrement _id and one TEXT column,
 * message.
 */
package cn.solvirix.zhuanbao.model;

public class ErrorMessageModel extends BaseModel {
	private static ErrorMessageModel sInstance = new ErrorMessageModel();

	private ErrorMessageModel() {
		super("error_message");
	}

	public static ErrorMessageModel getInstance() {
		return sInstance;
	}

	@Override
	public String getCreateSql() {
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT)";
	}
}
