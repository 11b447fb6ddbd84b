/*
 * Base for settings whose value comes from a range. Subclasses supply the title, settable flag,
 * RangeItem, current value and display text, and apply a picked position through setValue.
 * getSettingSubMenu turns the current state into a SettingSubMenu row.
 */
package com.pelnotix.odlive.engine.setting.settingItem.Base;

import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;

public abstract class SettingItemContinuouValue {
    private static final String TAG = SettingItemContinuouValue.class.getSimpleName();
    private SettingSubMenu settingSubMenu = null;
    /*****************Getter Setter********************/

    public SettingSubMenu getSettingSubMenu() {
        // A new row is built from the subclass getters on every call, so it shows their values at
        // that moment. The field only keeps the latest instance.
        settingSubMenu = new SettingSubMenu(getTitleResId(), getCurrentUiStringInSetting(), getGroupRedId(), getSettable());
        return settingSubMenu;
    }
    /*****************Methods************************/
    public abstract int getTitleResId ();
    public  int getGroupRedId ()
    {
        return R.string.text_setting_group_info ;
    }
    public abstract boolean getSettable();
    public abstract RangeItem getRange();
    public abstract String getCurrentUiStringInPreview ();
    public abstract String getCurrentUiStringInSetting ();
    public abstract int getCurrentValue ();
    public abstract boolean setValue(int position);
}
