/*
 * Offers still-image resolution as a fixed list of eight sizes, stored as 0 to 7 on the setting's
 * camera property object and labelled from 20M down to 1M. initHashMap pairs each stored value
 * with its label for the base class. A chosen list position indexes both valueList and stringArray
 * directly.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.entity.ItemInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PhotoResolutionItem extends SettingItemListInt {
    private final SHSetting setting;
    private boolean isInit = false;
    private Integer[] intArray = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Labels are paired with intArray by index, so the order here decides which size each stored
     * value means.
     */
    private String[] stringArray = {"20M(5200*3900)",
            "14M(4320*3240)",
            "10M(3648*2736)",
            "8M(3264*2488)",
            "5M(2592*1944)",
            "3M(2048*1536)",
            "2M(1920*1080)",
            "1M(1280*960)"};
    private List<Integer> valueList = Arrays.asList(intArray);
    private HashMap<Integer, ItemInfo> hashMap;

    public PhotoResolutionItem(SHSetting setting) {
        super(setting);
        this.setting = setting;
    }

    @Override
    protected HashMap<Integer, ItemInfo> initHashMap() {
        if (hashMap == null) {
            hashMap = new HashMap<>();
            if (valueList != null) {
                for (int i = 0; i < valueList.size(); i++) {
                    hashMap.put(valueList.get(i), new ItemInfo(valueList.get(i), stringArray[i], 0));
                }
            }
        }
        return hashMap;
    }


    @Override
    int getCurrentValue() {
        int value = setting.getCameraSettingProperty().getCurImagesize();
        if (value < 0 || value > 7) {
            // A stored value outside 0 to 7 is shown as 1, which is the 14M entry.
            value = 1;
        }
        return value;
    }

    @Override
    boolean setValue(int value) {
        // Each value equals its position, so position 6 writes 6 and, once the camera accepts it,
        // shows "2M(1920*1080)".
        boolean isSuccessful = setting.getCameraSettingProperty().setCurImagesize(valueList.get(value));
        if (isSuccessful)
            getSettingSubMenu().value = stringArray[value];
        return isSuccessful;
    }

    @Override
    public int getTitleResId() {
        return R.string.customer_photo_resolution;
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
