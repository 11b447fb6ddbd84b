/*
 * Formats, parses and compares dates using SimpleDateFormat and Calendar in the device's default
 * time zone and locale. Day boundaries come from formatting a date to "yyyy-MM-dd" and parsing it
 * back, which drops the time of day. Month and next-day results come from Calendar arithmetic,
 * which keeps the time of day. A new SimpleDateFormat and Calendar are created on each call, so
 * the methods share no mutable state. Parse failures return null instead of throwing.
 */
package com.evsalor.smarthome.shdb.api;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    
    private static final String TAG = "DateUtil";

    /**
     * getDayBegin, getDayEnd, cutTime and dayStr2Date rely on this pattern holding only date
     * fields, so round-tripping through it truncates to midnight.
     */
    private static final String DayFormat = "yyyy-MM-dd";
    
    private static final String TimeFormat = "HH:mm:ss";
    
    private static final String CamDayFormat = "yyyy/MM/dd";
    
    private static final String CamTimeFormat = "yyyy/MM/dd HH:mm:ss";
 
    private static final String DayFormtwithTime = "yyyy-MM-dd HH:mm:ss";

    /**
     * 函数功能：根据所给时间返回一个固定格式的日期字符串"yyyy-MM-dd HH:mm:ss"
     * @param date 要转换格式的时间
     * @return 返回格式化后的字符串
     */
    public static String toDisplayTimeStr(Date date) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * 函数功能：根据所给时间返回一个固定格式的日期字符串"yyyy-MM-dd"
     * @param date 要转换格式的时间
     * @return 返回格式化后的字符串
     */
    public static String toDayStr(Date date) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(DayFormat);
        return dateFormat.format(date);
    }

    /**
     * 函数功能：根据所给时间返回一个固定格式的日期字符串"yyyy/MM/dd"
     * @param date 要转换格式的时间
     * @return 返回格式化后的字符串
     */
    public static String toCamDayStr(Date date) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(CamDayFormat);
        return dateFormat.format(date);
    }

    /**
     * 函数功能：根据所给时间返回一个固定格式的日期字符串"HH:mm:ss"
     * @param date 要转换格式的时间
     * @return 返回格式化后的字符串
     */
    public static String toTimeStr(Date date) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(TimeFormat);
        return dateFormat.format(date);
    }

    /**
     * 函数功能：根据所给时间返回当天凌晨零时零分的时间
     * @param date 要转换的时间
     * @return 返回一个时间，该时间为当天凌晨零时零分
     */
    public static Date cutTime(Date date)
    {
        // Round-trips through the "yyyy-MM-dd" text, so 14:35:10 becomes 00:00:00 local on the
        // same day, the same result as getDayBegin.
        String dateStr = toDayStr(date);
        return dayStr2Date(dateStr);
    }

    /**
     * 函数功能：将"yyyy/MM/dd HH:mm:ss"格式的时间字符串转换为日期
     * @param strDate 要转换的时间字符串
     * @return 返回转换后的日期，失败返回null
     */
    public static Date camTime2Date(String strDate)
    {
    	Log.d(TAG, "camTime2Date strDate="+strDate);
    	SimpleDateFormat dateFormat = new SimpleDateFormat(CamTimeFormat);
    	try {
    		// parse reads from the start of the string and ignores trailing text. A mismatch or a
    		// null input throws, and the broad catch turns either into null.
    		Date date = dateFormat.parse(strDate);
    		return date;
    	} catch (Exception e) {
    		Log.e(TAG, "camTime2Date Exception: "+strDate);
    		return null;
    	}
    }

    /**
     * 函数功能：将"yyyy-MM-dd HH:mm:ss"格式的时间字符串转换为日期
     * @param strDate 要转换的时间字符串
     * @return 返回转换后的日期，失败返回null
     */
    public static Date normalTime2Date(String strDate)
    {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(DayFormtwithTime);
    	try {
    		Date date = dateFormat.parse(strDate);
    		return date;
    	} catch (Exception e) {
    		return null;
    	}
    }

    /**
     * 函数功能：返回所给时间的那天凌晨零时零分的时间
     * @param date 要转换的时间
     * @return 返回传入日期的凌晨零时零分的时间
     */
    public static Date getDayBegin(Date date) {
        SimpleDateFormat dayFormat = new SimpleDateFormat(DayFormat);
        String dayStr = dayFormat.format(date);
        try {
            // Formatting then parsing keeps only year, month and day, so 14:35:10 becomes 00:00:00
            // local on the same day. The ParseException is not expected, because the text was just
            // produced by the same pattern.
            return dayFormat.parse(dayStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 函数功能：返回所给日期的第二天凌晨零时零分零秒的前一毫秒的时间
     * @param date 要转换的时间
     * @return 返回所给日期的第二天凌晨零时零分零秒的前一毫秒的时间
     */
    public static Date getDayEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves one day ahead, truncates to that day's midnight, then subtracts 1 ms. Any time of
        // day therefore maps to 23:59:59.999 local of the original day, and adding to DAY_OF_YEAR
        // rolls over into the next year.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date after = calendar.getTime();
        SimpleDateFormat dayFormat = new SimpleDateFormat(DayFormat);
        String dayStr = dayFormat.format(after);
        try {
            Date dayBegin = dayFormat.parse(dayStr);
            Date dayEnd = new Date(dayBegin.getTime() - 1L);
            return dayEnd;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 函数功能：将"yyyy-MM-dd"格式的日期字符串转换为日期
     * @param dayStr 待转换的日期字段串
     * @return 返回转换成功的时间
     */
    public static Date dayStr2Date(String dayStr)
    {
        SimpleDateFormat dayFormat = new SimpleDateFormat(DayFormat);
        try {
            // Parsing is lenient by default, so out-of-range fields roll over instead of failing;
            // month 13, for example, moves into January of the next year. Only text that does not
            // fit the pattern returns null.
            return dayFormat.parse(dayStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 函数功能：将"yyyy/MM/dd"格式的日期字符串转换为日期
     * @param dayStr 待转换的日期字段串
     * @return 返回转换成功的时间
     */
    public static Date camDayStr2Date(String dayStr)
    {
    	SimpleDateFormat dayFormat = new SimpleDateFormat(CamDayFormat);
        try {
            return dayFormat.parse(dayStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 函数功能：获取所给日期月份的第一天
     * @param date 要转换的时间
     * @return 所给日期月份的第一天
     */
    public static Date getFirstDayofMonth(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Only the day of month changes and the time of day is kept, so the result is not
        // midnight.
        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        return calendar.getTime();
    }

    /**
     * 函数功能：获取所给日期月份的最后一天
     * @param date 要转换的时间
     * @return 所给日期月份的最后一天
     */
    public static Date getLastDayofMonth(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum gives the real length of that month, from 28 to 31 including leap
        // years; the time of day is kept, as in getFirstDayofMonth.
        int value=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, value);

        return calendar.getTime();
    }

    /**
     * 函数功能：判断当前时间是否与所给时间是同一天
     * @param date 要比较的时间
     * @return 返回true代表与当前日期相同，false代表与当前日期不一样
     */
    public static boolean isToday(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        // Compares by calendar day, not by a 24-hour distance, so 23:59 and 00:01 the next morning
        // are different days.
        Date today = calendar.getTime();

        return isSameDay(today, date);
    }

    /**
     * 函数功能：判断所给时间是否是同一天
     * @param date1 要比较的时间
     * @param date2 要比较的时间
     * @return 返回true代表是同一天，false代表是不同一天
     */
    public static boolean isSameDay(Date date1, Date date2)
    {
        int year1 = 0, day1 = 0;
        int year2 = 0, day2 = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        year1 = calendar.get(Calendar.YEAR);
        day1 = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(date2);
        year2 = calendar.get(Calendar.YEAR);
        day2 = calendar.get(Calendar.DAY_OF_YEAR);

        // The year is compared as well, because DAY_OF_YEAR alone would match the same day number
        // in different years.
        return (year1 == year2 && day1 == day2);
    }

    /**
     * 函数功能：返回所给日期的后一天
     * @param date 要转换的时间
     * @return 所给日期的后一天
     */
    public static Date nextDay(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Keeps the wall-clock time; across a daylight-saving change the gap can differ from 24
        // hours.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    /**
     * 函数功能：判断日期1是否是在日期2之前
     * @param date1 要比较的时间
     * @param date2 要比较的时间
     * @return 返回true代表日期1在日期2之前，返回false代表日期1不在日期2之前
     */
    public static boolean isDayBefore(Date date1, Date date2)
    {
        int year1 = 0, day1 = 0;
        int year2 = 0, day2 = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        year1 = calendar.get(Calendar.YEAR);
        day1 = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(date2);
        year2 = calendar.get(Calendar.YEAR);
        day2 = calendar.get(Calendar.DAY_OF_YEAR);

        // Year decides first and then day of year, so a December day comes before any day of the
        // next year even though its DAY_OF_YEAR is larger; the same day gives false.
        return (year1 < year2 || (year1 == year2 && day1 < day2));
    }

    /**
     * 函数功能：判断date1(第一个参数)是否在date2(第二个参数)时间之后
     * @param date1 要比较的时间
     * @param date2 要比较的时间
     * @return 返回true代表date1在date2之后，返回false代表date1不在date2之后
     */
    public static boolean isDayAfter(Date date1, Date date2)
    {
        int year1 = 0, day1 = 0;
        int year2 = 0, day2 = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        year1 = calendar.get(Calendar.YEAR);
        day1 = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(date2);
        year2 = calendar.get(Calendar.YEAR);
        day2 = calendar.get(Calendar.DAY_OF_YEAR);

        // Mirror of isDayBefore. The same day gives false in both, so neither method is the
        // negation of the other.
        return (year1 > year2 || (year1 == year2 && day1 > day2));
    }

    /**
     * 函数功能：判断所给日期是否是同一月份
     * @param date1 要比较的时间
     * @param date2 要比较的时间
     * @return 返回true代表数同一月份，返回false代表不是同一月份
     */
    public static boolean isSameMonth(Date date1, Date date2)
    {
      int year1 = 0, month1 = 0;
      int year2 = 0, month2 = 0;

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date1);
      year1 = calendar.get(Calendar.YEAR);
      month1 = calendar.get(Calendar.MONTH);

      calendar.setTime(date2);
      year2 = calendar.get(Calendar.YEAR);
      month2 = calendar.get(Calendar.MONTH);

      // Calendar months are 0-based, but only equality and order matter here.
      return (year1 == year2 && month1 == month2);
    }

    /**
     * 函数功能：判断时间1的月份是否在时间2的月份之后
     * @param date1 要比较的时间
     * @param date2 要比较的时间
     * @return 返回true代表是在时间2之后，返回false代表时间1不在时间2之后
     */
    public static boolean isAfterMonth(Date date1, Date date2)
    {
        int year1 = 0, month1 = 0;
        int year2 = 0, month2 = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        year1 = calendar.get(Calendar.YEAR);
        month1 = calendar.get(Calendar.MONTH);

        calendar.setTime(date2);
        year2 = calendar.get(Calendar.YEAR);
        month2 = calendar.get(Calendar.MONTH);

        // Year decides first and then month; the same month gives false.
        return (year1 > year2 || (year1 == year2 && month1 > month2));
    }

    /**
     * 函数功能：判断date1的月份是否在date2的月份之前
     * @param date1 要比较的时间
     * @param date2 要比较的时间
     * @return 如果返回true代表date1在date2之前，如果返回false代表date1不在date2之前
     */
    public static boolean isBeforeMonth(Date date1, Date date2)
    {
        int year1 = 0, month1 = 0;
        int year2 = 0, month2 = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        year1 = calendar.get(Calendar.YEAR);
        month1 = calendar.get(Calendar.MONTH);

        calendar.setTime(date2);
        year2 = calendar.get(Calendar.YEAR);
        month2 = calendar.get(Calendar.MONTH);

        // Mirror of isAfterMonth; the same month gives false in both.
        return (year1 < year2 || (year1 == year2 && month1 < month2));
    }
}
