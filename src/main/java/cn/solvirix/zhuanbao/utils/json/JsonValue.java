package cn.solvirix.zhuanbao.utils.json;

/**
 * JSON 数据的基类，JsonObject 和 JsonArray 都由它派生
 */
public abstract class JsonValue {

	/**
	 * @return 该值的 JSON 文本，可再交给 JsonObject.parseObject 解析
	 */
	public abstract String toJsonString();

	@Override
	public String toString() {
		// String concatenation and logging therefore show the JSON text.
		return toJsonString();
	}
}
