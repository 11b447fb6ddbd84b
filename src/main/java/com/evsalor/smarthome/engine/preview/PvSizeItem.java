/*
 * Holds the two preview quality choices as string resource ids (smooth at 0, HD at 1) together
 * with the selected index, and builds the preview stream parameter that carries that index. The
 * constructor calls initItem, which resets the selection to 0; setValueByPosition changes it
 * within 0..1. The stored width and height are returned by the getters but never enter the
 * command.
 */
package com.evsalor.smarthome.engine.preview;

import android.content.Context;

import com.lannotix.smarthome.type.ICatchCustomerStreamParam;
import com.lannotix.smarthome.type.ICatchStreamParam;
import com.lannotix.smarthome.type.ICatchVideoQuality;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.R;

public class PvSizeItem {
    private String TAG = PvSizeItem.class.getSimpleName();
    private Context context;
    private int curSizeStringIdInPreview;
    private int[] valueArrayStringId;
    private int curIndex;
    private int width;
    private int height;

    public PvSizeItem(Context context, int width, int height) {
        initItem();
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public int getCurSizeStringInPreview() {
        return curSizeStringIdInPreview;
    }

    /**
     * Called again by a user, this resets the selection to smooth and replaces the array.
     */
    public void initItem() {
        valueArrayStringId = new int[2];
        valueArrayStringId[0] = R.string.text_resolution_smooth;
        valueArrayStringId[1] = R.string.text_resolution_hd;
        curIndex = 0;
        curSizeStringIdInPreview = valueArrayStringId[curIndex];
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setValueByPosition(int position) {
        // Positions outside the array, including negative ones, are ignored.
        if (position < 0 || position > valueArrayStringId.length - 1) {
            return;
        }
        curIndex = position;
        curSizeStringIdInPreview = valueArrayStringId[curIndex];
    }

    /**
     * Returns the internal array itself, so writes by the caller change this item's labels.
     */
    public int[] getValueArrayString() {
        return valueArrayStringId;
    }

    /**
     * The size in the command is always 1280x720, whatever width and height were given. A negative
     * curIndex falls back to quality 0.
     */
    public ICatchStreamParam getCurPvParam() {
        // With curIndex 1 the command ends in "bidirection_audio=1&quality=1&".
        String cmd;
        if (curIndex >= 0) {
            cmd = "PV/H264?W=1280&H=720&BR=2000000&FPS=30&bidirection_audio=1&"
                    + "quality" + "=" + curIndex + "&";
        } else {
            cmd = "PV/H264?W=1280&H=720&BR=2000000&FPS=30&bidirection_audio=1&"
                    + "quality" + "=" + 0 + "&";
        }
        AppLog.d(TAG, "getCurPvParam url:" + cmd);
        ICatchCustomerStreamParam streamParam = new ICatchCustomerStreamParam(554, cmd);
        return streamParam;
    }

    public int getVideoW() {
        return width;
    }

    public int getVideoH() {
        return height;
    }

    /**
     * Any position other than 0 or 1 falls back to smooth, matching the index fallback in
     * getCurPvParam.
     */
    public ICatchVideoQuality getQualityByPosition(int position) {
        // define: smooth = 0, hd = 1;
        if (position == 0) {
            return ICatchVideoQuality.VIDEO_QUALITY_SMOOTH;
        } else if (position == 1) {
            return ICatchVideoQuality.VIDEO_QUALITY_HD;
        } else {
            return ICatchVideoQuality.VIDEO_QUALITY_SMOOTH;
        }
    }

}
