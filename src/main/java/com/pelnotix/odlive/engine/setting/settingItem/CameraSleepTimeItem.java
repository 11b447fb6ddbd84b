/*
 * Shows the camera sleep time as a continuous value in seconds, read from and written to the
 * setting's camera property object along with its allowed range. The item reports itself as not
 * settable.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingItemContinuouValue;

public class CameraSleepTimeItem extends SettingItemContinuouValue {
    private SHSetting setting;

    public CameraSleepTimeItem(SHSetting setting) {
        this.setting = setting;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        // The raw value is shown with an "s" suffix, so 30 becomes "30s".
        return setting.getCameraSettingProperty().getCameraSleepTime() + "s";
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public int getCurrentValue() {
        return setting.getCameraSettingProperty().getCameraSleepTime();
    }

    @Override
    public boolean setValue(int value) {
        return setting.getCameraSettingProperty().setcameraSleepTime(value);
    }

    @Override
    public RangeItem getRange() {
        return setting.getCameraSettingProperty().getCameraSleepTimeRange();
    }

    @Override
    public int getTitleResId() {
        return R.string.camera_sleep_time;
    }

    @Override
    public boolean getSettable() {
        // Returning false marks the item as read-only, even though setValue and getRange are
        // implemented.
        return false;
    }
}
