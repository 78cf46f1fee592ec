/*
 * Sends one HTTP GET with Apache HttpClient and returns the response body, decoded as UTF-8, in an
 * ApiResult. The caller's headers, timeout and redirect choice apply to that request only.
 */
package org.zenterel.framework.core;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class CoreUtils {
	/** API 호출 결과 **/
	public static class ApiResult {
		/**
		 * Starts as "" so the field is never null, even before a body is read.
		 */
		public String body = "";
	}

	/**
	 * HTTP GET 호출. 실패하면 예외를 던진다.
	 * @param timeout : 연결, 읽기 제한시간(ms)
	 * @param redirect : redirect를 따라갈지
	 */
	public static ApiResult toApiGet(String url, HashMap<String, String> header, int timeout, boolean redirect) throws Exception {
		HttpGet get = new HttpGet(url);
		get.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).setRedirectsEnabled(redirect).build());
		// The header map must not be null; an empty map adds no headers, and setHeader replaces
		// any earlier header of the same name.
		for (Map.Entry<String, String> h : header.entrySet()) {
			get.setHeader(h.getKey(), h.getValue());
		}
		// A new client is created and closed on every call, so no connection is reused between
		// calls.
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(get)) {
			ApiResult result = new ApiResult();
			// The body is read whatever the status code, so an error status returns its body
			// rather than throwing.
			result.body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			return result;
		}
	}
}
