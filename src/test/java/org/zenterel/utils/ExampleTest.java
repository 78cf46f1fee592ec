/*
 * End-to-end test that writes a one-sheet .xlsx with a header row and one data row, runs
 * examples/Example.java in a child JVM on this test's classpath, and compares the whole console
 * output. The expected date lines come from the same DateUtils calls, so only the JSON part is
 * fixed text.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs examples/Example.java as the README does: java's source launcher against the built classes */
public class ExampleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void examplePrintsSheetsAsJsonAndLunarToday() throws Exception {
		File file = tmp.newFile("users.xlsx");
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream os = new FileOutputStream(file)) {
			Sheet sheet = book.createSheet("users");
			sheet.createRow(0).createCell(0).setCellValue("name");
			sheet.getRow(0).createCell(1).setCellValue("age");
			sheet.createRow(1).createCell(0).setCellValue("홍길동");
			// The numeric 30 is expected back as the JSON string "30", with no decimal part.
			sheet.getRow(1).createCell(1).setCellValue(30);
			book.write(os);
		}
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
				"-cp", System.getProperty("java.class.path"), "examples/Example.java", file.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		// The captured output, including stderr merged by redirectErrorStream, serves as the
		// failure message.
		assertEquals(out, 0, p.waitFor());
		String today = DateUtils.getTime("yyyyMMdd");
		assertEquals("{\"sheet\":[{\"name\":\"홍길동\",\"age\":\"30\"}]}\ntoday " + today + ", lunar " + DateUtils.toLunar(today) + "\n", out);
	}
}
