// Stand-in for com.uuzuche.lib_zxing.activity.CodeUtils (the lib_zxing scanner library), a small
// replacement written from this app's callers: the scan callback, the fragment's layout argument and
// the torch switch (kept as a flag, since there is no camera behind the stand-in fragment).
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {
    public static final String LAYOUT_ID = "layout_id";

    static boolean sLightEnabled;

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** The capture fragment inflates layoutId as its view. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /** Turns the scanner's torch on or off. */
    public static void isLightEnable(boolean isLightEnable) {
        sLightEnabled = isLightEnable;
    }
}
