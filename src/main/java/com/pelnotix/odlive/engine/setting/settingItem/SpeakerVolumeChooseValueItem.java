/*
 * Speaker volume offered as three choices, low, middle and high, stored as device values 1 to 3.
 * initHashMap pairs each value with its localized label, getCurrentValue reads the camera
 * property, and setValue writes the value at a list position and, on success, copies the matching
 * label into the sub-menu row.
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

public class SpeakerVolumeChooseValueItem extends SettingItemListInt {
    private boolean isInit=false;
    private HashMap<Integer,ItemInfo> hashMap;
    private Integer[] intArray=new Integer[]{1,2,3};
    /**
     * Parallel to intArray by index, so value intArray[i] is labelled by stringArray[i]; both
     * arrays must keep the same length and order.
     */
    private Integer[] stringArray=new Integer[]{R.string.customer_volume_low,R.string.customer_volume_middle,R.string.customer_volume_high};
    private List<Integer> valueList= Arrays.asList(intArray);

    private Resources res;
    private final SHSetting setting;

    public SpeakerVolumeChooseValueItem(SHSetting setting) {
        super(setting);
        this.setting = setting;
    }

    @Override
    protected HashMap<Integer, ItemInfo> initHashMap() {
        if(hashMap==null){
            hashMap=new HashMap<Integer,ItemInfo>();
            // res is assigned only here and setValue reads it, so initHashMap must have run before
            // any setValue call.
            res= SmartHomeApp.getContext().getResources();
            if(valueList!=null){
                for(int i=0;i<valueList.size();i++){
                    int value=valueList.get(i);
                    hashMap.put(value,new ItemInfo(value,res.getString(stringArray[i]),0));
                }
            }
        }
        return hashMap;
    }

    @Override
    int getCurrentValue() {
        int speakerVolume= setting.getCameraSettingProperty().getSpeakerVolume();
        // Values outside 1 to 3 are reported as 1, e.g. a device volume of 0 or 5 shows as the low
        // choice.
        return speakerVolume>=1 && speakerVolume <=3?speakerVolume:1;
    }

    @Override
    boolean setValue(int position) {
        // position indexes valueList, e.g. position 2 writes volume 3 and, if accepted, sets the
        // row text to the high label.
        boolean ret= setting.getCameraSettingProperty().setSpeakerVolume(valueList.get(position));
        if(ret){
            //set success, update the value of subitem
            this.getSettingSubMenu().value=res.getString(stringArray[position]);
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
        return R.string.speaker_volume;
    }
}
