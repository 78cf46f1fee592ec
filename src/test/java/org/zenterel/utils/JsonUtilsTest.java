/*
 * Tests how JsonUtils turns DData records and DList lists into Gson JSON objects and strings, and
 * how it reads values by path from parsed JSON. The expected outputs keep keys in insertion order
 * and write every scalar as a JSON string. A nested DList becomes an array and a nested DData an
 * object, and a key named jskroot_id is left out.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtilsTest {

	private static DData row(String name, Object age) {
		DData data = new DData();
		data.put("name", name);
		data.put("age", age);
		return data;
	}

	private static DList list() {
		DList list = new DList();
		list.add(row("홍길동", 30));
		// Embedded quotes check that values are escaped in the JSON text.
		list.add(row("say \"hi\"", 7));
		return list;
	}

	@Test
	public void dDataWithNestedListAndDataToJson() throws Exception {
		DData data = row("홍길동", 30);
		data.put("rows", list());
		data.put("child", row("kim", 5));
		data.put("jskroot_id", "hidden");
		// Parsing and reserializing compares Gson's compact form, which keeps the object's key
		// order.
		JsonObject json = JsonParser.parseString(JsonUtils.getJsonDData(data)).getAsJsonObject();
		assertEquals("{\"name\":\"홍길동\",\"age\":\"30\",\"rows\":[{\"name\":\"홍길동\",\"age\":\"30\"},{\"name\":\"say \\\"hi\\\"\",\"age\":\"7\"}],"
				+ "\"child\":{\"name\":\"kim\",\"age\":\"5\"}}", json.toString());
		assertFalse(json.has("jskroot_id"));
	}

	@Test
	public void dDataToJsonShapes() throws Exception {
		DData data = row("hong", 30);
		// An ArrayList value, DData's multi-value form, becomes a JSON array of strings.
		data.put("tel", new ArrayList<Object>(Arrays.asList("010", "011")));
		assertEquals("{\"name\":\"hong\",\"age\":\"30\",\"tel\":[\"010\",\"011\"]}", JsonUtils.getJsonObject(data).toString());
		// The two-argument forms wrap the result under the given key; getJsonString returns the
		// same thing as text.
		assertEquals("{\"user\":{\"name\":\"hong\",\"age\":\"30\",\"tel\":[\"010\",\"011\"]}}", JsonUtils.getJsonObject("user", data).toString());
		assertEquals("{\"user\":{\"name\":\"hong\",\"age\":\"30\",\"tel\":[\"010\",\"011\"]}}", JsonUtils.getJsonString("user", data));
		assertEquals("{\"name\":\"hong\",\"age\":\"30\",\"tel\":[\"010\",\"011\"]}", JsonUtils.getJsonDData(data));
	}

	@Test
	public void dListToJsonKeepsOrderAndResetsCursor() {
		DList list = list();
		list.get(1).put("tel", new ArrayList<Object>(Arrays.asList("010", "011")));
		String rows = "[{\"name\":\"홍길동\",\"age\":\"30\"},{\"name\":\"say \\\"hi\\\"\",\"age\":\"7\",\"tel\":[\"010\",\"011\"]}]";
		assertEquals(rows, JsonUtils.getJsonObject(list).toString());
		assertEquals("{\"users\":" + rows + "}", JsonUtils.getJsonObject("users", list).toString());
		assertEquals("{\"users\":" + rows + "}", JsonUtils.getJsonString("users", list));
		// The cursor is expected back at 0 after conversion, so next() can walk the list from its
		// first row straight afterwards.
		assertEquals(0, list.i);
		// An empty DList converts to an empty array.
		assertEquals("[]", JsonUtils.getJsonObject(new DList()).toString());
	}

	@Test
	public void readsValueByPath() {
		JsonObject json = JsonParser.parseString("{\"a\":{\"b\":[{\"c\":\"found\"}],\"n\":5}}").getAsJsonObject();
		// Segments are separated by '#', and "@b" steps into the array b, which here has one
		// element.
		assertEquals("found", JsonUtils.getJsonString(json, "a#@b#c"));
		assertEquals("5", JsonUtils.getJsonString(json.getAsJsonObject("a").get("n")));
		// A missing segment anywhere on the path, or a null element, gives "" instead of throwing.
		assertEquals("", JsonUtils.getJsonString(json, "a#x#c"));
		assertEquals("", JsonUtils.getJsonString(json, "a#missing"));
		assertEquals("", JsonUtils.getJsonString(null));
	}
}
