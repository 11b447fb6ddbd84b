package com.evsalor.baseutil.date;

import com.evsalor.smarthome.shdb.api.DateUtil;

import java.util.Date;

public class DateUtils {

    /**
     * Same calendar day in the default time zone, whatever the time of day.
     */
    public static boolean inSameDay(Date date1, Date date2) {
        return DateUtil.isSameDay(date1, date2);
    }
}
