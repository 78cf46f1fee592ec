package org.zenterel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.zenterel.framework.core.JLog;
import org.zenterel.framework.core.hs.ApplicationMaster;

/**
 * 엑셀파일 읽기 처리<br>
 * xls, xlsx 순서로 파일읽기를 처리한다.<br>
 */
public class ExcelUtils {

	/**
	 * The holder class is only loaded on the first getInstance call, so the single instance is
	 * created lazily without locking.
	 */
	private static final class SingletonHolder {
		static final ExcelUtils instance = new ExcelUtils();
	}
	private ExcelUtils() {}
	public static ExcelUtils getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 엑셀파일을 읽어드려 스트링데이터로 변환할때 사용한다.<br>
	 * 해당 데이터는 String[sheet][row][column]형태의 데이터를 리턴한다.<br>
	 * 셀 데이터가 없으면 공백문자열로 채워진다.<br>
	 * 읽어오는 엑셀파일은 xls(97~2003), xlsx(2007~)형태의 데이터만을 지원한다.<br>
	 * 읽기에 실패하면 null을 리턴한다.<br>
	 * @param filePath
	 * @return String[][][]
	 */
	public String[][][] getExcel(String filePath) {
		try {
			// xls is tried first. Any exception from it, including a file in xlsx format, falls
			// back to the XSSF reader. If both fail, an error is logged and null is returned.
			return getExcelHSSF(filePath);	//xls 파일타입 처리
		} catch (Exception e) {
			try {
				return getExcelXSSF(filePath);	//xlsx 파일타입 처리
			} catch (Exception ee) {
				String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
				JLog.err("\u2235["+ApplicationMaster.hostname+":"+ApplicationMaster.uid+"] "+timestamp+"\u318dJSTARKEXTENDS EXCELUTILS FILE READ ERROR");
				return null;
			}
		}
	}
	
	/**
	 * excel2003사용
	 * xls
	 */
	private String[][][] getExcelHSSF(String filePath) throws Exception {
		String[][][] sheet_list = null;

		try {
            POIFSFileSystem fileSystem = new POIFSFileSystem(new FileInputStream(new File(filePath)));	//엑셀 시스템 변수
            HSSFWorkbook workbook = new HSSFWorkbook(fileSystem); //엑셀 통합문서 객체
            if (workbook != null) {
                int sheets				= workbook.getNumberOfSheets();
            	HSSFSheet sheet			= null;
            	int rows				= 0;
            	int cols				= 0;
            	int max_cols			= 0;
            	HSSFRow row				= null;
            	HSSFCell cell			= null;
            	String data				= null;
            	String[][] cellData		= null;
    			sheet_list				= new String[sheets][][];			//리스트 전체에 대한 변수 생성
            	for( int i=0; i<sheets; i++ ) {
            		sheet				= workbook.getSheetAt(i);			//sheet 객체생성
            		// getLastRowNum is an index, so +1 gives the row count. Missing rows inside
            		// that range are kept as all-"" rows.
            		rows				= sheet.getLastRowNum() + 1;		//전체 sheet의 row수 송출
            		cols				= 0;								//sheet의 전체 column수
            		max_cols			= 0;								//rows중에서 가장 큰 col수를 지칭함
            		cellData			= new String[rows][];				//sheet에 대한 데이타 (row, col)생성
            		for (int r=0; r<rows; r++) {							//sheet의 row만큼 반복
            			row				= sheet.getRow(r);					//row객체 생성
            			if (row != null) {									//row가 null이 아니면
            				// getLastCellNum is one past the last index, so it is the row's width.
            				cols		= row.getLastCellNum();				//cell마지막 번호 송출
            				if (cols > 0) {									//cols이 0보다 클때만 처리
            					cellData[r]	= new String[cols];				//col만큼 생성
            					if (max_cols < cols)						//row별 col의 최대값을 저장
            						max_cols = cols;
            					for (int c=row.getFirstCellNum(); c<=cols; c++) {		//cell만큼 반복
            						cell	= row.getCell(c);				//cell객체 생성
            						if (cell != null) {						//cell이 null이 아닐때
            							data= getHSSFCellValue(cell);		//cell에 대한 값
            							// Values are stored at the cell's own column index, so
            							// gaps between cells stay in place.
            							cellData[row.getRowNum()][cell.getColumnIndex()] = data;	//행, 열에 저장
            						}
            					}
            				} else {
            					// A row with no cells gets a one-slot placeholder. The padding
            					// pass below widens it to max_cols.
            					cellData[r]	= new String[1];				//1칸 생성
            					cellData[r][0] = "";					//1번째 공백부여
            				}
            			}
            		}
            		// Every row is padded to the widest row's column count with "", so each sheet
            		// is rectangular.
            		sheet_list[i]			= new String[rows][max_cols];		//정확한 행,열의 개수를 지정
        			for (int j = 0; j < rows; j++) {
        				if (cellData != null && j < cellData.length && cellData[j] != null) {
        					for (int k = 0; k < max_cols; k++) {
	            				if (k < cellData[j].length && cellData[j][k] != null)
	            					sheet_list[i][j][k] = cellData[j][k];
	            				else
	            					sheet_list[i][j][k] = "";
        					}
         				} else {
        					for (int k = 0; k < max_cols; k++) {
        						sheet_list[i][j][k] = "";
        					}
        				}
                	}
            	}
            }
		} catch (Exception e) {
			// The exception is rethrown so that getExcel can try the other format.
			throw e;
		}
		
		return sheet_list;
	}
	// 값을 읽지 못하면 아래 case로 넘어가 다른 방식으로 다시 읽는다.
	private String getHSSFCellValue(HSSFCell cell) {
		String value = "";
        // The cases fall through on purpose. If a read throws, the next case tries another
        // accessor, and the order of cases decides the fallback chain. ERROR goes to FORMULA, then
        // NUMERIC, then default. BOOLEAN goes to STRING.
        switch (cell.getCellType()) {
        case HSSFCell.CELL_TYPE_ERROR:
        	try {
        		value = String.valueOf(cell.getErrorCellValue());
        		break;
        	} catch (Exception e) {}
        case HSSFCell.CELL_TYPE_FORMULA:
        	try {
        		// A formula with a non-string result throws here, so its formula text is used
        		// instead.
        		value=cell.getRichStringCellValue().getString();
        		break;
        	} catch (Exception e) {
            	try {
            		value=String.valueOf(cell.getCellFormula());
            		break;
            	} catch (Exception eee) {}
            }
        case HSSFCell.CELL_TYPE_NUMERIC:
        	try {
	        	// Date-formatted cells become yyyyMMdd. Other numbers are truncated to a long, so
	        	// 3.7 becomes "3".
	        	value = DateUtil.isCellDateFormatted(cell) ? new SimpleDateFormat("yyyyMMdd").format(cell.getDateCellValue()) : String.valueOf((long) cell.getNumericCellValue());
	        	break;
			} catch (Exception e) {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
					value = formatter.format(cell.getDateCellValue());
					break;
				} catch (Exception eee) {}
			}
        default:
        	try {
        		value=cell.getRichStringCellValue().getString();
        	} catch (Exception e) {}
        	break;
        case HSSFCell.CELL_TYPE_BOOLEAN:
        	try {
        		value = String.valueOf(cell.getBooleanCellValue());
        		break;
        	} catch (Exception e) {}
        case HSSFCell.CELL_TYPE_STRING:
        	try {
        		value=cell.getRichStringCellValue().getString();
        	} catch (Exception e) {}
            break;
        case HSSFCell.CELL_TYPE_BLANK:
        	value = "";
        	break;
        }
        
        // Every path ends in a non-null string.
        if(value==null) value="";
        
        return value;
	}
	
	/**
	 * excel2007이상 xlsx<br>
	 * 주의사항 : 해당 라이브러리 설치필수
	 * @param filepath
	 * @return
	 * @throws Exception
	 */
	private String[][][] getExcelXSSF(String filepath) throws Exception {
		String[][][] sheet_list = null;
		
		try {
	        XSSFWorkbook workbook   = new XSSFWorkbook(new FileInputStream(new File(filepath))); //엑셀 통합문서 객체
	        if (workbook != null) {
	            int sheets				= workbook.getNumberOfSheets();
	        	XSSFSheet sheet			= null;
	        	int rows				= 0;
	        	int cols				= 0;
	        	int max_cols			= 0;
	        	XSSFRow row				= null;
	        	XSSFCell cell			= null;
	        	String data				= null;
	        	String[][] cellData		= null;
				sheet_list				= new String[sheets][][];			//리스트 전체에 대한 변수 생성
	        	for( int i=0; i<sheets; i++ ) {
	        		sheet				= workbook.getSheetAt(i);			//sheet 객체생성
	        		// As in the xls reader, the last row index +1 is the row count, and missing
	        		// rows become all-"" rows.
	        		rows				= sheet.getLastRowNum() + 1;	//전체 sheet의 row수 송출
	        		cols				= 0;								//sheet의 전체 column수
	        		max_cols			= 0;							//rows중에서 가장 큰 col수를 지칭함
	        		cellData			= new String[rows][];				//sheet에 대한 데이타 (row, col)생성
	        		for (int r=0; r<rows; r++) {						//sheet의 row만큼 반복
	        			row				= sheet.getRow(r);				//row객체 생성
	        			if (row != null) {								//row가 null이 아니면
	        				cols		= row.getLastCellNum();			//cell마지막 번호 송출
	        				if (cols > 0) {								//cols이 0보다 클때만 처리
	        					cellData[r]	= new String[cols];			//col만큼 생성
	        					if (max_cols < cols)					//row별 col의 최대값을 저장
	        						max_cols = cols;
	        					for (int c=row.getFirstCellNum(); c<=cols; c++) {		//cell만큼 반복
	        						cell	= row.getCell(c);			//cell객체 생성
	        						if (cell != null) {					//cell이 null이 아닐때
	        							data= getXSSFCellValue(cell);	//cell에 대한 값
	        							cellData[row.getRowNum()][cell.getColumnIndex()] = data;	//행, 열에 저장
	        						}
	        					}
	        				} else {
	        					cellData[r]	= new String[1];				//1칸 생성
	        					cellData[r][0] = "";					//1번째 공백부여
	        				}
	        			}
	        		}
	        		// As in the xls reader, rows are padded to max_cols with "" so the sheet is
	        		// rectangular.
	        		sheet_list[i]			= new String[rows][max_cols];	//정확한 행,열의 개수를 지정
        			for (int j = 0; j < rows; j++) {
        				if (cellData != null && j < cellData.length && cellData[j] != null) {
        					for (int k = 0; k < max_cols; k++) {
	            				if (k < cellData[j].length && cellData[j][k] != null)
	            					sheet_list[i][j][k] = cellData[j][k];
	            				else
	            					sheet_list[i][j][k] = "";
        					}
         				} else {
        					for (int k = 0; k < max_cols; k++) {
        						sheet_list[i][j][k] = "";
        					}
        				}
                	}
	        	}
	        }
		} catch (Exception e) {
			// The exception is rethrown so that getExcel logs it and returns null.
			throw e;
		}
		
		return sheet_list;
	}
	// 값을 읽지 못하면 아래 case로 넘어가 다른 방식으로 다시 읽는다.
	private String getXSSFCellValue(XSSFCell cell) {
		String value = "";
        // The HSSFCell type constants also serve as the cell type codes for XSSF cells.
        switch (cell.getCellType()) {
        case HSSFCell.CELL_TYPE_ERROR:
        	try {
        		value = String.valueOf(cell.getErrorCellValue());
        		break;
        	} catch (Exception e) {}
        case HSSFCell.CELL_TYPE_FORMULA:
        	try {
        		value=cell.getRichStringCellValue().getString();
        		break;
        	} catch (Exception e) {
            	try {
            		value=String.valueOf(cell.getCellFormula());
            		break;
            	} catch (Exception eee) {}
            }
        case HSSFCell.CELL_TYPE_NUMERIC:
        	try {
	        	value = DateUtil.isCellDateFormatted(cell) ? new SimpleDateFormat("yyyyMMdd").format(cell.getDateCellValue()) : String.valueOf((long) cell.getNumericCellValue());
	        	break;
			} catch (Exception e) {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
					value = formatter.format(cell.getDateCellValue());
					break;
				} catch (Exception eee) {}
			}
        default:
        	try {
        		value=cell.getRichStringCellValue().getString();
        	} catch (Exception e) {}
        	break;
        case HSSFCell.CELL_TYPE_BOOLEAN:
        	try {
        		value = String.valueOf(cell.getBooleanCellValue());
        		break;
        	} catch (Exception e) {}
        case HSSFCell.CELL_TYPE_STRING:
        	try {
        		value=cell.getRichStringCellValue().getString();
        	} catch (Exception e) {}
            break;
        case HSSFCell.CELL_TYPE_BLANK:
        	value = "";
        	break;
        }
        
        if(value==null) value="";
        
        return value;
	}
}
