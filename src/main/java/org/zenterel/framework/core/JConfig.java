/*
 * A single shared reader for zenterel.properties that adds an int lookup by plain key to the
 * inherited section getters.
 */
package org.zenterel.framework.core;

/**
 * classpath의 zenterel.properties
 */
public class JConfig extends JConfigEx {
	private static final JConfig instance = new JConfig();

	private JConfig() {
		super("zenterel");
	}

	public static JConfig getInstance() {
		return instance;
	}

	public int getInt(String key) {
		return Integer.parseInt(props.getProperty(key, "").trim());
	}
}
