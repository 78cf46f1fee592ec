package org.zenterel.framework.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class JKey {
	private static final AtomicLong seq = new AtomicLong();

	/** prefix로 시작하고 실행 중인 프로세스 안에서 겹치지 않는 키 **/
	public static String getSequence(String prefix) {
		return prefix+new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())+seq.incrementAndGet();
	}
}
