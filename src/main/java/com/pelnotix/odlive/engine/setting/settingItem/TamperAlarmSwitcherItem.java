/*
 * On/off switch for the tamper alarm, mapping the camera's integer status to a boolean and back.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingSwitcherItem;

public class TamperAlarmSwitcherItem extends SettingSwitcherItem {
    private SHSetting setting;
    public TamperAlarmSwitcherItem(SHSetting setting) {
        this.setting=setting;
    }

    @Override
    public boolean getValue() {
        int value=setting.getCameraSettingProperty().getTamperAlarmStatus();
        // Only a positive status counts as on: 0 and any negative value such as -1 read as off,
        // while 1 or 2 read as on.
        return value==0?false:(value<0?false:true);
    }

    @Override
    public boolean setValue(boolean value) {
        // Writes 1 for on and 0 for off, and returns the property's success flag.
        return setting.getCameraSettingProperty().setTamperAlarmStatus(value?1:0);
    }
    @Override
    public int getTitleResId() {
        return R.string.text_tamper_alarm;
    }

}
