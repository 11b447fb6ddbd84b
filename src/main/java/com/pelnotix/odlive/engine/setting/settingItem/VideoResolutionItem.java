/*
 * Video resolution offered as six fixed choices, stored as device values 1 to 6 and labelled with
 * literal strings rather than resources. initHashMap pairs each value with its label once and
 * caches the map, getCurrentValue reads the camera's video size, and setValue writes the value at
 * a list position and, on success, puts the matching label into the sub-menu row.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.entity.ItemInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * VideoResolutionItem
 */

public class VideoResolutionItem extends SettingItemListInt {
    private boolean isInit = false;
    private HashMap<Integer, ItemInfo> hashMap;
    private Integer[] intArray = new Integer[]{1, 2, 3, 4, 5, 6};
    /**
     * Parallel to intArray by index, e.g. value 3 is labelled "FHD(60fps)"; both arrays must keep
     * the same length and order.
     */
    private String[] stringArray = new String[]{"4K(30fps)", "2K(30fps)", "FHD(60fps)",
            "FHD(30fps)", "HD(120fps)", "HD(60fps)"};
    private List<Integer> valueList = Arrays.asList(intArray);

    private final SHSetting setting;

    public VideoResolutionItem(SHSetting setting) {
        super(setting);
        this.setting = setting;
    }

    @Override
    protected HashMap<Integer, ItemInfo> initHashMap() {
        // Built on the first call only; later calls return the same cached map.
        if (hashMap == null) {
            hashMap = new HashMap<Integer, ItemInfo>();
            if (valueList != null) {
                for (int i = 0; i < valueList.size(); i++) {
                    int value = valueList.get(i);
                    hashMap.put(value, new ItemInfo(value, stringArray[i], 0));
                }
            }
        }
        return hashMap;
    }

    @Override
    int getCurrentValue() {
        int value = setting.getCameraSettingProperty().getCurVideosize();
        // Sizes outside 1 to 6 are reported as 1, so an unknown device value shows as the first
        // label.
        return value >= 1 && value <= 6 ? value : 1;
    }

    @Override
    boolean setValue(int position) {
        // position indexes valueList, e.g. position 4 writes size 5 and on success sets the row
        // text to "HD(120fps)".
        boolean ret = setting.getCameraSettingProperty().setCurVideosize(valueList.get(position));
        if (ret) {
            //set success, update the value of subitem
            this.getSettingSubMenu().value = stringArray[position];
        }
        return ret;
    }

    @Override
    public List<Integer> getValueList() {
        return valueList;
    }

    @Override
    public boolean getSettable() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.customer_video_resolution;
    }
}
