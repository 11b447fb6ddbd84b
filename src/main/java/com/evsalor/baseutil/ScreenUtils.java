/*
 * Locks an activity's screen orientation to landscape or portrait until another requested
 * orientation replaces it.
 */
package com.evsalor.baseutil;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenUtils {

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
