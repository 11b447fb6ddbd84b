/*
 * Offers microphone volume as three named levels (low, middle and high), stored as 1, 2 and 3 on
 * the setting's camera property object. initHashMap builds the value-to-label map from string
 * resources. It also caches the Resources instance that setValue needs, so it must run before any
 * value is set.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import android.content.res.Resources;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.entity.ItemInfo;
import com.pelnotix.odlive.shapp.SmartHomeApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MicVolumeChooseValueItem extends SettingItemListInt {
    private final SHSetting setting;
    private boolean isInit = false;
    private Integer[] intArray = {1, 2, 3};
    /**
     * Holds string resource ids rather than text, and these are paired by index with intArray.
     */
    private Integer[] stringArray = {R.string.customer_volume_low, R.string.customer_volume_middle, R.string.customer_volume_high};
    private List<Integer> valueList = Arrays.asList(intArray);
    private HashMap<Integer, ItemInfo> hashMap;
    private Resources res;

    public MicVolumeChooseValueItem(SHSetting setting) {
        super(setting);
        this.setting = setting;
    }


    @Override
    protected HashMap<Integer, ItemInfo> initHashMap() {
        if (hashMap == null) {
            hashMap = new HashMap<>();
            res = SmartHomeApp.getContext().getResources();
            if (valueList != null) {
                for (int i = 0; i < valueList.size(); i++) {
                    hashMap.put(valueList.get(i), new ItemInfo(valueList.get(i), res.getString(stringArray[i]), 0));
                }
            }

        }
        return hashMap;
    }

    @Override
    int getCurrentValue() {
        int value = setting != null && setting.getCameraSettingProperty() != null ? setting.getCameraSettingProperty().getMicVolume() : 1;

        if (value < 1 || value > 3) {
            // An unavailable property gives 1 above, and any stored value outside 1 to 3 is also
            // treated as low.
            value = 1;
        }

        return value;
    }

    @Override
    boolean setValue(int value) {
        // The list position is translated to a level, so position 2 writes 3 and, if the write
        // succeeds, shows the high label.
        boolean isSuccessful = setting.getCameraSettingProperty().setMicVolume(valueList.get(value));
        if (isSuccessful)
            getSettingSubMenu().value = res.getString(stringArray[value]);
        return isSuccessful;
    }

    @Override
    public int getTitleResId() {
        return R.string.mic_volume;
    }

    @Override
    public List<Integer> getValueList() {
        return valueList;
    }

    @Override
    public boolean getSettable() {
        return true;
    }
}
