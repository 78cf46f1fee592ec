/*
 * Sends a file on disk to the servlet response as a download attachment, with a content type
 * guessed from the download name.
 */
package org.zenterel.framework.core;

import java.io.File;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

public class HttpRequest {
	/** 파일을 filename 이름의 첨부로 response에 보낸다. **/
	public static void toFileDownload(RequestObject ro, String path, String filename) throws Exception {
		File file = new File(path);
		String type = URLConnection.guessContentTypeFromName(filename);
		HttpServletResponse response = ro.response;
		response.setContentType(type == null ? "application/octet-stream" : type);
		// URLEncoder writes spaces as '+', which the filename* form would keep as a literal plus,
		// so they become %20.
		response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"+URLEncoder.encode(filename, "UTF-8").replace("+", "%20"));
		response.setContentLengthLong(file.length());
		Files.copy(file.toPath(), response.getOutputStream());
		response.flushBuffer();
	}
}
