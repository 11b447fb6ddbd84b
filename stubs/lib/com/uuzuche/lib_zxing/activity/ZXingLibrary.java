// Stand-in for com.uuzuche.lib_zxing.activity.ZXingLibrary (the lib_zxing scanner library), a small
// replacement written from this app's callers: keeps the display density the scanner views draw with.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    public static float density = 1f;
    public static int screenWidthPx;
    public static int screenHeightPx;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
