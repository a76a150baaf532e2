/*
 * Formats and parses dates with fixed patterns, always in GMT+8 with the Chinese locale, so
 * results don't depend on the device's zone. Every call builds its own SimpleDateFormat through
 * sdf, so no formatter instance is shared between calls. Parsing goes through parse, which trims
 * the input and returns null on failure; the public parsers pass that null on, turn it into an
 * empty string, or throw. Overloads taking a Context ignore it.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.util.TimeFormatException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间格式化与解析，统一按东八区（GMT+8）
 */
public class DateManager {

	/**
	 * Fixed offset with no daylight saving, e.g. 0 ms formats as 1970-01-01 08:00.
	 */
	private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");

	private static SimpleDateFormat sdf(String pattern) {
		// The CHINA locale makes EEEE give Chinese weekday names.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setTimeZone(ZONE);
		return format;
	}

	private static String format(String pattern, long time) {
		return sdf(pattern).format(new Date(time));
	}

	/** 解析失败返回null */
	private static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		// Leniency stays on, so "2017-13-01" becomes 2018-01-01; text after a full match is
		// ignored, so "2017-05-08 10:00" parsed as yyyy-MM-dd gives that day's midnight.
		try {
			return sdf(pattern).parse(text.trim());
		} catch (ParseException e) {
			L.e("DateManager", "parse \"" + text + "\" as " + pattern + " failed");
			return null;
		}
	}

	/**
	 * Uses the same zone as the formatters, so field arithmetic agrees with the formatted output.
	 */
	private static Calendar calendar() {
		return Calendar.getInstance(ZONE, Locale.CHINA);
	}

	/** yyyy年MM月dd日 */
	public static String getYearDate(long time) {
		return format("yyyy年MM月dd日", time);
	}

	public static String getYearDate(Context context, long time) {
		return getYearDate(time);
	}

	/** yyyy年MM月dd日 HH:mm */
	public static String getYearDateTime(long time) {
		return format("yyyy年MM月dd日 HH:mm", time);
	}

	public static String getYearDateTime(Context context, long time) {
		return getYearDateTime(time);
	}

	/** yyyy-MM-dd */
	public static String getYearDataFormat(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** yyyy/MM/dd */
	public static String getYearDataFormat2(long time) {
		return format("yyyy/MM/dd", time);
	}

	/** HH:mm */
	public static String getTimeHM(long time) {
		return format("HH:mm", time);
	}

	public static String getTimeHM(Context context, long time) {
		return getTimeHM(time);
	}

	/** MM月dd日 */
	public static String getDate(long time) {
		return format("MM月dd日", time);
	}

	public static String getDate(Context context, long time) {
		return getDate(time);
	}

	/** yyyy-MM-dd HH:mm */
	public static CharSequence getDateTime(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** MM月dd日 */
	public static String getMonthDayFormat(long time) {
		return format("MM月dd日", time);
	}

	public static String getMonthDayDataFormat(long time) {
		return getMonthDayFormat(time);
	}

	/** MM月dd日 HH:mm */
	public static String getMonthDayHourDataFormat(long time) {
		return format("MM月dd日 HH:mm", time);
	}

	/** MM/dd HH:mm */
	public static String getMonthDay2HourDataFormat(long time) {
		return format("MM/dd HH:mm", time);
	}

	/** 星期几，如"星期三" */
	public static String getWeek(Context context, long time) {
		return format("EEEE", time);
	}

	/** 星期几；month从0开始 */
	public static String getWeek2(int year, int month, int day) {
		Calendar cal = calendar();
		// clear() zeroes every field, so the result is midnight of that day in GMT+8 instead of
		// carrying the current time of day.
		cal.clear();
		cal.set(year, month, day);
		return format("EEEE", cal.getTimeInMillis());
	}

	/** 星期一到星期日依次为1到7 */
	public static int getWeekByDate(Date date) {
		Calendar cal = calendar();
		cal.setTime(date);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 to Saturday 7; subtracting one and mapping Sunday to 7 gives
		// Monday 1 to Sunday 7, e.g. Wednesday (4) → 3.
		return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
	}

	/** 当天，如"2017年05月08日 星期一" */
	public static CharSequence getDataString() {
		return format("yyyy年MM月dd日 EEEE", System.currentTimeMillis());
	}

	/** 按给定格式取当前时间 */
	public static String getCurrentTime(String pattern) {
		return format(pattern, System.currentTimeMillis());
	}

	public static String date2String(Date date, String pattern) {
		return sdf(pattern).format(date);
	}

	public static String getDateFormat(Date date, String pattern) {
		return date2String(date, pattern);
	}

	/** date之前day天的同一时刻 */
	public static Date getBeforDayByDate(Date date, int day) {
		Calendar cal = calendar();
		cal.setTime(date);
		// Subtracts calendar days across month and year boundaries, e.g. 2017-03-01 minus 1 gives
		// 2017-02-28; a negative day moves forward.
		cal.add(Calendar.DAY_OF_MONTH, -day);
		return cal.getTime();
	}

	/** 解析yyyy-MM-dd */
	public static Date stringToDate(String text) {
		return parse("yyyy-MM-dd", text);
	}

	/** 解析yyyy-MM-dd，失败时抛出TimeFormatException */
	public static Date string2Date(String text) {
		Date date = parse("yyyy-MM-dd", text);
		if (date == null) {
			// Unlike stringToDate, a null or unparseable string is an error here.
			throw new TimeFormatException("bad date: " + text);
		}
		return date;
	}

	public static Date string2DateByType(String text, String pattern) {
		return parse(pattern, text);
	}

	/** 解析yyyy年MM月dd日 HH:mm */
	public static Date stringToDateMM(String text) {
		return parse("yyyy年MM月dd日 HH:mm", text);
	}

	/** 解析yyyy-MM */
	public static Date stringToDateYearAndMonth(String text) {
		return parse("yyyy-MM", text);
	}

	/** 解析MM-dd（月日，年份按1970） */
	public static Date stringMonthAndDayToDate(String text) {
		return parse("MM-dd", text);
	}

	/** 解析yyyy-MM-dd HH:mm（日期与时间之间可有多个空格），返回秒数字符串 */
	public static String getTime(String text) {
		// Whitespace runs collapse to one space first, so "2017-05-08   10:30" parses; it yields
		// "1494210600", in seconds.
		Date date = parse("yyyy-MM-dd HH:mm", text == null ? null : text.trim().replaceAll("\\s+", " "));
		return date == null ? "" : String.valueOf(date.getTime() / 1000);
	}

	/** 日期字符串（yyyy-MM-dd开头）转毫秒时间戳字符串，空串或无法解析时返回"" */
	public static String toUnixTime(String text) {
		// Milliseconds here, unlike getTime's seconds: "2017-05-08" gives "1494172800000",
		// midnight in GMT+8.
		Date date = stringToDate(text);
		return date == null ? "" : String.valueOf(date.getTime());
	}
}
