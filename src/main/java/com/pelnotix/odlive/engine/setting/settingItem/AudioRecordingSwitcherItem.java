/*
 * Presents the camera's audio-recording flag as an on/off switch, reading and writing the integer
 * status held by the setting's camera property object.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingSwitcherItem;

public class AudioRecordingSwitcherItem extends SettingSwitcherItem {
    private final SHSetting setting;


    public AudioRecordingSwitcherItem(SHSetting setting) {
        super();
        this.setting = setting;
    }

    @Override
    public int getTitleResId() {
        return R.string.customer_audio_recording_switcher;
    }

    @Override
    public boolean getValue() {
        int value = setting.getCameraSettingProperty().getAudioRecordingStatus();
        // Only a positive status reads as on, so 0 and any negative value, such as -1, read as
        // off.
        return value != 0 && value >= 0;
    }

    @Override
    public boolean setValue(boolean value) {
        //把设置返回
        return setting.getCameraSettingProperty().setAudioRecordingStatus(value ? 1 : 0);

    }
}
