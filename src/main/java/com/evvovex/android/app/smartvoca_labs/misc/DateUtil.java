/*
 * Formats the current time, a Calendar or a Date as text, and computes dates offset by hours, days
 * or months from now. The static defaultFormat is shared: calculation(int), calcDay(int, int) and
 * both paths of calculation(int, String) format with it, so setDefaultFormat changes all of them
 * for the whole process. Apart from checkDate's Korean-locale parser, the formatters use the
 * default locale and time zone. checkDate is the only method that parses text, and it returns null
 * when parsing fails.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	
	private static String defaultFormat = "yyyy-MM-dd HH:mm:ss";
	private static String defaultStrFormat = "yyyy-MM-dd";

	public static Date checkDate(String str, String dfStr) {
		if(str == null || "".equals(str))  {
			return null;
	    }					

    	Date date = null;
		SimpleDateFormat df = new SimpleDateFormat(dfStr, Locale.KOREA);
	    // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
	    // over, and any parse failure leaves date null.
	    df.setLenient(false);
	    try{ 
	    	date = df.parse(str);
        }catch(Exception e){
        }
        return date;
	}
	
	/**
	 * Mutates and returns the caller's Calendar rather than a copy.
	 */
	public static Calendar dateAfterNDays(Calendar cal, int day) {
		cal.add(Calendar.DAY_OF_MONTH, day);
		return cal;
	}
	
	/**
	 * Also moves the caller's Calendar, then formats it as yyyy-MM-dd.
	 */
	public static String dateAfterNDaysToString(Calendar cal, int day) {
		cal.add(Calendar.DAY_OF_MONTH, day);
		return calToString(cal);
	}
	
	/**
	 * timeUnit "DAY" offsets by days; any other value offsets by months. A null timeUnit
	 * throws.
	 */
	public static String calculation(int date, String timeUnit){
		if (timeUnit.equals("DAY")) {
			return calcDay(Calendar.DATE, date);
		} else {
			return calculation(defaultFormat, date);
		}
	}
		
	/**
	 * Moves the current date by date months, keeping the time and the day, capped at the target
	 * month's last day. Example: in March, date 10 gives y=1, m=1, so January next year. A result
	 * landing on month 12 gives m=0, and MONTH -1 rolls to December of the previous year.
	 */
	public static String calculation(String type, int date){
		SimpleDateFormat sdf = new SimpleDateFormat(type);
		
		Calendar cal = Calendar.getInstance();
		
		int toYear = cal.get(Calendar.YEAR);
		int toMonth = (cal.get(Calendar.MONTH)+1);
		int toDay = cal.get(Calendar.DAY_OF_MONTH);
		// Day 1 is set before the year and month change so that a day such as 31 cannot roll the
		// result into the following month; the original day is restored, capped, afterwards.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int y = 0, m = 0;
		
		Date dt;
		
		if (date >= 0 ) {
			y = (toMonth + date) / 12;
			m = (toMonth + date) % 12;
			
			cal.set(Calendar.YEAR, (toYear+y));
			cal.set(Calendar.MONTH, (m-1));
			
			dt = cal.getTime();
		} else {
			// Example: in May, date -7 gives tmp 2, so y=1 and m=10, October of last year; date -2
			// gives tmp -3, so the date falls in March of this year.
			int tmp = Math.abs(date) - toMonth;
			if (tmp >= 0) {
				y = (tmp / 12) + 1;
				m = 12 - (tmp % 12);
				
				cal.set(Calendar.YEAR, (toYear-y));
				cal.set(Calendar.MONTH, (m-1));
				
				dt = cal.getTime();
			} else {
				y = toYear;
				m = Math.abs(tmp);
				
				cal.set(Calendar.YEAR, (y));
				cal.set(Calendar.MONTH, (m-1));
				
				dt = cal.getTime();
			}
		}
		cal.set(Calendar.DAY_OF_MONTH, Math.min(toDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		dt = cal.getTime();
		
		return sdf.format(dt);
	}
	
	public static String getToday() {
		return getToday("yyyy-MM-dd HH:mm:ss");
	}
	
	public static long getTimestemp() {
		Date dt = new Date();
		return dt.getTime();
	}
	
	public static String getMonth() {
		return getToday("MM");
	}
	
	public static String getYear() {
		return getToday("yyyy");
	}
	
	public static String getDay() {
		return getToday("dd");
	}
	
	public static String getTime() {
		return getToday("HHmm");
	}
	
	public static String getWeek() {
		return getToday("EEE");
	}
	
	public static String getToday(String strFormat) {
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
		return dateFormat.format(today);
	}

	public static String calToString(Calendar cal, String strFormat) { 
		if(cal == null) {
			return "";
		}

		Date dt = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
		return dateFormat.format(dt);		
	}

	public static String calToString(Calendar cal) { 
		if(cal == null) {
			return "";
		}
		
		Date dt = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(defaultStrFormat );
		return dateFormat.format(dt);		
	}
	
	public static String dateToString(Date dt) { 
		if(dt == null) {
			return "";
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(defaultStrFormat );
		return dateFormat.format(dt);		
	}
	
	public static String calculation(int hour){
		SimpleDateFormat sdf = new SimpleDateFormat(defaultFormat);
		
		Calendar c = Calendar.getInstance();
		
		// The zone only governs how the calendar adds fields; sdf formats the resulting instant in
		// the device's default zone.
		TimeZone tz = TimeZone.getTimeZone("GMT+09:00");
		c.setTimeZone(tz);
		
		// Calendar.HOUR adds whole hours, and negative values go back in time.
		c.add(Calendar.HOUR, hour);
		
		return sdf.format(c.getTime());
	}
	
	/**
	 * @param calType : Calendar.DATE or others
	 * @param offset : ex 1,-1,..
	 * @return formatted string
	 */
	public static String calcDay(int calType, int offset) {
		// Uses the shared defaultFormat; as in calculation(int), the printed text is in the
		// default zone.
		SimpleDateFormat sdf = new SimpleDateFormat(defaultFormat);
		Calendar c = Calendar.getInstance();
		TimeZone tz = TimeZone.getTimeZone("GMT+09:00");
		c.setTimeZone(tz);
		c.add(calType, offset);
		return sdf.format(c.getTime());
	}
	
	/**
	 * @param calType : Calendar.DATE or others
	 * @param offset : ex 1,-1,..
	 * @param format : ex yyyy-MM-dd HH:mm:ss
	 * @return formatted string
	 */
	public static String calcDay(int calType, int offset, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar c = Calendar.getInstance();
		TimeZone tz = TimeZone.getTimeZone("GMT+09:00");
		c.setTimeZone(tz);
		c.add(calType, offset);
		return sdf.format(c.getTime());
	}	
	
	public static String getDefaultFormat() {
		return DateUtil.defaultFormat;
	}
	
	public static void setDefaultFormat(String thisDefaultFormat) {
		// Changes the format for every later call in the process, not just the caller's.
		DateUtil.defaultFormat = thisDefaultFormat;
	}
}
