/*
 * Turns day or second counts into calendars counted from midnight on 1 January 2012, in UTC by
 * default or in a given zone.
 */
package com.brabeto.cnn.mobile.util;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {
	public static TimeZone UTC = TimeZone.getTimeZone("UTC");
	public static TimeZone HKT = TimeZone.getTimeZone("Asia/Hong_Kong");
	public static Calendar toCalendar(int days){
		return toCalendar(days,UTC);
	}
	/**
	 * e.g. 31 days from 1 January 2012 gives 1 February 2012 at 00:00:00.000.
	 */
	public static Calendar toCalendar(int days,TimeZone tz){
		Calendar c = Calendar.getInstance(tz);
		c.set(2012, Calendar.JANUARY, 1, 00, 00, 00);
		c.set(Calendar.MILLISECOND, 00);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c;
	}
	public static Calendar toCalendarTime(int seconds){
		return toCalendarTime(seconds,UTC);
	}
	/**
	 * e.g. 86400 seconds gives 2 January 2012 at 00:00:00.
	 */
	public static Calendar toCalendarTime(int seconds,TimeZone tz){
		Calendar c = Calendar.getInstance(tz);
		c.set(2012, Calendar.JANUARY, 1, 00, 00, 00);
		c.add(Calendar.SECOND, seconds);
		return c;
	}

}
