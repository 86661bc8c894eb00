/*
 * Formats a Date as a full timestamp, as a date only, or as hour and minute, using the CHINA
 * locale.
 */
package com.obdanex.student.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	private static String format(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String dateToString(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String dateToDateString(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	public static String dateToTimeString(Date date) {
		// HH is a 24-hour field. For example, five past two in the afternoon gives "14:05".
		return format(date, "HH:mm");
	}
}
