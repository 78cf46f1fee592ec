/*
 * Serves an HTML page and a PDF servlet from an embedded Jetty on a free loopback port. It checks
 * that PdfUtils.makeHTMLtoPDF fetches the page by URL with the caller's cookie, renders it with
 * the Nanum font and returns the PDF as a download. zenterel.home points at the temporary folder,
 * so both the font and the zenterel_storage/pdf folder live there, and no .pdf or .html file may
 * be left in that folder. The servlet records any exception and counts down a latch, so the test
 * waits until the conversion has finished before it looks for leftovers.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zenterel.framework.core.RequestObject;

/**
 * Jetty 9.4 on a loopback port: /page is the HTML page, /pdf the servlet that calls PdfUtils.
 * The font comes from Debian's fonts-nanum, laid out where the web application holds it.
 */
public class PdfUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Server server;
	private String base;
	private String pageCookie;
	private Exception thrown;
	private final CountDownLatch done = new CountDownLatch(1);

	@Before
	public void start() throws Exception {
		File home = tmp.getRoot();
		// Set before PdfUtils runs, because ApplicationMaster.getZenteRelHome reads it; stop
		// clears it again.
		System.setProperty("zenterel.home", home.getPath());
		// The "zenterel" folder matches the default of ApplicationMaster.getZenteRelName.
		File font = new File(home, "zenterel/WEB-INF/resource/font/NanumGothic.ttf");
		font.getParentFile().mkdirs();
		// The Nanum font must be installed at this system path, otherwise the copy throws and
		// every test fails in setup.
		Files.copy(Paths.get("/usr/share/fonts/truetype/nanum/NanumGothic.ttf"), font.toPath());

		server = new Server(new InetSocketAddress("localhost", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
				// Records the incoming Cookie header, so the test can check that the converter
				// forwards the caller's cookie when it fetches the page.
				pageCookie = req.getHeader("Cookie");
				res.setContentType("text/html; charset=UTF-8");
				res.getWriter().print("<html><head><title>보고서</title><style>body { font-family: NanumGothic }</style></head><body><p>한글 보고서 본문</p></body></html>");
			}
		}), "/page");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
				try {
					// Wrapping this servlet's own request and response lets PdfUtils read the
					// caller's cookie and write the download directly.
					PdfUtils.makeHTMLtoPDF(new RequestObject(req, res), req.getParameter("url"), "보고서.pdf");
				} catch (Exception e) {
					thrown = e;
					res.sendError(500);
				} finally {
					// Counting down in finally lets the wait in leftFiles end even when the
					// conversion throws.
					done.countDown();
				}
			}
		}), "/pdf");
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + server.getURI().getPort();
	}

	@After
	public void stop() throws Exception {
		server.stop();
		System.clearProperty("zenterel.home");
	}

	private HttpURLConnection get(String page) throws Exception {
		HttpURLConnection con = (HttpURLConnection)new URL(base + "/pdf?url=" + page).openConnection();
		// This cookie is expected to reach the page servlet through the PDF servlet's fetch.
		con.setRequestProperty("Cookie", "SESSION=abc123");
		return con;
	}

	private String[] leftFiles() throws Exception {
		// The client can hold the whole body before doGet finishes its cleanup, so the check waits
		// up to 30 seconds for the servlet to return.
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// list returns null when the folder was never created, which counts as no files left.
		String[] left = new File(tmp.getRoot(), "zenterel_storage/pdf").list((dir, name) -> name.endsWith(".pdf") || name.endsWith(".html"));
		return left == null ? new String[0] : left;
	}

	@Test
	public void pageBecomesPdfDownload() throws Exception {
		HttpURLConnection con = get(base + "/page");
		assertEquals(200, con.getResponseCode());
		byte[] pdf;
		try (InputStream is = con.getInputStream()) {
			pdf = is.readAllBytes();
		}
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		// Embedded font subsets are named with a tag followed by "+", so this shows that
		// NanumGothic was embedded.
		assertTrue(new String(pdf, "ISO-8859-1").contains("+NanumGothic"));
		assertEquals(pdf.length, con.getContentLength());
		assertEquals("application/pdf", con.getContentType());
		String disposition = con.getHeaderField("Content-Disposition");
		assertTrue(disposition.startsWith("attachment"));
		// The part after '' is percent-decoded back to the Korean file name, the same form
		// HttpRequest.toFileDownload writes.
		assertEquals("보고서.pdf", URLDecoder.decode(disposition.substring(disposition.indexOf("''") + 2), "UTF-8"));
		assertEquals("SESSION=abc123", pageCookie);
		assertEquals(0, leftFiles().length);
	}

	@Test
	public void unreachablePageThrowsAndLeavesNoFile() throws Exception {
		// Nothing listens on port 1, so the page fetch fails; the servlet records the exception
		// and answers 500, and no work file may be left behind.
		assertEquals(500, get("http://localhost:1/none").getResponseCode());
		assertNotNull(thrown);
		assertEquals(0, leftFiles().length);
	}
}
