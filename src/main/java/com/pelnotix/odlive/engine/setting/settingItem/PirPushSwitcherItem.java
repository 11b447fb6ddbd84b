/*
 * Presents the PIR push status, titled as PIR detection, as an on/off switch backed by an integer
 * on the setting's camera property object.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingSwitcherItem;

public class PirPushSwitcherItem extends SettingSwitcherItem {
    private SHSetting setting;

    public PirPushSwitcherItem(SHSetting setting) {
        this.setting = setting;
    }

    @Override
    public int getTitleResId() {
        return R.string.pir_detection;
    }

    @Override
    public boolean getValue() {
        int value = setting.getCameraSettingProperty().getPirPushStatus();
        // Only a positive status is on, and the switch writes back 1 or 0.
        return value != 0 && value >= 0;
    }

    @Override
    public boolean setValue(boolean value) {
        return setting.getCameraSettingProperty().setPirPushStatus(value ? 1 : 0);
    }
}
