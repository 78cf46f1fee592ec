package org.zenterel.framework.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorUtils {
	/** 예외와 그 stack trace를 JLog.err로 남긴다. **/
	public static void err(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		JLog.err(sw.toString());
	}
}
