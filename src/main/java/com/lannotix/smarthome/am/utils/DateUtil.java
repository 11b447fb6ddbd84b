/*
 * Static helpers that convert between Date and the app's string formats (display, day-only,
 * time-only, server UTC, and slash-separated camera forms) and compare or shift dates by calendar
 * day or month. Each method creates its own SimpleDateFormat or Calendar, so calls share no
 * formatter state. Parsing methods signal bad input by returning null rather than a checked
 * exception. Apart from serverTimeStr2Date, all of them work in the default time zone.
 */
package com.lannotix.smarthome.am.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	private static final String TAG = "DateUtil";
	private static final String DayFormtwithTime = "yyyy-MM-dd HH:mm:ss";

	private static final String TimeFormat = "HH:mm:ss";
	private static final String DayFormat = "yyyy-MM-dd";
	private static final String ACCOUNT_SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	public static String toDisplayTimeStr(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DayFormtwithTime);
		return sdf.format(date);
	}

	public static String toDayStr(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DayFormat);
		return sdf.format(date);
	}

	public static String toTimeStr(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(TimeFormat);
		return sdf.format(date);
	}

	/**
	 * Drops the time of day by formatting to the day string and parsing it back, which gives local
	 * midnight of the same day.
	 */
	public static Date cutTime(Date date) {
		return dayStr2Date(toDayStr(date));
	}

	/**
	 * The pattern quotes 'Z' as a literal, so no zone is read from the text; setting GMT makes the
	 * parsed fields count as UTC. Any failure, including null input, is logged through DebugLogger
	 * and yields null.
	 */
	public static Date serverTimeStr2Date(String timeStr){
		SimpleDateFormat sdf = new SimpleDateFormat(ACCOUNT_SERVER_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return sdf.parse(timeStr);
		} catch (Exception e) {
			DebugLogger.e(TAG, "serverTimeStr2Date error, datetimeStr = " + timeStr);
			return null;
		}
	}

	private static final String CamTimeFormat = "yyyy/MM/dd HH:mm:ss";

	/**
	 * Logs every input at debug level; a failed parse is logged as an error and yields null.
	 */
	public static Date camTime2Date(String strDate) {
		Log.d(TAG, "camTime2Date strDate=" + strDate);
		SimpleDateFormat sdf = new SimpleDateFormat(CamTimeFormat);
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (Exception e) {
			Log.e(TAG, "camTime2Date Exception: " + strDate);
		}
		return date;
	}

	/**
	 * Same pattern as DayFormtwithTime, in local time; any exception yields null without logging.
	 */
	public static Date normalTime2Date(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (Exception e) {
			date = null;
			return date;
		}
		return date;
	}

	/**
	 * Same result as cutTime: midnight in local time, found by formatting to the day string and
	 * parsing it back.
	 */
	public static Date getDayBegin(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DayFormat);

		String day = sdf.format(date);
		Date dayBegin;
		try {
			dayBegin = sdf.parse(day);
		} catch (ParseException e) {
			dayBegin = null;
		}
		return dayBegin;
	}

	/**
	 * Moves one day forward, takes that day's midnight and subtracts 1 ms, giving 23:59:59.999 of
	 * the input day. Calendar.add carries into the next year, so the last day of a year still
	 * works.
	 */
	public static Date getDayEnd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_YEAR, 1);
		Date date2 = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat(DayFormat);
		String day = sdf.format(date2);
		Date dayBegin;
		try {
			dayBegin = sdf.parse(day);
			dayBegin.setTime(dayBegin.getTime() - 1);
		} catch (ParseException e) {
			dayBegin = null;
		}
		return dayBegin;
	}

	/**
	 * Only ParseException is caught, so other exceptions propagate. The parser is lenient by
	 * default, so an out-of-range month such as 13 rolls into January of the next year instead of
	 * failing.
	 */
	public static Date dayStr2Date(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(DayFormat);
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}

	private static final String CamDayFormat = "yyyy/MM/dd";

	/**
	 * Slash-separated counterpart of dayStr2Date, with the same leniency and error handling.
	 */
	public static Date camDayStr2Date(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(CamDayFormat);
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}

	/**
	 * Only the day of month changes; the time of day is kept, so the result is midnight only if
	 * the input was.
	 */
	public static Date getFirstDayofMonth(Date date) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		cal1.set(Calendar.DAY_OF_MONTH, 1);
		return cal1.getTime();
	}

	/**
	 * getActualMaximum gives 28, 29, 30 or 31 for the input's own month; the time of day is kept
	 * as in getFirstDayofMonth.
	 */
	public static Date getLastDayofMonth(Date date) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		int value = cal1.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal1.set(Calendar.DAY_OF_MONTH, value);
		return cal1.getTime();
	}

	/**
	 * Compares against the current time in the default time zone.
	 */
	public static boolean isToday(Date date) {
		return isSameDay(Calendar.getInstance().getTime(), date);
	}

	/**
	 * Two dates match when both year and day of year agree in the default time zone; the time of
	 * day is ignored.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		int dayOfYear1;
		int year1;
		int dayOfYear2;
		int year2;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);
		year1 = cal1.get(Calendar.YEAR);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		dayOfYear2 = cal2.get(Calendar.DAY_OF_YEAR);
		year2 = cal2.get(Calendar.YEAR);

		if (year1 != year2) {
			return false;
		} else if (dayOfYear1 != dayOfYear2) {
			return false;
		} else
			return true;
	}

	public static Date nextDay(Date date) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		cal1.add(Calendar.DAY_OF_YEAR, 1);
		return cal1.getTime();
	}


	/**
	 * True when date1 lies on an earlier calendar day than date2: an earlier year decides first,
	 * then the day of year. The same day gives false.
	 */
	public static boolean isDayBefore(Date date1, Date date2) {
		int dayOfYear1;
		int year1;
		int dayOfYear2;
		int year2;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);
		year1 = cal1.get(Calendar.YEAR);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		dayOfYear2 = cal2.get(Calendar.DAY_OF_YEAR);
		year2 = cal2.get(Calendar.YEAR);

		if (year1 < year2) {
			return true; // 当年的某一天早于另一年
		} else if ((year1 == year2) && (dayOfYear1 < dayOfYear2)) {
			return true; // 同年的某一天
		} else
			return false;
	}

	/**
	 * Mirror of isDayBefore: a later year, or a later day in the same year; equal days give false.
	 */
	public static boolean isDayAfter(Date date1, Date date2) {
		int dayOfYear1;
		int year1;
		int dayOfYear2;
		int year2;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);
		year1 = cal1.get(Calendar.YEAR);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		dayOfYear2 = cal2.get(Calendar.DAY_OF_YEAR);
		year2 = cal2.get(Calendar.YEAR);

		if (year1 > year2) {
			return true; // 当年的某一天晚于另一年
		} else if ((year1 == year2) && (dayOfYear1 > dayOfYear2)) {
			return true; // 同年的某一天
		} else
			return false;
	}

	/**
	 * Compares year and zero-based month only; day and time of day are ignored.
	 */
	public static boolean isSameMonth(Date date1, Date date2) {
		int month1;
		int year1;
		int month2;
		int year2;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		month1 = cal1.get(Calendar.MONTH);
		year1 = cal1.get(Calendar.YEAR);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		month2 = cal2.get(Calendar.MONTH);
		year2 = cal2.get(Calendar.YEAR);

		if (year1 != year2) {
			return false;
		} else if (month1 != month2) {
			return false;
		} else
			return true;
	}

	/**
	 * True when date1 falls in a later month: a later year, or the same year with a larger month
	 * number. The same month gives false.
	 */
	public static boolean isAfterMonth(Date date1, Date date2) {
		int month1;
		int year1;
		int month2;
		int year2;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		month1 = cal1.get(Calendar.MONTH);
		year1 = cal1.get(Calendar.YEAR);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		month2 = cal2.get(Calendar.MONTH);
		year2 = cal2.get(Calendar.YEAR);

		if (year1 > year2) {
			return true;
		} else if ((year1 == year2) && (month1 > month2)) {
			return true;
		} else
			return false;
	}

	/**
	 * Mirror of isAfterMonth with both comparisons reversed; the same month gives false.
	 */
	public static boolean isBeforeMonth(Date date1, Date date2) {
		int month1;
		int year1;
		int month2;
		int year2;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		month1 = cal1.get(Calendar.MONTH);
		year1 = cal1.get(Calendar.YEAR);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		month2 = cal2.get(Calendar.MONTH);
		year2 = cal2.get(Calendar.YEAR);

		if (year1 < year2) {
			return true;
		} else if ((year1 == year2) && (month1 < month2)) {
			return true;
		} else
			return false;
	}

	/**
	 * Subtracts beforDay calendar days and keeps the time of day; a negative value moves forward,
	 * so -3 gives three days later.
	 */
	public static Date getBeforeDate(Date date, int beforDay) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		cal1.add(Calendar.DATE, -beforDay);
		return cal1.getTime();
	}
}
