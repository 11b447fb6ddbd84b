/*
 * Converts between dp, sp and pixels using a Context's display metrics. Overloads without a
 * Context use the one stored by initContext, which must already be set for px2dp and px2sp. sp2px
 * instead falls back to the system resources when no Context is stored.
 */
package com.pelnotix.odlive.utils.convert;

import android.content.Context;
import android.content.res.Resources;

public class PixelUtil {
    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context;
    }

    public static int dp2px(Context context, float dpVal){
        int int_para1 = 160;
        float float_para1 = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi divided by the 160 baseline gives the scale, and adding 0.5 before the int
        // cast rounds to nearest. For example, 10 dp at 480 dpi gives 10*3 + 0.5 = 30.5, which
        // becomes 30.
        return (int)(dpVal*(float_para1/(float)int_para1) + 0.5f);
    }

    public static int dp2px(float dpVal, Context context){
        int int_para1 = 160;
        float float_para1 = context.getResources().getDisplayMetrics().densityDpi;
        return (int)(dpVal*(float_para1/(float)int_para1) + 0.5f);
    }


    public static int px2dp(float pxVal){
        int int_para1 =  160;
        float float_para1 = mContext.getResources().getDisplayMetrics().densityDpi;
        // The inverse of dp2px: 90 px at 480 dpi gives 90*160/480 + 0.5 = 30.5, which truncates to
        // 30.
        return (int)(pxVal*int_para1/float_para1 + 0.5f);
    }

    public static int px2dp(float pxVal, Context context){
        int int_para1 =  160;
        float float_para1 = context.getResources().getDisplayMetrics().densityDpi;
        return (int)(pxVal*int_para1/float_para1 + 0.5f);
    }

    public static int sp2px(float spValue){
        float scale;

        if (mContext == null){
            scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        }else {
            scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        }

        // scaledDensity includes the user's font-size setting, so sp results follow that setting,
        // unlike dp results.
        return (int) (spValue * scale + 0.5f);
    }

    public static int sp2px(float spValue, Context context){
        float scale;

        if (context == null){
            scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        }else {
            scale = context.getResources().getDisplayMetrics().scaledDensity;
        }

        return (int) (spValue * scale + 0.5f);
    }


    public static int px2sp(float pxValue){
        float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(float pxValue, Context context){
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }
}
