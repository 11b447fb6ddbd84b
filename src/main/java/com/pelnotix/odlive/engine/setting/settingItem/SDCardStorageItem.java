/*
 * Shows the SD card's total capacity as a read-only entry in the SD card group, converting from MB
 * to GB once the value is large enough.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingSingleValueItem;

public class SDCardStorageItem extends SettingSingleValueItem {


    private final SHSetting setting;

    public SDCardStorageItem(SHSetting setting) {
        this.setting = setting;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        // Capacity is reported in MB
        double total = setting.getCameraSettingProperty().getSdCapacity();
        // A negative capacity is treated as no card being present.
        if (total < 0)
            return "no card";
        // From 1024 MB upward the value is shown in GB with two decimals, so 2048 gives "2.00GB".
        // Below that the double is printed as it is, so 500 gives "500.0MB".
        if (total >= 1024.0) {
            double totalGb = total / 1024.0;
            return String.format("%.2f", totalGb) + "GB";
        } else {
            return total + "MB";
        }
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public int getTitleResId() {
        return R.string.text_sd_crad_storage;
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
