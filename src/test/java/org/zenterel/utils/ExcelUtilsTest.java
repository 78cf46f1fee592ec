/*
 * Checks ExcelUtils.getExcel on both workbook formats and on a file that is not a workbook. The
 * first test builds the same sparse sheet as .xls and as .xlsx. For each it expects a rectangular
 * String[sheet][row][column] array with gaps filled by "", numbers truncated, booleans as text and
 * a date cell as yyyyMMdd. The second test expects null and an error line on stderr.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsXlsAndXlsxRectangular() throws Exception {
		Workbook[] books = { new HSSFWorkbook(), new XSSFWorkbook() };
		String[] names = { "a.xls", "a.xlsx" };
		for (int i = 0; i < books.length; i++) {
			Sheet sheet = books[i].createSheet("s");
			Row row = sheet.createRow(0);
			row.createCell(0).setCellValue("이름");
			// 3.7 is expected as "3", so the fraction is dropped, not rounded.
			row.createCell(2).setCellValue(3.7);
			// Row 1 is never created, yet it appears as three "" values; the widest row, with
			// three columns, sets the width of every row.
			sheet.createRow(2).createCell(0).setCellValue(true);
			CellStyle date = books[i].createCellStyle();
			date.setDataFormat(books[i].getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
			sheet.getRow(2).createCell(1).setCellValue(new SimpleDateFormat("yyyyMMdd").parse("20231225"));
			// The date format is what marks this numeric cell as a date, so it reads back as
			// yyyyMMdd text.
			sheet.getRow(2).getCell(1).setCellStyle(date);
			File file = tmp.newFile(names[i]);
			try (FileOutputStream os = new FileOutputStream(file)) {
				books[i].write(os);
			}
			String[][][] data = ExcelUtils.getInstance().getExcel(file.getPath());
			assertArrayEquals(names[i], new String[][] { { "이름", "", "3" }, { "", "", "" }, { "true", "20231225", "" } }, data[0]);
		}
	}

	@Test
	public void unreadableFileGivesNullAndLogs() throws Exception {
		File file = tmp.newFile("plain.xlsx");
		Files.write(file.toPath(), "not a workbook".getBytes());
		// stderr is swapped for a buffer and restored in finally, so later tests keep the console
		// even if the assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			assertNull(ExcelUtils.getInstance().getExcel(file.getPath()));
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("FILE READ ERROR"));
	}
}
