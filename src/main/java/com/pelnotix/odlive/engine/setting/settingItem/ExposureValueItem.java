/*
 * Offers exposure compensation as a fixed list of seven steps, where stored values 0 to 6 stand
 * for EV -3.0 through EV 3.0 in whole steps. initHashMap builds the value-to-label map that the
 * base class uses to show the current choice. A chosen list position is passed straight through as
 * an index into the value and label arrays.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.entity.ItemInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ExposureValueItem extends SettingItemListInt {
    private final SHSetting setting;
    private boolean isInit = false;
    /**
     * Values and labels are paired by index, so both arrays must keep the same length and order.
     */
    private Integer[] intArray = {0, 1, 2, 3, 4, 5, 6};
    private String[] stringArray = {"EV -3.0", "EV -2.0", "EV -1.0", "EV 0.0", "EV 1.0", "EV 2.0", "EV 3.0"};
    private List<Integer> valueList = Arrays.asList(intArray);
    private HashMap<Integer, ItemInfo> hashMap;


    public ExposureValueItem(SHSetting setting) {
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
        // Falls back to EV 0.0 (index 3) when unavailable or out of range
        int value = setting != null && setting.getCameraSettingProperty() != null ? setting.getCameraSettingProperty().getExposureValue() : 3;
        if (value < 0 || value > 6)
            return 3;
        return value;
    }

    @Override
    boolean setValue(int value) {
        // The argument is a list position, and each entry of valueList equals its index, so
        // position 4 writes 4 and shows "EV 1.0". The sub-menu text changes only if the camera
        // accepts the value.
        boolean isSuccessful = setting.getCameraSettingProperty().setExposureValue(valueList.get(value));
        if (isSuccessful)
            getSettingSubMenu().value = stringArray[value];
        return isSuccessful;
    }

    @Override
    public int getTitleResId() {
        return R.string.customer_exposure_value;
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
