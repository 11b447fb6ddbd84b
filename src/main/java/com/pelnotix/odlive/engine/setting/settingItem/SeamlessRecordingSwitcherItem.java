/*
 * Presents seamless recording as an on/off switch over an integer status on the setting's camera
 * property object, with 1 written for on and 0 for off.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingSwitcherItem;

public class SeamlessRecordingSwitcherItem extends SettingSwitcherItem {
    private final SHSetting setting;


    public SeamlessRecordingSwitcherItem(SHSetting setting) {
        super();
        this.setting = setting;
    }

    @Override
    public int getTitleResId() {
        return R.string.customer_seamless_recording_switcher;
    }

    @Override
    public boolean getValue() {
        int value = setting.getCameraSettingProperty().getSeamlessStatus();

        // This is equivalent to value > 0, so a zero or negative status leaves the switch off.
        if(value != 0 && value >=0 ){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean setValue(boolean value) {
        //把设置返回
        return setting.getCameraSettingProperty().setSeamlessStatus(value ? 1:0);

    }
}
