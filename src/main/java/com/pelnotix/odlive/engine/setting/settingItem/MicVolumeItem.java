/*
 * Exposes microphone volume as a continuous, user-settable percentage whose value and range come
 * from the setting's camera property object.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingItemContinuouValue;

public class MicVolumeItem extends SettingItemContinuouValue {
    private SHSetting setting;

    public MicVolumeItem(SHSetting setting) {
        this.setting = setting;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        // The raw volume is shown with a percent sign, and no scaling against the range is
        // applied.
        return setting.getCameraSettingProperty().getMicVolume() + "%";
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public int getCurrentValue() {
        return setting.getCameraSettingProperty().getMicVolume();
    }

    @Override
    public boolean setValue(int value) {
        // After a successful write the sub-menu text is updated at once, so 40 becomes "40%". If
        // the write fails, the old text stays.
        boolean setSuccessful = setting.getCameraSettingProperty().setMicVolume(value);
        if (setSuccessful) {
            getSettingSubMenu().value = String.valueOf(value) + "%";
        }
        return setSuccessful;
    }

    @Override
    public RangeItem getRange() {
        return setting.getCameraSettingProperty().getMicVolumeRange();
    }

    @Override
    public int getTitleResId() {
        return R.string.mic_volume;
    }

    @Override
    public boolean getSettable() {
        return true;
    }
}
