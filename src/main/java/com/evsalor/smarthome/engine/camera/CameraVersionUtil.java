/*
 * Provides static helpers for deciding whether a server version is newer than, or the same as, the
 * current one, and for turning an HTML-like update description into a list of text lines.
 */
package com.evsalor.smarthome.engine.camera;

import com.evsalor.baseutil.log.AppLog;

import java.util.LinkedList;
import java.util.List;

public class CameraVersionUtil {

    //判断是否新版本   true:upgrade false:do nothing

    public static boolean isNewVersion(String serverVersion, String currentVersion) {
        AppLog.i("isNewVersion", "newVersion:" + serverVersion + ", oldVersion: " + currentVersion);
        // An empty server version never counts as newer, while an empty current version always
        // makes any server version newer.
        if (serverVersion == null || serverVersion.isEmpty())
            return false;
        if (currentVersion == null || currentVersion.isEmpty())
            return true;

        String[] newVersions = serverVersion.split("\\.");
        String[] oldVersions = currentVersion.split("\\.");
        // A different number of segments counts as newer without comparing, e.g. "1.2" against
        // "1.2.0" returns true.
        if (newVersions.length != oldVersions.length) {
            return true;
        }
        // Segments are compared as integers from the left, so "1.10.0" against "1.9.5" is newer at
        // the second segment; a non-numeric segment makes Integer.valueOf throw
        // NumberFormatException.
        for (int i = 0; i < newVersions.length; i++) {
            if (Integer.valueOf(newVersions[i]) > Integer.valueOf(oldVersions[i])) {
                return true;
            } else if (Integer.valueOf(newVersions[i]) < Integer.valueOf(oldVersions[i])) {
                return false;
            }
        }
        return false;
    }

    public static boolean isSameVersion(String newVersion, String oldVersion) {
        AppLog.i("isSameVersion", "versionA:" + newVersion + ", versionB: " + oldVersion);
        // Exact string comparison, so "1.0" and "1.00" are not the same; null or empty input gives
        // false.
        if (newVersion == null || oldVersion == null || newVersion.isEmpty() || oldVersion.isEmpty()) {
            return false;
        }

        return newVersion.equals(oldVersion);
    }

    public static List<String> convertUpdateDescription(String des) {
        AppLog.i("convertUpdateDescription", "description: " + des);
        List<String> desArray = new LinkedList<>();
        if (des == null || des.isEmpty())
            return desArray;
        des.replace("<p>","");
        // Splits on closing paragraph tags, drops segments containing <br> and strips <p> from the
        // rest; e.g. "<p>Fix A</p><p><br></p><p>Fix B</p>" gives ["Fix A", "Fix B"].
        String[] strs =  des.split("</p>");
        for (String value : strs) {
            if (value == null || value.isEmpty())
                continue;

            if (!value.contains("<br>")) {
                desArray.add(value.replace("<p>", ""));
            }
        }
        return desArray;
    }
}
