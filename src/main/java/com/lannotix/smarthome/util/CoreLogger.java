package com.lannotix.smarthome.util;

import android.util.Log;

/**
 * Log output of the SDK's Java layer, written to the Android log.
 */
public class CoreLogger {

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
