package com.evsalor.baseutil.date;

import com.lannotix.smarthome.am.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Conversions between dates and the strings of the account server (UTC,
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), the screens (local "yyyy-MM-dd HH:mm:ss"), the camera
 * ("yyyy/MM/dd", "yyyy/MM") and file names. Unparsable input gives null.
 */
public class DateConverter {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String FILE_NAME_FORMAT = "yyyyMMdd_HHmmss";
    private static final String CAM_DAY_FORMAT = "yyyy/MM/dd";
    private static final String CAM_MONTH_FORMAT = "yyyy/MM";

    private static SimpleDateFormat gmtFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat(SERVER_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf;
    }

    public static String timeFormatGMTString(long millis) {
        return gmtFormat().format(new Date(millis));
    }

    public static Date GMTStringToDate(String gmtString) {
        try {
            return gmtFormat().parse(gmtString);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date serverTimeStr2Date(String serverTime) {
        return DateUtil.serverTimeStr2Date(serverTime);
    }

    /**
     * A server time as local display time; input that is not a server time is returned as it is.
     */
    public static String timeConvert(String serverTime) {
        Date date = GMTStringToDate(serverTime);
        if (date == null) {
            return serverTime;
        }
        return new SimpleDateFormat(DISPLAY_FORMAT).format(date);
    }

    /**
     * Parses a local display time ("yyyy-MM-dd HH:mm:ss").
     */
    public static Date timeStr2Date(String timeStr) {
        try {
            return new SimpleDateFormat(DISPLAY_FORMAT).parse(timeStr);
        } catch (Exception e) {
            return null;
        }
    }

    public static String timeFormatFileNameString(long millis) {
        return new SimpleDateFormat(FILE_NAME_FORMAT).format(new Date(millis));
    }

    public static String toDayStr(Date date) {
        return new SimpleDateFormat(CAM_DAY_FORMAT).format(date);
    }

    public static String toMonthStr(Date date) {
        return new SimpleDateFormat(CAM_MONTH_FORMAT).format(date);
    }

    public static Date monthStr2Date(String month) {
        try {
            return new SimpleDateFormat(CAM_MONTH_FORMAT).parse(month);
        } catch (ParseException e) {
            return null;
        }
    }
}
