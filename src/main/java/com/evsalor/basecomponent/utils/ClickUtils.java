package com.evsalor.basecomponent.utils;

import android.view.View;

/**
 * Tells a second click on the same view within 500 ms apart from a real click.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    public static synchronized boolean isFastDoubleClick(View view) {
        long now = System.currentTimeMillis();
        boolean fast = view.getId() == lastViewId && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        lastViewId = view.getId();
        return fast;
    }
}
