package org.zenterel.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.HttpRequest;
import org.zenterel.framework.core.JConfig;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.w3c.tidy.Configuration;
import org.w3c.tidy.Tidy;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class PdfUtils {

	/**
	 * Save as PDF
	 *
	 * @param	htmlurl : pdf 문서 변환할 html
	**/
	public static void makeHTMLtoPDF(RequestObject ro, String htmlurl, String filename) throws Exception {
		InputStream is = null;
		OutputStream os = null;
		OutputStream outputPDF = null;
		String cleanHTMLFile = "";
		String pdfFilePath = "";
		try {
			// pdf 파일명은 sequence로 생성
			String pdffile = JKey.getSequence("PDF");
			File file_dir = new File(ApplicationMaster.getZenteRelHome()+"/zenterel_storage/pdf/");
			if (!file_dir.exists()) {
				if (!file_dir.mkdirs()) {
					throw(new Exception("make directory failed"));
				}
			}
			pdfFilePath = ApplicationMaster.getZenteRelHome()+"/zenterel_storage/pdf/"+pdffile+".pdf";

			// 1.폰트 경로를 설정
			String fontPath = ApplicationMaster.getZenteRelHome()+"/"+ApplicationMaster.getZenteRelName()+"/WEB-INF/resource/font/NanumGothic.ttf";

			// 2.parameter : htmlurl 에서 읽어들인 document 를 정리된 HTML 파일로 만들자 

			cleanHTMLFile = ApplicationMaster.getZenteRelHome()+"/zenterel_storage/pdf/"+pdffile+".html"; 

			HashMap<String, String> header = new HashMap<String, String>();
			header.put("Cookie", ro.getCookieString());

			// 3.htmlurl 의 html 문서를 받아와 inputStream에 담기
			String body = CoreUtils.toApiGet(htmlurl,header,JConfig.getInstance().getInt("HTTPCOMPONENTS.timeout"), true).body;

			is = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));

			// Java outputStream으로 html 파일 생성
			os = new FileOutputStream(cleanHTMLFile);

			// Tidy 라이브러리를 이용해 inputStream 의 html 을 XHTML 파일로 정리
			Tidy htmlCleaner = new Tidy();
			htmlCleaner.setCharEncoding(Configuration.UTF8);
			htmlCleaner.setXHTML(true);
			htmlCleaner.setShowWarnings(false);
			htmlCleaner.setQuiet(true);
			htmlCleaner.parse(is, os);

			// Create pdf file and output the stream
			String url = new File(cleanHTMLFile).toURI().toURL().toString();
			outputPDF = new FileOutputStream(pdfFilePath);

			// 새로운 PDF 문서 생성
			// FlyingSaucer A library that allows rendering of XML/XHTML and CSS 2.1 using Java2D.
			ITextRenderer renderer = new ITextRenderer();
			ITextFontResolver ifr = renderer.getFontResolver();
			ifr.addFont(fontPath, "Identity-H", true);

			// Call setDocument and layout in order to add for the Fonts you just added
			renderer.setDocument(url);
			renderer.layout();

			// Use createPDF with the FileOutputStream
			renderer.createPDF(outputPDF);
			is.close();
			os.close();
			outputPDF.close();
			HttpRequest.toFileDownload(ro, pdfFilePath, filename);
		} catch (Exception e) {
			throw(e);
		} finally {
			if (is!=null) { is.close(); }
			if (os!=null) { os.close(); }
			if (outputPDF!=null) { outputPDF.close(); }
			if (!"".equals(cleanHTMLFile)) {
				File tempFile = new File(cleanHTMLFile);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
			if (!"".equals(pdfFilePath)) {
				File tempFile = new File(pdfFilePath);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		}
	}

}
