package com.evvovex.lib.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers that format or shift the current time or given dates, using SimpleDateFormat
 * patterns.
 */
public class DateUtil {

	/**
	 * Mutable through setDefaultFormat, which changes the output of every overload that relies on
	 * it.
	 */
	private static String defaultFormat = "yyyy-MM-dd HH:mm:ss";
	private static String defaultStrFormat = "yyyy-MM-dd";

	/**
	 * 현재로 부터 연월일 구하기
	 * 
	 * @param type
	 * @param date
	 * @return
	 */
	public static String calcDay(int type, int date) {
		return calcDay(type, date, defaultFormat);
	}

	/**
	 * 현재로 부터 연월일 구하기
	 * 
	 * @param type
	 * @param date
	 * @return
	 */
	public static String calcDay(int type, int date, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Calendar c = Calendar.getInstance();
		// Fixed at UTC+9 whatever the device zone is, but only the Calendar is set; the formatter
		// keeps the default zone.
		java.util.TimeZone tz = java.util.TimeZone.getTimeZone("GMT+09:00");
		c.setTimeZone(tz);
		c.add(type, date);
		return sdf.format(c.getTime());
	}

	/**
	 * 현재로 부터 시간 더하기
	 * 
	 * @param hour
	 * @return
	 */
	public static String calculation(int hour) {
		SimpleDateFormat sdf = new SimpleDateFormat(defaultFormat);
		Calendar c = Calendar.getInstance();
		java.util.TimeZone tz = java.util.TimeZone.getTimeZone("GMT+09:00");
		c.setTimeZone(tz);
		c.add(Calendar.HOUR, hour);
		return sdf.format(c.getTime());
	}

	/**
	 * Both branches are the same, so strMode has no effect; a null strMode throws
	 * NullPointerException.
	 */
	public static String calculation(int date, String strMode) {

		if (strMode.equals("DAY")) {
			return calculation(defaultFormat, date);
		} else {

			return calculation(defaultFormat, date);

		}

	}

	/**
	 * 현재로 부터 연월 구하기 DateFormat = 포멧 date = 구할 달의 (-,+)raw
	 * 
	 * @param DateFormat
	 * @param date
	 * @return
	 */

	public static String calculation(String DateFormat, int date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);
		java.util.Calendar calendar = java.util.Calendar.getInstance();

		int toYear = calendar.get(Calendar.YEAR);
		int toMonth = (calendar.get(Calendar.MONTH) + 1);
		int toDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int setYear;
		int setMonth;
		java.util.Date setFormatDate;

		if (date >= 0) {
			// A result landing on December gives month 0, so setMonth-1 is -1, which Calendar
			// normalizes to December of the year before the computed one.
			setYear = (toMonth + date) / 12;
			setMonth = (toMonth + date) % 12;

			calendar.set(Calendar.YEAR, toYear + setYear);
			calendar.set(Calendar.MONTH, setMonth - 1);
			setFormatDate = calendar.getTime();
		} else {
			// For a backward shift larger than or equal to the current month, for example, March
			// minus 5: mo = 2, giving year-1 and month 12-2 = 10, October.
			int mo = Math.abs(date) - toMonth;
			if (mo >= 0) {
				setYear = mo / 12 + 1;
				setMonth = 12 - mo % 12;
				calendar.set(Calendar.YEAR, toYear - setYear);
				calendar.set(Calendar.MONTH, setMonth - 1);
				setFormatDate = calendar.getTime();
			} else {
				setYear = toYear;
				// Otherwise the target stays in this year, for example, May minus 2: mo = -3,
				// giving March.
				setMonth = Math.abs(mo);
				calendar.set(Calendar.YEAR, setYear);
				calendar.set(Calendar.MONTH, setMonth - 1);
				setFormatDate = calendar.getTime();
			}
		}
		calendar.set(Calendar.DAY_OF_MONTH,
				Math.min(toDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		setFormatDate = calendar.getTime();
		return sdf.format(setFormatDate);
	}

	/*
	 * Calendar형을 yyyy-mm-dd형으로 출력
	 * 
	 * @param Calendar cal
	 */
	public static String calToString(Calendar cal) {
		if (cal == null) {
			return "";

		}
		Date dt = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(defaultStrFormat);
		return dateFormat.format(dt);

	}

	/*
	 * Calendar형을 strFormat 형식으로 출력
	 * 
	 * @param Calendar cal
	 */
	public static String calToString(Calendar cal, String strFormat) {
		if (cal == null) {
			return "";

		}
		Date dt = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
		return dateFormat.format(dt);

	}

	/*
	 * 입력 날짜의 유효성 판단
	 * 
	 * @param String str
	 * 
	 * @return Date date;
	 */
	public static Date checkDate(String str, String dfStr) {
		Date date = null;

		if (str != null && !"".equals(str)) {
			SimpleDateFormat df = new SimpleDateFormat(dfStr, Locale.KOREA);
			df.setLenient(false);

			try {
				date = df.parse(str);
			} catch (Exception e) {
				date = null;
			}
		}
		return date;
	}

	/*
	 * date = n일 후 날자 구함
	 * 
	 * @param Calendar cal
	 */
	public static Calendar dateAfterNDays(Calendar cal, int date) {
		cal.add(Calendar.DATE, date);

		return cal;

	}

	/*
	 * date = n일 후 날자 구하고 패턴에 따른 데이터 형성
	 * 
	 * @param Calendar cal
	 */
	public static String dateAfterNDaysToString(Calendar cal, int date) {
		// Also changes the caller's Calendar before formatting it as yyyy-MM-dd.
		cal.add(Calendar.DATE, date);

		return calToString(cal);

	}

	/*
	 * yyyy-mm-dd형으로 출력
	 */
	public static String dateToString(Date dt) {
		if (dt == null) {
			return "";

		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(defaultStrFormat);
		return dateFormat.format(dt);

	}

	public static String getDay() {
		return getToday("dd");
	}

	/**
	 * defaultFormat을 가져온다.
	 * 
	 * @return defaultFormat defaultFormat
	 */

	public static String getDefaultFormat() {
		return defaultFormat;
	}

	public static String getMonth() {
		return getToday("MM");
	}

	public static String getTime() {
		return getToday("HHmm");
	}

	/**
	 * 현재 시간을 가져온다.
	 * 
	 * @return 현재 시간 (밀리초)
	 */
	public static long getTimestemp() {
		Date dt = new Date();
		return dt.getTime();
	}

	public static String getToday() {
		return getToday("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 현재 시간을 가져온다.
	 * 
	 * @param strFormat
	 * @return String getToday() 현재 시간
	 */
	public static String getToday(String strFormat) {
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
		return dateFormat.format(today);
	}

	public static String getWeek() {
		return getToday("EEE");
	}

	public static String getYear() {
		return getToday("yyyy");
	}

	/**
	 * defaultFormat을 세팅한다.
	 * 
	 * @param defaultFormat
	 */
	public static void setDefaultFormat(String defaultFormat) {
		DateUtil.defaultFormat = defaultFormat;
	}

	public static String getDateString(String calDate) throws ParseException {
		return getDateString(defaultFormat, calDate, 0);
	}

	/**
	 * 
	 * @param stringFormat
	 *            변환할 String Format
	 * @param calDate
	 *            변환할 String Date
	 * @return 변환된(스트링포멧 적용한) String Date
	 * @throws ParseException
	 */
	public static String getDateString(String stringFormat, String calDate)
			throws ParseException {

		return getDateString(stringFormat, calDate, 0);
	}

	/**
	 * calDate + field 를 더한다.
	 * 
	 * @param calDate
	 *            더할 날자
	 * @param field
	 * @return 변환된(defalt Format Date + field day)
	 * @throws ParseException
	 */
	public static String getDateString(String calDate, int field)
			throws ParseException {
		return getDateString(defaultFormat, calDate, field);
	}

	/**
	 * field Day 를 더해서 가져온다.
	 * 
	 * @param field
	 *            더할 날자
	 * @return 변환된(defalt Format Date + field day)
	 * @throws ParseException
	 */
	public static String getDateString(int field) throws ParseException {

		// getToday() uses a fixed pattern, so this only parses while defaultFormat keeps that same
		// pattern.
		return getDateString(defaultFormat, getToday(), field);

	}

	/**
	 * field Day 를 더해서 가져온다.
	 * 
	 * @param field
	 *            더할 날자
	 * @return 변환된(stringFormat Date + field day)
	 * @throws ParseException
	 */
	public static String calcDateString(String stringFormat, int field)
			throws ParseException {

		return getDateString(stringFormat, getToday(stringFormat), field);

	}

	/**
	 * field Day 를 더해서 가져온다.
	 * 
	 * @param field
	 *            더할 날자
	 * @return 변환된(defalt Format Date + field day)
	 * @throws ParseException
	 */
	public static String calcDateString(int field) throws ParseException {

		return getDateString(defaultFormat, getToday(), field);

	}

	/**
	 * 
	 * @param stringFormat
	 *            변환할 String Format
	 * @param calDate
	 *            Date (stringFormat 형식으로 입력되있어야함)
	 * @param field
	 *            더할 날자
	 * @return 변환된(stringFormat + field day)
	 * @throws ParseException
	 */
	public static String getDateString(String stringFormat, String calDate,
			int field) throws ParseException {

		DateFormat dateFormat = new SimpleDateFormat(stringFormat);
		Date myDate = dateFormat.parse(calDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(myDate);
		calendar.add(Calendar.DAY_OF_YEAR, field);

		Date previousDate = calendar.getTime();
		String result = dateFormat.format(previousDate);
		return result;
	}
}
