/*
 * Loads name.properties from the classpath root as UTF-8 and caches one instance per name in a
 * static map, so later getInstance calls reuse the loaded values. The getters join section and key
 * with a dot. A missing property reads as "", so the numeric getters then throw
 * NumberFormatException.
 */
package org.zenterel.framework.core;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

/**
 * classpath의 설정파일 name.properties를 읽는다. 이름별로 인스턴스 하나.<br>
 * (section, key)는 속성 "section.key"를 읽는다.
 */
public class JConfigEx {
	private static final HashMap<String, JConfigEx> instances = new HashMap<String, JConfigEx>();
	protected final Properties props = new Properties();

	protected JConfigEx(String name) {
		// For a missing resource the stream is null and the reader constructor throws, which the
		// catch below logs, leaving props empty.
		try (InputStream is = JConfigEx.class.getResourceAsStream("/"+name+".properties")) {
			props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
		} catch (Exception e) {
			JLog.err("CONFIG READ ERROR : "+name+".properties");
		}
	}

	/**
	 * Synchronized so two threads cannot each create and store an instance for the same name.
	 */
	public static synchronized JConfigEx getInstance(String name) {
		JConfigEx conf = instances.get(name);
		if (conf == null) {
			conf = new JConfigEx(name);
			instances.put(name, conf);
		}
		return conf;
	}

	public String getString(String section, String key) {
		return props.getProperty(section+"."+key, "").trim();
	}

	public boolean getBoolean(String section, String key) {
		return Boolean.parseBoolean(getString(section, key));
	}

	public long getLong(String section, String key) {
		return Long.parseLong(getString(section, key));
	}

	/** value가 콤마로 구분된 속성값 중 하나인지 **/
	public boolean getBooleanIn(String section, String key, String value) {
		// Splitting "" yields one empty item, so an empty value matches a missing property.
		for (String item : getString(section, key).split(",")) {
			if (item.trim().equals(value)) return true;
		}
		return false;
	}
}
