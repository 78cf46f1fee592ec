/*
 * Carries one call's servlet request and response together, so helpers such as the file download
 * get both from one object. getCookieString returns the raw Cookie header, or "" when there is
 * none.
 */
package org.zenterel.framework.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 한 호출의 servlet request와 response
 */
public class RequestObject {
	public HttpServletRequest request;
	public HttpServletResponse response;

	public RequestObject(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/** request의 Cookie header, 없으면 "" **/
	public String getCookieString() {
		String cookie = request.getHeader("Cookie");
		return cookie == null ? "" : cookie;
	}
}
