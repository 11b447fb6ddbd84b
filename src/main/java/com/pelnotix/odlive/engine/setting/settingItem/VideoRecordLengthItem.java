/*
 * Video record length as a continuous value in seconds, read from and written to the camera
 * setting property, with its range also taken from there; getSettable returns false for this item.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingItemContinuouValue;

public class VideoRecordLengthItem extends SettingItemContinuouValue {


    private SHSetting setting;
    public VideoRecordLengthItem(SHSetting setting) {
        this.setting=setting;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        // Built from the live property on each call, e.g. a length of 30 reads as "30s".
        return setting.getCameraSettingProperty().getVideoRecLength()+"s";
    }

    @Override
    public int getCurrentValue() {
        return setting.getCameraSettingProperty().getVideoRecLength();
    }

    @Override
    public boolean setValue(int videoLength) {
        // Returns the property's result without touching the sub-menu row text, unlike the speaker
        // volume items.
        return setting.getCameraSettingProperty().setVideoRecLength(videoLength);
    }

    @Override
    public RangeItem getRange() {
        return setting.getCameraSettingProperty().getVideoRecRange();
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public boolean getSettable() {
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.video_record_length;
    }
}
