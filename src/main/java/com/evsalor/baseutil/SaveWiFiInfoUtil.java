package com.evsalor.baseutil;

import android.content.Context;

/**
 * Remembers the password last used for each Wi-Fi SSID (app-private SharedPreferences).
 */
public class SaveWiFiInfoUtil {

    private static final String FILE_NAME = "wifiInfo";

    public static void saveWifiInfo(Context context, String ssid, String password) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(ssid, password).apply();
    }

    /**
     * Null when no password was saved for ssid.
     */
    public static String getPassword(Context context, String ssid) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(ssid, null);
    }
}
