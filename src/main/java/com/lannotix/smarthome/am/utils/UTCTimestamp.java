package com.lannotix.smarthome.am.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The current time in UTC, as Unix seconds or as an ISO 8601 string in the account server's form.
 */
public class UTCTimestamp {

    public static long currentUnixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * For example "2024-05-01T08:30:00.000Z".
     */
    public static String currentISO8601Timestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
