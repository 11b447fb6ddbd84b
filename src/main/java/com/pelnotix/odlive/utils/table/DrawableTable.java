/*
 * Maps a battery percentage to one of six battery icon drawables.
 */
package com.pelnotix.odlive.utils.table;

import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;

public class DrawableTable {

    private static final String TAG = "DrawableTable";

    public static int getBatteryDrawable(int batteryPower) {
        int resId;
        AppLog.d(TAG, "start adaptBatteryDrawable batteryPower=" + batteryPower);
        // Buckets are 20 wide with inclusive upper bounds: 0 or less picks _0, 45 falls to the
        // <=60 case and picks _30, and above 80 picks _50.
        if (batteryPower <= 0) {
            resId = R.drawable.video_buttery_0;
        } else if (batteryPower <= 20) {
            resId = R.drawable.video_buttery_10;
        } else if (batteryPower <= 40) {
            resId = R.drawable.video_buttery_20;
        } else if (batteryPower <= 60) {
            resId = R.drawable.video_buttery_30;
        } else if (batteryPower <= 80) {
            resId = R.drawable.video_buttery_40;
        } else {
            resId = R.drawable.video_buttery_50;
        }
        AppLog.d(TAG, "end adaptBatteryDrawable");
        return resId;
    }
}
