/*
 * Base for settings whose choices are String keys, each paired with an ItemInfo through a map the
 * subclass supplies. initItem fetches the map and the key list from the abstract hooks, drops
 * unmapped keys and builds the display labels from each ItemInfo. The UI reads labels via
 * getValueArray and passes a picked index back through setValueByPosition to the subclass's
 * setValue. initItem must run before the getters, since the map and array stay null until then.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

import android.content.res.Resources;

import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingListItemCommon;
import com.pelnotix.odlive.entity.ItemInfo;
import com.pelnotix.odlive.shapp.SmartHomeApp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Setting item, its value is a String list.
 */
public abstract class SettingItemListString extends SettingListItemCommon {
    private static final String TAG = "SettingItemListString";
    private List<String> valueListString;
    private List<String> valueListStringUI;
    private HashMap<String, ItemInfo> hashMap;
    private String[] valueArrayString;
    private Resources res;
    private final SHSetting setting;

    public SettingItemListString(SHSetting setting) {
        this.setting = setting;
    }

    public SHSetting getSetting() {
        return setting;
    }

    @Override
    public void initItem() {
        hashMap=initHashMap();
        res= SmartHomeApp.getContext().getResources();
        valueListString =getValueList();
        if(valueListString==null){valueListString=new LinkedList<String>();}


        //drop values that have no entry in the hash map
        for(int i=0;i<valueListString.size();i++){
            // Removing at i shifts the next key into slot i, so i-- makes the loop test that slot
            // again; e.g. keys [a,x,b] with x unmapped end as [a,b] with b still checked. The
            // removal acts on the list getValueList returned.
            if(!hashMap.containsKey(valueListString.get(i))){
                valueListString.remove(i);
                i--;
            }
        }

        //now every value in valueListString has an entry in the hash map
        valueListStringUI=new LinkedList<String>();


        // Sized after filtering, so index i in this array, valueListStringUI and valueListString
        // all name the same choice, which lets a UI position be passed straight to setValue.
        valueArrayString=new String[valueListString.size()];
        if(valueListString!=null) {
            for (int i = 0; i < valueListString.size(); i++) {
                ItemInfo itemInfo = hashMap.get(valueListString.get(i));
                if(itemInfo!=null){
                    valueListStringUI.add(i,itemInfo.uiStringInSettingString);
                    valueArrayString[i]=itemInfo.uiStringInSettingString;
                }else {
                    valueListStringUI.add(i,"error");
                    valueArrayString[i]="error";
                }

            }
        }
    }

    public abstract List<String> getValueList();

    protected abstract HashMap<String,ItemInfo> initHashMap();

    abstract String getCurrentValue();

    abstract boolean setValue(int position);

    @Override
    public String getCurrentUiStringInSetting() {
        // When the live value has no map entry this returns the first stored key itself, so the
        // list must be non-empty or get(0) throws.
        ItemInfo info=hashMap.get(getCurrentValue());
        if(info==null){
            return valueListString.get(0);
        }
        return info.uiStringInSettingString;
    }

    @Override
    public String getCurrentUiStringInPreview() {
        return null;
    }



    @Override
    public String[] getValueArray() {
        return valueArrayString;
    }

    @Override
    public Boolean setValueByPosition(int position) {
        return this.setValue(position);
    }
}
