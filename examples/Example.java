/*
 * Reads the Excel workbook named by the first argument and prints each sheet as JSON under the key
 * "sheet", using the sheet's first row as the keys of every later row. It then prints today's date
 * in yyyyMMdd form next to its lunar form.
 */
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.utils.DateUtils;
import org.zenterel.utils.ExcelUtils;
import org.zenterel.utils.JsonUtils;

/**
 * 예제 : 엑셀 파일(.xls, .xlsx)의 시트마다 행을 JSON으로 출력하고(첫 행이 키), 오늘 날짜를 음력으로 출력한다.
 * 실행 방법은 README.md
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String[][][] sheets = ExcelUtils.getInstance().getExcel(args[0]);
		if (sheets == null) {
			System.out.println(args[0]+" could not be read.");
		} else {
			for (String[][] rows : sheets) {
				DList list = new DList();
				// Starts at 1 because row 0 supplies the keys, so a sheet with only a header row
				// prints an empty list.
				for (int r = 1; r < rows.length; r++) {
					DData data = new DData();
					for (int c = 0; c < rows[r].length; c++) {
						data.put(rows[0][c], rows[r][c]);
					}
					list.add(data);
				}
				System.out.println(JsonUtils.getJsonString("sheet", list));
			}
		}
		String today = DateUtils.getTime("yyyyMMdd");
		System.out.println("today "+today+", lunar "+DateUtils.toLunar(today));
	}
}
