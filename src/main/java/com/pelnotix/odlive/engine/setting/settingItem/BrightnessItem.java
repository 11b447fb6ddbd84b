/*
 * Exposes the camera brightness level as a continuous, user-settable value. The current level, its
 * allowed range and all writes go through the setting's camera property object, and the settings
 * list shows the level with a percent sign.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingItemContinuouValue;

public class BrightnessItem extends SettingItemContinuouValue {
    private SHSetting setting;

    public BrightnessItem(SHSetting setting) {
        this.setting = setting;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        return setting.getCameraSettingProperty().getBrightnessLevel() + "%";
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public int getCurrentValue() {
        return setting.getCameraSettingProperty().getBrightnessLevel();
    }

    @Override
    public boolean setValue(int value) {
        // Returns whether the property object accepted the level. The setting-screen text is read
        // live from the property, so it shows the new level the next time it is called.
        return setting.getCameraSettingProperty().setBrightnessLevel(value);
    }

    @Override
    public RangeItem getRange() {
        return setting.getCameraSettingProperty().getBrightnessLevelRange();
    }

    @Override
    public int getTitleResId() {
        return R.string.brightness;
    }

    @Override
    public boolean getSettable() {
        return true;
    }
}
