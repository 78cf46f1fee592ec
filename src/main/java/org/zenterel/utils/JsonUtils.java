/*
 * Converts DData records and DList rows into Gson trees or compact JSON strings, and reads string
 * values back out of a parsed JsonObject. Each converter walks a record's keys, skips any key
 * containing "jskroot_", and writes a key with more than one value as an array of strings and any
 * other key as one string from getString; getJsonDData first turns nested DList and DData values
 * into arrays and objects. The DList forms reset the list cursor with init() before and after the
 * walk, so a caller's iteration position is not kept. The forms that take a name wrap the result
 * as a single member under that name.
 */
package org.zenterel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ErrorUtils;

public class JsonUtils {

	/**
	 * Builds one level of nesting: a DList value becomes an array of row objects and a DData value
	 * becomes an object, but values inside those are flattened to strings or string arrays. For a
	 * key with several values, the whole record is converted again by getJsonObject(data) only to
	 * take that one key.
	 */
	public static String getJsonDData(DData data) throws Exception {
		JsonObject jobj = new JsonObject();

		Set set = data.keySet();
		Iterator keys = set.iterator();
		
		if (keys != null) {
			String key = "";
			while (keys.hasNext()) {
				key = (String)keys.next();
				// jskroot_ 를 포함하는 KEY에 대한 제외 처리
				if (key.indexOf("jskroot_") < 0) {
					// getObject is read only to choose the branch; the typed getters then fetch
					// the value.
					Object keyobj = data.getObject(key);
					if (keyobj instanceof DList) {
						JsonArray obja = getJsonObject(data.getDList(key));
						jobj.add(key, obja);
					} else if (keyobj instanceof DData) {						
						JsonObject obj = getJsonObject(data.getDData(key));
						jobj.add(key, obj);
					} else if (data.getArrayList(key).size() > 1) {
						// A key holding several values becomes an array of them, as in getJsonObject.
						jobj.add(key, getJsonObject(data).get(key));
					} else {
						String str = getJsonObject(data.getString(key));
						jobj.addProperty(key, str);
					}									
				}
			}
		}

		return new Gson().toJson(jobj);
	}
	
	/**
	 * Example: a record with "a" holding "1" and "2", "b" holding "x", and "jskroot_id" gives
	 * {"a":["1","2"],"b":"x"}.
	 */
	public static JsonObject getJsonObject(DData data) {
		JsonObject jobj1 = new JsonObject();

		Set set = data.keySet();
		Iterator keys = set.iterator();

		String key = "";
		int key_array_size = 0;
		
		if (keys != null) {			
			while (keys.hasNext()) {
				key = (String)keys.next();
				// jskroot_ 를 포함하는 KEY에 대한 제외 처리
				if (key.indexOf("jskroot_") < 0) {
					ArrayList key_array = data.getArrayList(key);
					key_array_size = key_array.size();
					
					// Only more than one value makes an array. A single-element list stays a plain
					// string, so the same key can appear as a string or an array depending on its
					// count.
					if (key_array_size > 1) {
						JsonArray values = new JsonArray();
						for (int ii=0; ii < key_array_size; ii++) {
							values.add(quote(key_array.get(ii).toString()));							
						}
						jobj1.add(key, values);
					} else {
						jobj1.addProperty(key, quote(data.getString(key)));
					}
				}
			}
			return jobj1;			
		}

		return jobj1;
	}
	
	/**
	 * Same flattening as getJsonObject(DData), returned as {name: {...}}; an empty record gives
	 * {name: {}}.
	 */
	public static JsonObject getJsonObject(String name, DData data) {
		JsonObject jobj1 = new JsonObject();
		JsonObject jobj2 = new JsonObject();

		Set set = data.keySet();
		Iterator keys = set.iterator();

		String key = "";
		int key_array_size = 0;
		
		if (keys != null) {			
			while (keys.hasNext()) {
				key = (String)keys.next();
				// jskroot_ 를 포함하는 KEY에 대한 제외 처리
				if (key.indexOf("jskroot_") < 0) {
					ArrayList key_array = data.getArrayList(key);
					key_array_size = key_array.size();
					
					if (key_array_size > 1) {
						JsonArray values = new JsonArray();
						for (int ii=0; ii < key_array_size; ii++) {
							values.add(quote(key_array.get(ii).toString()));
						}
						jobj1.add(key, values);
					} else {
						jobj1.addProperty(key, quote(data.getString(key)));
					}
				}
			}
		}
		
		jobj2.add(name, jobj1);

		return jobj2;
	}

	/**
	 * String form of getJsonObject(name, data). Any exception during the walk, such as a null
	 * data, is logged through ErrorUtils.err and then rethrown to the caller.
	 */
	public static String getJsonString(String name, DData data) throws Exception {
		JsonObject jobj1 = new JsonObject();
		JsonObject jobj2 = new JsonObject();

		try {
			Set set = data.keySet();
			Iterator keys = set.iterator();
	
			String key = "";
			int key_array_size = 0;
			
			if (keys != null) {			
				while (keys.hasNext()) {
					key = (String)keys.next();
					// jskroot_ 를 포함하는 KEY에 대한 제외 처리
					if (key.indexOf("jskroot_") < 0) {
						ArrayList key_array = data.getArrayList(key);
						key_array_size = key_array.size();
						
						if (key_array_size > 1) {
							JsonArray values = new JsonArray();
							for (int ii=0; ii < key_array_size; ii++) {
								values.add(quote(key_array.get(ii).toString()));
							}
							jobj1.add(key, values);
						} else {
							jobj1.addProperty(key, quote(data.getString(key)));
						}
					}
				}
			}
			
			jobj2.add(name, jobj1);
		} catch (Exception e) {
			ErrorUtils.err(e);
			throw e;
		}

		return new Gson().toJson(jobj2);
	}

	/**
	 * Turns each row into a flat object in list order; an empty list gives an empty array.
	 */
	public static JsonArray getJsonObject(DList list) {
		JsonArray jarr = new JsonArray();
		DData data = new DData();
		
		// init() rewinds the cursor so that every row is read, even if the caller had already
		// advanced it.
		list.init();
		
		while (list.next()) {
			JsonObject jobj1 = new JsonObject();
			// The row index is i-1 because next() has already moved i past the current row.
			data = list.getDData(list.i-1); 
			Set set = data.keySet();
			Iterator keys = set.iterator();
	
			String key = "";
			int key_array_size = 0;
			
			if (keys != null) {			
				while (keys.hasNext()) {
					key = (String)keys.next();
					// jskroot_ 를 포함하는 KEY에 대한 제외 처리
					if (key.indexOf("jskroot_") < 0) {
						ArrayList key_array = data.getArrayList(key);
						key_array_size = key_array.size();
						
						if (key_array_size > 1) {
							JsonArray values = new JsonArray();
							for (int ii=0; ii < key_array_size; ii++) {
								values.add(quote(key_array.get(ii).toString()));
							}
							jobj1.add(key, values);
						} else {
							jobj1.addProperty(key, quote(data.getString(key)));
						}
					}
				}
			}
			
			jarr.add(jobj1);
		}
		
		// Rewinding again leaves the cursor at the start rather than at the end for the caller's
		// next loop.
		list.init();
		
		return jarr;
	}

	/**
	 * Same row conversion as getJsonObject(DList), wrapped as {name: [...]}.
	 */
	public static JsonObject getJsonObject(String name, DList list) {
		JsonObject jobj2 = new JsonObject();
		JsonArray jarr = new JsonArray();

		DData data = new DData();
		
		list.init();
		
		while (list.next()) {
			JsonObject jobj1 = new JsonObject();
			data = list.getDData(list.i-1); 
			Set set = data.keySet();
			Iterator keys = set.iterator();
	
			String key = "";
			int key_array_size = 0;
			
			if (keys != null) {			
				while (keys.hasNext()) {
					key = (String)keys.next();
					// jskroot_ 를 포함하는 KEY에 대한 제외 처리
					if (key.indexOf("jskroot_") < 0) {
						ArrayList key_array = data.getArrayList(key);
						key_array_size = key_array.size();
						
						if (key_array_size > 1) {
							JsonArray values = new JsonArray();
							for (int ii=0; ii < key_array_size; ii++) {								
								values.add(quote(key_array.get(ii).toString()));
							}
							jobj1.add(key, values);
						} else {
							jobj1.addProperty(key, quote(data.getString(key)));
						}
					}
				}
			}
			
			jarr.add(jobj1);
			
		}
		
		list.init();		
		jobj2.add(name, jarr);

		return jobj2;
	}

	/**
	 * String form of getJsonObject(name, list). Unlike getJsonString(name, data), it declares no
	 * checked exception and logs nothing.
	 */
	public static String getJsonString(String name, DList list) {
		JsonObject jobj2 = new JsonObject();
		JsonArray jarr = new JsonArray();

		DData data = new DData();
		
		list.init();
		
		while (list.next()) {
			JsonObject jobj1 = new JsonObject();
			data = list.getDData(list.i-1); 
			Set set = data.keySet();
			Iterator keys = set.iterator();
	
			String key = "";
			int key_array_size = 0;
			
			if (keys != null) {			
				while (keys.hasNext()) {
					key = (String)keys.next();
					// jskroot_ 를 포함하는 KEY에 대한 제외 처리
					if (key.indexOf("jskroot_") < 0) {
						ArrayList key_array = data.getArrayList(key);
						key_array_size = key_array.size();
						
						if (key_array_size > 1) {
							JsonArray values = new JsonArray();
							for (int ii=0; ii < key_array_size; ii++) {
								values.add(quote(key_array.get(ii).toString()));
							}
							jobj1.add(key, values);
						} else {
							jobj1.addProperty(key, quote(data.getString(key)));
						}
					}
				}
			}
			
			jarr.add(jobj1);
			
		}
		
		list.init();
		
		jobj2.add(name, jarr);

		return new Gson().toJson(jobj2);
	}

	/**
	 * Public entry to quote; a null argument comes back as null.
	 */
	public static String getJsonObject(String str) {
		return quote(str);
	}
	
	/**
	 * Null input is returned as null, and addProperty then stores that null string as a JSON null
	 * member.
	 */
	private static String quote(String str) {
		
		if (str != null) {
			str = str.replaceAll("\"", "\\\"");
		}
		
		return str;
	}
	
	/**
	 * Returns "" for a null element. Otherwise it uses getAsString, which gives a primitive's text
	 * and throws for a JSON object.
	 */
	public static String getJsonString(JsonElement obj) {
		String return_value = "";
		if (obj != null) {
			return_value = obj.getAsString();
		}
		
		return return_value;
	}
	
	// name은 "#"으로 구분된 경로이며, "@"로 시작하는 항목은 배열의 첫 번째 요소를 따라간다.
	public static String getJsonString(JsonObject obj, String name) {
		// Example: "data#@items#id" moves to member data, then to the first object of array items,
		// then reads id as a string. A name with no "#" reads one top-level member.
		String str[] = name.split("#");
		String return_value = "";
		JsonObject temp = obj;
		try{
			for (int i = 0; i < str.length; i ++) {
				if (temp != null) {
					// Only the last segment is read as a value; if that member is absent, the
					// result stays "".
					if (i == str.length-1) {
							if (temp.get(str[i]) != null) {
								return_value = temp.get(str[i]).getAsString();
							}
					} else {
						if (str[i].startsWith("@")) {
							// replaceAll removes every "@" in the segment, not only the leading
							// one.
							str[i] = str[i].replaceAll("@","");
							JsonArray jarr = temp.getAsJsonArray(str[i]);
							// A missing or empty array, or a first element that is not an object,
							// throws here; the catch below prints it and the result stays "".
							temp = (JsonObject)jarr.get(0);
						} else {
							// A missing member makes temp null, so the remaining segments are
							// skipped and "" is returned.
							temp = temp.getAsJsonObject(str[i]);
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return return_value;
	}
}
