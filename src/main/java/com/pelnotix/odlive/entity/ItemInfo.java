package com.pelnotix.odlive.entity;

/**
 * One choice of a list setting: the device value and the label shown for it, in the setting list
 * and in the preview alike.
 */
public class ItemInfo {
    public int value;
    public String uiStringInPreview;
    public String uiStringInSettingString;
    public int iconID;

    public ItemInfo(int value, String uiString, int iconID) {
        this.value = value;
        this.uiStringInPreview = uiString;
        this.uiStringInSettingString = uiString;
        this.iconID = iconID;
    }
}
