/*
 * Presents low power consumption as an on/off switch backed by an integer status on the setting's
 * camera property object, which is written as 1 for on and 0 for off.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingSwitcherItem;

public class LowPowerSwitcherItem extends SettingSwitcherItem {
    private final SHSetting setting;

    public LowPowerSwitcherItem(SHSetting setting) {
        this.setting = setting;
    }

    @Override
    public int getTitleResId() {
        return R.string.low_power_consumption;
    }

    @Override
    public boolean getValue() {
        int value = setting.getCameraSettingProperty().getLowPowerStatus();
        // Any positive status counts as on, and zero or a negative status counts as off.
        return value != 0 && value >= 0;
    }

    @Override
    public boolean setValue(boolean value) {
        return setting.getCameraSettingProperty().setLowPowerStatus(value ? 1 : 0);
    }
}
