/*
 * Stores string, int or boolean values under a key in one private SharedPreferences file, and
 * reads strings back. Every call looks the file up again through the given context.
 */
package com.evsalor.baseutil.perference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's "basePreferences" SharedPreferences file.
 */
public class BasePreferences {

    private static final String FILE_NAME = "basePreferences";

    public static void writeDataByName(Context context, String key, String value) {
        // commit writes to disk synchronously, and its boolean result is dropped, so each write
        // blocks the calling thread and a failed write goes unreported.
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void writeDataByName(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void writeDataByName(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * "" when nothing is stored under name.
     */
    public static String readStringDataByName(Context context, String name) {
        return getSharedPreferences(context).getString(name, "");
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
