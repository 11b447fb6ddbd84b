/*
 * Shows motion sensitivity, titled as PIR sensitivity, as a continuous percentage read from the
 * setting's camera property object together with its range. The item reports itself as not
 * settable.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingItemContinuouValue;

public class PirSensivityItem extends SettingItemContinuouValue {
    private SHSetting setting;

    public PirSensivityItem(SHSetting setting) {
        this.setting = setting;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        // Appends a percent sign to the raw sensitivity, so 60 becomes "60%".
        return setting.getCameraSettingProperty().getMotionSensivity() + "%";
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }


    @Override
    public int getCurrentValue() {
        return setting.getCameraSettingProperty().getMotionSensivity();
    }

    @Override
    public boolean setValue(int value) {
        // Returns whether the property object accepted the new sensitivity. No sub-menu text is
        // updated here.
        return setting.getCameraSettingProperty().setMotionSensivity(value);
    }

    @Override
    public RangeItem getRange() {
        return setting.getCameraSettingProperty().getMotionSensivityRange();
    }

    @Override
    public int getTitleResId() {
        return R.string.text_pir_sensitivity;
    }

    @Override
    public boolean getSettable() {
        return false;
    }
}
