/*
 * Formats, parses and shifts date-time strings using SimpleDateFormat patterns, mostly compact
 * digit forms such as yyyyMMddHHmmss. Each method builds its own Calendar and SimpleDateFormat, so
 * no state is shared between calls. The three formatting getTime overloads swallow every exception
 * and return an empty string, while the getAdd methods, getLastDay, getDateDiff and getLinuxTime
 * let parse errors reach the caller. toLunar and toSolar map between Gregorian dates and ICU's
 * ChineseCalendar, and getKoreaTime and getLinuxTime map between Unix seconds and a fixed GMT+9
 * wall-clock string.
 */
package org.zenterel.utils;

import com.ibm.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	/** 현재날짜 **/
	public static String getTime() {
		// Passes an empty pattern, which the overload below turns into yyyy-MM-dd HH:mm:ss.
		return getTime("");
	}

	/**
	 * Date_time
	 */
	public static String getTime(String type) {
		String ss = "";
		try {
			if(type==null||"".equals(type)) type="yyyy-MM-dd HH:mm:ss";
			// An invalid pattern makes the SimpleDateFormat constructor throw, and the catch below
			// leaves the result as "".
			ss = new SimpleDateFormat(type).format(new java.util.Date());
		} catch (Exception e) {}
		return ss;
	}

	/**
	 * Date_time by milliseconds
	 */
	public static String getTime(String type, long milliseconds) {
		String ss = "";
		try {
			if(type==null||"".equals(type)) type="yyyy-MM-dd HH:mm:ss";
			ss = new SimpleDateFormat(type).format(new java.util.Date(milliseconds));
		} catch (Exception e) {}
		return ss;
	}
	
	/** Date_format **/
	public static String getTime(String type, String datetime) {
		String ss = "";
		
		try {
			if(type==null||"".equals(type)) type="yyyy-MM-dd HH:mm:ss";
			Calendar cal = Calendar.getInstance();
			// The input is always parsed as yyyyMMddHHmmss whatever type is, and type only shapes
			// the output; for example "20240305143000" with type "yyyy/MM/dd" gives "2024/03/05",
			// while a null or unparsable datetime gives "".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
			cal.setTime(sdf.parse(datetime));
			ss = new SimpleDateFormat(type).format(cal.getTime());
		} catch (Exception e) {}
		
		return ss;
	}
	
	/**
	 * 기간비교
	 */
	public static boolean isTerm(String start, String end) {
		boolean value = false;
					
		// Both bounds must have the same digit count, and the current time is formatted at that
		// same precision so all three compare as plain numbers; for example start "20240101" and
		// end "20241231" on 20240615 give true. Any other length leaves i_now at 0, and the result
		// is false. Non-digit input throws NumberFormatException.
		if (start.length() == end.length()) {
			long i_start = Long.parseLong(start);
			long i_end = Long.parseLong(end);
			long i_now = 0;
				
			if(start.length() == 8) {
				i_now = Long.parseLong(getTime("yyyyMMdd"));
			} else if(start.length() == 10) {
				i_now = Long.parseLong(getTime("yyyyMMddHH"));
			} else if(start.length() == 12) {
				i_now = Long.parseLong(getTime("yyyyMMddHHmm"));
			} else if(start.length() == 14) {
				i_now = Long.parseLong(getTime("yyyyMMddHHmmss"));
			}
				
			// Both ends of the range are inclusive.
			if(i_now>0&&i_start<=i_now&&i_now<=i_end) value = true;
		}
					
		return value;
	}

	/** {second}초후 datetime **/
	public static String getAddSec(String date, String type, int sec) throws Exception {
		// The same pattern parses and formats, so the result keeps the input's layout.
		if(type==null||"".equals(type)) type="yyyyMMddHHmmss";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(type,Locale.getDefault());
		cal.setTime(sdf.parse(date));
		// The carry crosses every field; for example "20241231235950" plus 15 seconds gives
		// "20250101000005".
		cal.add(Calendar.SECOND, sec);
		return sdf.format(cal.getTime());		
	}

	/** {min}분후 datetime **/
	public static String getAddMin(String date, String type, int min) throws Exception {
		if(type==null||"".equals(type)) type="yyyyMMddHHmm";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(type,Locale.getDefault());
		cal.setTime(sdf.parse(date));
		cal.add(Calendar.MINUTE, min);
		return sdf.format(cal.getTime());		
	}

	/** {hour}시간후 datetime **/
	public static String getAddHour(String date, String type, int hour) throws Exception {
		if(type==null||"".equals(type)) type="yyyyMMddHH";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(type,Locale.getDefault());
		cal.setTime(sdf.parse(date));
		cal.add(Calendar.HOUR, hour);
		return sdf.format(cal.getTime());		
	}

	/** {day}일후 date **/
	public static String getAddDay(String date, String type, int day) throws Exception {
		if(type==null||"".equals(type)) type="yyyyMMdd";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(type,Locale.getDefault());
		cal.setTime(sdf.parse(date));
		cal.add(Calendar.DATE, day);
		return sdf.format(cal.getTime());
	}

	/** {month}월후 date **/
	public static String getAddMonth(String date, String type, int month) throws Exception {
		if(type==null||"".equals(type)) type="yyyyMMdd";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(type,Locale.getDefault());
		cal.setTime(sdf.parse(date));
		// If the target month is shorter, add pins the day to its last day; for example "20240131"
		// plus 1 month gives "20240229".
		cal.add(Calendar.MONTH, month);
		return sdf.format(cal.getTime());		
	}

	/** {year}년후 date **/
	public static String getAddYear(String date, String type, int year) throws Exception {
		if(type==null||"".equals(type)) type="yyyyMMdd";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(type,Locale.getDefault());
		cal.setTime(sdf.parse(date));
		cal.add(Calendar.YEAR, year);
		return sdf.format(cal.getTime());		
	}

	/** 달의 마지막 날 **/
	public static String getLastDay(String date, String type) throws Exception {
		if(type==null||"".equals(type)) type="yyyyMMdd";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(type,Locale.getDefault());
		cal.setTime(sdf.parse(date));
		
		// Only the day number of the month's last day is returned, not a full date; for example
		// "20240215" gives "29".
		int lday = cal.getActualMaximum(Calendar.DATE);
		if(lday<10) return "0"+lday;
		else		return ""+lday;
	}

	/** 두 날짜(yyyy-MM-dd)의 일수 차이 **/
	public static int getDateDiff(String date1, String date2) throws Exception{
		return getDateDiff(date1,date2,"yyyy-MM-dd");
	}
	
	/** 두 날짜(type 형식)의 일수 차이 **/
	public static int getDateDiff(String date1, String date2, String type) throws Exception{
		
		SimpleDateFormat format = new SimpleDateFormat(type);
		
		Date FirstDate = format.parse(date1);
		Date SecondDate = format.parse(date2);
		
		long calDate = FirstDate.getTime() - SecondDate.getTime();
		// The millisecond gap is divided by 86,400,000 with truncation, and abs makes argument
		// order irrelevant; for example "2024-03-01" and "2024-02-01" give 29.
		long calDateDays = calDate / (24*60*60*1000);
		
		return (int)Math.abs(calDateDays);
	}
	
	/** 유효한 날짜인지 유무 체크 **/
	public static boolean isValidDate(String date) {
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
			// A strict parse rejects days and months out of range, such as 20230229.
			sdf.setLenient(false);
			cal.setTime(sdf.parse(date));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 양력을 음력으로 변환한다.
	 * @param date 양력 날짜
	 * @return 음력 날짜
	 */
	@SuppressWarnings("deprecation")
	public static String toLunar(String date) {
		// Only the length is checked, so non-digit characters throw NumberFormatException from
		// parseInt.
		if (date == null || date.length() != 8) {
			return "";
		}
		
		ChineseCalendar chinese = new ChineseCalendar();
		// cal starts at the current instant and only year, month and day are overwritten, so the
		// present time of day carries into the millisecond value passed to ChineseCalendar.
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
		cal.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
		cal.set(Calendar.DATE, Integer.parseInt(date.substring(6)));
		
		chinese.setTimeInMillis(cal.getTimeInMillis());
		
		// toSolar adds back the same 2637 offset. MONTH does not say whether the month is a leap
		// month, so a leap month produces the same MM digits as the ordinary month with that
		// number.
		int y = chinese.get(ChineseCalendar.EXTENDED_YEAR)-2637;
		int m = chinese.get(ChineseCalendar.MONTH)+1;
		int d = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		
		StringBuffer returndate = new StringBuffer();
		returndate.append(String.format("%04d", y));
		returndate.append(String.format("%02d", m));
		returndate.append(String.format("%02d", d));
		
		return returndate.toString();
	}
	
	/**
	 * 음력을 양력으로 변환한다.
	 * @param date 음력날짜
	 * @return 양력 날짜
	 */
	public static String toSolar(String date) {
		if (date == null || date.length() != 8) {
			return "";
		}
		
		ChineseCalendar chinese = new ChineseCalendar();
		Calendar cal = Calendar.getInstance();
		
		// This reverses the offset that toLunar subtracts; the fields not set here keep the values
		// of the current moment.
		chinese.set(ChineseCalendar.EXTENDED_YEAR, Integer.parseInt(date.substring(0, 4))+2637);
		chinese.set(ChineseCalendar.MONTH, Integer.parseInt(date.substring(4, 6))-1);
		chinese.set(ChineseCalendar.DATE, Integer.parseInt(date.substring(6)));
		
		cal.setTimeInMillis(chinese.getTimeInMillis());
		
		// The pattern is formatted in the JVM's default time zone.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		
		return dateformat.format(cal.getTime());
	}

	//	초 단위 유닉스 시간을 한국시간(GMT+9) yyyyMMddHHmmss 문자열로 변환한다.
	
	public static String getKoreaTime(long unixSeconds){

		 
		Date date = new Date(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); // the format of your date
		// A fixed GMT+9 offset with no daylight saving is used whatever the default zone is; for
		// example 0 gives "19700101090000".
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+9")); // give a timezone reference for formatting
		return sdf.format(date);
	}
	
	//	한국시간(GMT+9) yyyyMMddHHmmss 문자열을 초 단위 유닉스 시간으로 변환한다.
	public static long getLinuxTime(String time) throws Exception{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); // the format of your date
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+9")); // give a timezone reference for parsing
		Date dd=sdf.parse(time);
		// Dividing by 1000 drops the milliseconds, so "19700101090000" gives back 0 and the method
		// inverts getKoreaTime.
		return dd.getTime()/1000L;
	}
}
