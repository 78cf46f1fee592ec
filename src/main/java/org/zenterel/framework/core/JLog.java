package org.zenterel.framework.core;

/**
 * 로그 출력<br>
 * info는 표준출력, err는 표준에러로 한 줄씩 남긴다.
 */
public class JLog {
	public static void info(String msg) {
		System.out.println(msg);
	}

	public static void err(String msg) {
		System.err.println(msg);
	}
}
