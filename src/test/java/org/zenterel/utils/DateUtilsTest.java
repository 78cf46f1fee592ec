/*
 * Unit tests that pin DateUtils behaviour on compact digit date strings. They cover formatting of
 * now, of epoch milliseconds and of a digit string, period checks, adding seconds through years
 * across month and year ends, and the last day of a month. They also cover day differences,
 * validity, lunar conversion, and conversion between epoch values and Korea time.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void getTimeFormatsNowMillisAndString() {
		assertTrue(DateUtils.getTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertTrue(DateUtils.getTime("yyyyMMdd").matches("\\d{8}"));
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.FEBRUARY, 29, 13, 5, 9);
		// Calendar.set leaves the millisecond field at its current value, which does not matter
		// because the pattern stops at seconds.
		assertEquals("20240229130509", DateUtils.getTime("yyyyMMddHHmmss", cal.getTimeInMillis()));
		assertEquals("2024-02-29", DateUtils.getTime("yyyy-MM-dd", "20240229130509"));
		// A dashed input does not fit the digit form, and the expected result is "" rather than an
		// exception.
		assertEquals("", DateUtils.getTime("yyyy-MM-dd", "2024-02-29"));
	}

	@Test
	public void isTermInsideOutsideAndUnequalLengths() throws Exception {
		String today = DateUtils.getTime("yyyyMMdd");
		// The period from yesterday to tomorrow contains today; the next case shows both ends are
		// inclusive.
		assertTrue(DateUtils.isTerm(DateUtils.getAddDay(today, "", -1), DateUtils.getAddDay(today, "", 1)));
		assertTrue(DateUtils.isTerm(today, today));
		assertFalse(DateUtils.isTerm("20000101", DateUtils.getAddDay(today, "", -1)));
		// The end string has ten digits while the start has eight, and the expected result is
		// false.
		assertFalse(DateUtils.isTerm("20000101", "2099123123"));
	}

	@Test
	public void addFamilyCrossesMonthAndYearEnds() throws Exception {
		assertEquals("20240101000000", DateUtils.getAddSec("20231231235959", "", 1));
		assertEquals("202401010000", DateUtils.getAddMin("202312312359", "", 1));
		assertEquals("2024010100", DateUtils.getAddHour("2023123123", "", 1));
		assertEquals("20240229", DateUtils.getAddDay("20240228", "", 1));
		// Month and year additions clamp to the shorter month: the 31st plus one month lands on
		// the 29th of a leap February, and the leap day plus one year lands on the 28th.
		assertEquals("20240229", DateUtils.getAddMonth("20240131", "", 1));
		assertEquals("20250228", DateUtils.getAddYear("20240229", "", 1));
	}

	@Test
	public void lastDayOfLeapFebruary() throws Exception {
		assertEquals("29", DateUtils.getLastDay("20240210", ""));
	}

	@Test
	public void dateDiffInBothOrders() throws Exception {
		// Both argument orders give 29, so the difference is unsigned. The two-argument form takes
		// dashed dates; the three-argument form takes the pattern explicitly.
		assertEquals(29, DateUtils.getDateDiff("2024-03-01", "2024-02-01"));
		assertEquals(29, DateUtils.getDateDiff("20240201", "20240301", "yyyyMMdd"));
	}

	@Test
	public void isValidDate() {
		assertTrue(DateUtils.isValidDate("20240229"));
		// The 29th of February in a non-leap year is rejected, and so are non-digit characters.
		assertFalse(DateUtils.isValidDate("20230229"));
		assertFalse(DateUtils.isValidDate("2024ab01"));
	}

	@Test
	public void lunarAndBack() {
		// 2024년 설날
		assertEquals("20240101", DateUtils.toLunar("20240210"));
		assertEquals("20240210", DateUtils.toSolar("20240101"));
		// A seven-digit input gives "" instead of throwing.
		assertEquals("", DateUtils.toLunar("2024021"));
	}

	@Test
	public void koreaTimeAndBack() throws Exception {
		// The epoch start is expected at 09:00 of its first day, a nine-hour offset, and
		// getLinuxTime must invert getKoreaTime exactly.
		assertEquals("19700101090000", DateUtils.getKoreaTime(0));
		assertEquals(0, DateUtils.getLinuxTime("19700101090000"));
		assertEquals(1700000000L, DateUtils.getLinuxTime(DateUtils.getKoreaTime(1700000000L)));
	}
}
