/*
 * Static time helpers: a one-second click debounce and current-time formatting.
 */
package com.pelnotix.odlive.utils.others;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {
    private static long lastClickTime;


    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime unchanged: accept at 0, then 500 ms returns true,
        // 1200 ms returns false.
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getCurrentTime(SimpleDateFormat sdf){
        return sdf.format(new Date());
    }
}
