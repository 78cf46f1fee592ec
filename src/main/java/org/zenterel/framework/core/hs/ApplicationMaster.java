package org.zenterel.framework.core.hs;

import java.net.InetAddress;

/**
 * 실행 중인 호스트와 웹 어플리케이션의 위치 정보
 */
public class ApplicationMaster {
	public static String hostname = getHostname();
	public static String uid = System.getProperty("user.name");

	private static String getHostname() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}

	/** 시스템 속성 zenterel.home, 없으면 작업 폴더 **/
	public static String getZenteRelHome() {
		return System.getProperty("zenterel.home", System.getProperty("user.dir"));
	}

	/** 시스템 속성 zenterel.name, 없으면 "zenterel" : home 아래 웹 어플리케이션 폴더 **/
	public static String getZenteRelName() {
		return System.getProperty("zenterel.name", "zenterel");
	}
}
