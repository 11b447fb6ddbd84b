/*
 * Shows used SD card space as a read-only entry in the SD card group. It is the total capacity
 * from the setting's camera property object minus the free space in the camera's SD card status
 * property.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingSingleValueItem;

public class SDCardUsageItem extends SettingSingleValueItem {


    private SHSetting setting;
    private SHCamera shCamera;

    public SDCardUsageItem(SHSetting setting, SHCamera shCamera) {
        this.setting = setting;
        this.shCamera = shCamera;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        // Used space = total capacity minus the free space reported by the camera, in MB
        double total = setting.getCameraSettingProperty().getSdCapacity();
        if (total < 0)
            return "no card";
        double unCapacityDouble = shCamera.getProperties().getSdcardStatus().getValue();
        // A negative value for either the total or the free space is taken as no usable card
        // reading.
        if (unCapacityDouble < 0)
            return "no card";
        double temp = total - unCapacityDouble;
        // For example, 30000 MB total and 10000 MB free leave 20000 MB, which is shown as
        // "19.53GB".
        if ((total - unCapacityDouble) >= 1024.0) {
            double value = temp / 1024.0;
            return String.format("%.2f", value) + "GB";
        } else {
            // A free figure above the total makes the difference negative, so it is clamped to 0
            // and shown as "0.0MB".
            double valueDouble = temp < 0 ? 0 : temp;
            return valueDouble + "MB";
        }
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public int getTitleResId() {
        return R.string.text_sd_crad_usage;
    }

    @Override
    public int getGroupResId() {
        return R.string.text_setting_group_sd_card;
    }

    @Override
    public boolean getSettable() {
        return false;
    }
}
