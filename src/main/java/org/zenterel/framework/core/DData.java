package org.zenterel.framework.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 이름이 붙은 값들의 레코드. 키는 넣은 순서를 지킨다.<br>
 * 한 키에 여러 값을 ArrayList로 담을 수 있다.
 */
public class DData extends LinkedHashMap<String, Object> {

	public Object getObject(String key) {
		return get(key);
	}

	/** 값의 문자열(여러 값이면 첫 번째), 없으면 "" **/
	public String getString(String key) {
		ArrayList values = getArrayList(key);
		return values.isEmpty() || values.get(0) == null ? "" : values.get(0).toString();
	}

	/** 여러 값이면 그 목록, 값 하나면 한 항목의 목록, 없으면 빈 목록 **/
	public ArrayList getArrayList(String key) {
		Object value = get(key);
		if (value instanceof ArrayList) return (ArrayList)value;
		ArrayList values = new ArrayList();
		if (value != null) values.add(value);
		return values;
	}

	public DData getDData(String key) {
		return (DData)get(key);
	}

	public DList getDList(String key) {
		return (DList)get(key);
	}
}
