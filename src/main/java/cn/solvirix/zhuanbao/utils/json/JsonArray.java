package cn.solvirix.zhuanbao.utils.json;

import java.util.ArrayList;

/**
 * JSON 数组，由 JsonObject.parseObject 解析得到
 */
public class JsonArray extends JsonValue {

	/**
	 * Raw values as fromJson gives them: JsonObject, JsonArray, String, Number, Boolean or null.
	 * Package-private so JsonObject can fill it.
	 */
	final ArrayList<Object> mValues = new ArrayList<Object>();

	public int size() {
		return mValues.size();
	}

	/**
	 * An element that is a string, number, boolean or null comes as a JsonValue that only gives
	 * its JSON text.
	 */
	public JsonValue get(int index) {
		final Object value = mValues.get(index);
		if (value instanceof JsonValue) {
			return (JsonValue) value;
		}
		// A new wrapper on every call, so two gets of the same index do not return the same
		// object.
		return new JsonValue() {
			@Override
			public String toJsonString() {
				return JsonObject.valueToString(value);
			}
		};
	}

	/**
	 * 把元素依次复制到给定数组中，数组至少要有 size() 个位置
	 */
	public void copyInto(JsonValue[] values) {
		for (int i = 0; i < mValues.size(); i++) {
			values[i] = get(i);
		}
	}

	@Override
	public String toJsonString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < mValues.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(JsonObject.valueToString(mValues.get(i)));
		}
		return sb.append(']').toString();
	}
}
