/*
 * Base for list-type settings whose choices are integers. A subclass supplies its values, a
 * value-to-label map and the read and write calls, and this class turns them into a label array
 * and the current-value text. initItem must run before getCurrentUiStringInSetting or
 * getValueArray, because both use what it builds.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import android.content.res.Resources;

import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingListItemCommon;
import com.pelnotix.odlive.entity.ItemInfo;
import com.pelnotix.odlive.shapp.SmartHomeApp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class SettingItemListInt extends SettingListItemCommon {
    private static final String TAG = SettingItemListInt.class.getSimpleName();

    private final SHSetting setting;
    private HashMap<Integer, ItemInfo> hashMap;
    private Resources res;


    public SettingItemListInt(SHSetting setting) {
        super();
        this.setting = setting;
    }

    public SHSetting getSetting() {
        return setting;
    }

    private List<Integer> valueListInt;
    private String[] valueArrayString;

    @Override
    public void initItem(){
        // The map is keyed by stored values, so labels are looked up by value, not by position.
        hashMap = initHashMap();
        //为了判断取出来的值是否在hashMap中存在的
        res = SmartHomeApp.getContext().getResources();
        valueListInt = getValueList();
        AppLog.d(TAG, "valueListInt =" + valueListInt);
        // A null list becomes an empty one, which gives an empty label array rather than a
        // failure.
        if(valueListInt == null)
             valueListInt = new LinkedList<Integer>();
        valueArrayString = new String[valueListInt.size()];
        if (valueListInt != null) {
            for (int i = 0; i < valueListInt.size(); i++) {
                ItemInfo item = hashMap.get(valueListInt.get(i));
                // A value with no map entry gets the error_value string, so the array always has
                // one label per value.
                if(item == null)
                    valueArrayString[i] = res.getString(R.string.error_value);
                else
                    valueArrayString[i] = item.uiStringInPreview;
            }
        }
    }



    //必须实现的抽象方法
    abstract int getCurrentValue();

    abstract boolean setValue(int value);

    public abstract List<Integer> getValueList();

    protected abstract HashMap<Integer, ItemInfo> initHashMap();

    @Override
    public String getCurrentUiStringInSetting() {
        // Looks up the label for the camera's current value, and a value missing from the map
        // shows "Unknown".
        ItemInfo info = hashMap.get(getCurrentValue());
        return info == null ? "Unknown" : info.uiStringInPreview;
    }


    @Override
    public String[] getValueArray() {
        return valueArrayString;
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }

    @Override
    public Boolean setValueByPosition(int i) {
        // The position in the label array is passed unchanged to setValue, so subclasses treat it
        // as an index into getValueList.
        return setValue(i);
    }

}
