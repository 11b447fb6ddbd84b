package com.evsalor.baseutil;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class JumpPermissionManagement {

    /**
     * Whether the app may open a screen while it is in the background: from Android 10 on this
     * needs the "display over other apps" permission.
     */
    public static boolean canBackgroundStart(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(context);
    }
}
