package cn.solvirix.zhuanbao.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectTest {

	/** The screens parse toJsonString() again: quotes, escapes, Chinese text and nesting must survive. */
	@Test
	public void roundTrip() {
		String name = "\"爆款\" 保温杯 500ml/1L\\ \n\t\u0001";
		JsonObject inner = new JsonObject();
		inner.put("product_name", name);
		inner.put("product_id", 1023L);
		JsonObject obj = new JsonObject();
		obj.put("result", "OK");
		obj.put("rspcode", 0);
		obj.put("big", 9007199254740993L);
		obj.put("is_success", true);
		obj.put("item", inner);
		JsonArray list = JsonObject.parseObject("{\"a\":[{\"x\":\"键\"},{\"x\":2}]}").getJsonArray("a");
		obj.put("list", list);

		JsonObject back = JsonObject.parseObject(JsonObject.parseObject(obj.toJsonString()).toJsonString());
		assertEquals("OK", back.getString("result"));
		assertEquals(0, back.getNum("rspcode"));
		assertEquals(9007199254740993L, back.getNum("big"));
		assertTrue(back.getBool("is_success"));
		assertEquals(name, back.getJsonObject("item").getString("product_name"));
		assertEquals(1023L, back.getJsonObject("item").getNum("product_id"));
		JsonObject[] items = new JsonObject[back.getJsonArray("list").size()];
		back.getJsonArray("list").copyInto(items);
		assertEquals(2, items.length);
		assertEquals("键", items[0].getString("x"));
		assertEquals(2, items[1].getNum("x"));
	}

	/** A missing key (or a JSON null) gives null / 0 / false; text that is no object gives null. */
	@Test
	public void missingKeys() {
		JsonObject obj = JsonObject.parseObject("{\"rspcode\":null,\"s\":\"x\"}");
		assertNull(obj.getString("rspmsg"));
		assertEquals(0, obj.getNum("rspcode"));
		assertEquals(0, obj.getNum("s"));
		assertFalse(obj.getBool("is_success"));
		assertNull(obj.getBytes("img"));
		assertNull(obj.getJsonObject("clientinfo"));
		assertNull(obj.getJsonArray("s"));
		assertNull(JsonObject.parseObject("not found"));
	}
}
