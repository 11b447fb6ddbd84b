package com.lannotix.smarthome.type;

/**
 * Native video size codes are the ordinals of ICatchVideoSize; a code out of range is
 * ICH_VIDEO_SIZE_UNDEFINED.
 */
public class NativeVideoSize {

    public static ICatchVideoSize convertValue(int value) {
        ICatchVideoSize[] sizes = ICatchVideoSize.values();
        if (value < 0 || value >= sizes.length) {
            return ICatchVideoSize.ICH_VIDEO_SIZE_UNDEFINED;
        }
        return sizes[value];
    }
}
