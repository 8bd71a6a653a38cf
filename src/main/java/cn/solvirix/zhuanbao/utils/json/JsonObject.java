/*
 * Holds an object's members as String, Long, Boolean, byte[], nested JsonObject or JsonArray, or
 * the numbers org.json parsed. parseObject hands text to org.json, and fromJson converts the
 * result recursively. toJsonString and valueToString write it back, with byte[] as Base64 strings.
 * The typed getters convert between text and numbers or booleans instead of failing.
 */
package cn.solvirix.zhuanbao.utils.json;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 对象。解析和转义交给平台的 org.json；byte[]（图片数据）原样保存在对象里。
 * A missing key reads as null, 0 or false; putting null removes the key, as in org.json.
 */
public class JsonObject extends JsonValue {

	/**
	 * LinkedHashMap writes members out in the order they were first put; putting an existing key
	 * again keeps its place.
	 */
	private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		putValue(key, value);
	}

	public void put(String key, int value) {
		// An int is widened to Long, so int and long values are stored, read and written the same
		// way.
		putValue(key, Long.valueOf(value));
	}

	public void put(String key, long value) {
		putValue(key, Long.valueOf(value));
	}

	public void put(String key, boolean value) {
		putValue(key, Boolean.valueOf(value));
	}

	public void put(String key, JsonValue value) {
		putValue(key, value);
	}

	public void put(String key, byte[] value) {
		putValue(key, value);
	}

	private void putValue(String key, Object value) {
		if (value == null) {
			mValues.remove(key);
		} else {
			mValues.put(key, value);
		}
	}

	/**
	 * Numbers and booleans are given in their text form.
	 */
	public String getString(String key) {
		Object value = mValues.get(key);
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Number || value instanceof Boolean) {
			// For example, Long 5 gives "5" and Boolean true gives "true".
			return String.valueOf(value);
		}
		return null;
	}

	/**
	 * A number given as text is read as well; a fraction is cut off.
	 */
	public long getNum(String key) {
		Object value = mValues.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				// Parsing as double and then cutting off means "12.9" gives 12 and "1e3" gives
				// 1000.
				return (long) Double.parseDouble((String) value);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public boolean getBool(String key) {
		Object value = mValues.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Only the text "true", in any letter case, counts as true; any other string is false.
		return value instanceof String && Boolean.parseBoolean((String) value);
	}

	/**
	 * toJsonString writes byte[] as Base64 text, so after a round trip the bytes are read back
	 * from that text.
	 */
	public byte[] getBytes(String key) {
		Object value = mValues.get(key);
		if (value instanceof byte[]) {
			return (byte[]) value;
		}
		if (value instanceof String) {
			try {
				// NO_WRAP matches the encoding in valueToString; text that is not Base64 gives
				// null.
				return Base64.decode((String) value, Base64.NO_WRAP);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	public JsonObject getJsonObject(String key) {
		Object value = mValues.get(key);
		return value instanceof JsonObject ? (JsonObject) value : null;
	}

	public JsonArray getJsonArray(String key) {
		Object value = mValues.get(key);
		return value instanceof JsonArray ? (JsonArray) value : null;
	}

	@Override
	public String toJsonString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : mValues.entrySet()) {
			// A length above 1 means a member already follows the opening brace, so a comma goes
			// first.
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(JSONObject.quote(entry.getKey())).append(':')
					.append(valueToString(entry.getValue()));
		}
		return sb.append('}').toString();
	}

	/**
	 * 解析 JSON 文本
	 * @return 解析出的对象；文本为 null、不是 JSON 对象或格式错误时返回 null
	 */
	public static JsonObject parseObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			// fromJson returns a JsonObject for a JSONObject, so this cast holds.
			return (JsonObject) fromJson(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Turns a value parsed by org.json into ours; JSON null gives null.
	 */
	static Object fromJson(Object value) {
		if (value instanceof JSONObject) {
			JSONObject source = (JSONObject) value;
			JsonObject obj = new JsonObject();
			Iterator<String> keys = source.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A member whose value is JSON null becomes null, and putValue then drops it, so
				// it reads the same as a missing key.
				obj.putValue(key, fromJson(source.opt(key)));
			}
			return obj;
		}
		if (value instanceof JSONArray) {
			JSONArray source = (JSONArray) value;
			JsonArray array = new JsonArray();
			for (int i = 0; i < source.length(); i++) {
				// Array elements are added directly, so a JSON null stays as a null element and is
				// written back as "null".
				array.mValues.add(fromJson(source.opt(i)));
			}
			return array;
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}

	static String valueToString(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof JsonValue) {
			return ((JsonValue) value).toJsonString();
		}
		if (value instanceof String) {
			return JSONObject.quote((String) value);
		}
		if (value instanceof byte[]) {
			return JSONObject.quote(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
		}
		if (value instanceof Number) {
			try {
				// numberToString throws for NaN or an infinite Double, which is then written as
				// null.
				return JSONObject.numberToString((Number) value);
			} catch (JSONException e) {
				return "null";
			}
		}
		return String.valueOf(value);
	}
}
