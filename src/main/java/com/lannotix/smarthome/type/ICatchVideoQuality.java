/*
 * Video quality levels. The int code from value() is 0, 1 and 2 in declared order, which equals
 * each constant's ordinal().
 */
package com.lannotix.smarthome.type;

public enum  ICatchVideoQuality {
     VIDEO_QUALITY_SMOOTH(0),
     VIDEO_QUALITY_HD(1),
     VIDEO_QUALITY_FHD(2);

    private int value = 0;
    private ICatchVideoQuality(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
