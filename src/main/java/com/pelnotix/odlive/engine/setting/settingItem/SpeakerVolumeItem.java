/*
 * Speaker volume as a continuous value read from and written to the camera setting property, with
 * the allowed range also taken from that property and the value shown with a percent sign.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingItemContinuouValue;

public class SpeakerVolumeItem extends SettingItemContinuouValue {


    private SHSetting setting;
    public SpeakerVolumeItem(SHSetting setting) {
        this.setting=setting;
    }

    @Override
    public String getCurrentUiStringInSetting() {
        // Built from the live property on each call, e.g. a volume of 75 reads as "75%".
        return setting.getCameraSettingProperty().getSpeakerVolume()+"%";
    }

    @Override
    public int getCurrentValue() {
        return setting.getCameraSettingProperty().getSpeakerVolume();
    }

    @Override
    public boolean setValue(int videoLength) {
        // The argument goes straight to setSpeakerVolume; a successful set of 40 changes the
        // sub-menu row text to "40%", while a failed one leaves the text as it was.
        boolean ret=setting.getCameraSettingProperty().setSpeakerVolume(videoLength);
        if(ret){
            //set success, update the value of subitem
            this.getSettingSubMenu().value=String.valueOf(videoLength)+"%";
        }
        return ret;
    }

    @Override
    public RangeItem getRange() {
        return setting.getCameraSettingProperty().getSpeakerVolumeRange();
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public boolean getSettable() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.speaker_volume;
    }
}
