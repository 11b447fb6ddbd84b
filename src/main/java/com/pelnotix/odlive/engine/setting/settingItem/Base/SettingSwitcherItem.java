/*
 * Base for on/off settings. Subclasses read the state with getValue and change it with setValue,
 * and getSettingSubMenu shows the state as a row.
 */
package com.pelnotix.odlive.engine.setting.settingItem.Base;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;

public abstract class SettingSwitcherItem {
    private static final String TAG = SettingSwitcherItem.class.getSimpleName();
    private SettingSubMenu settingSubMenu = null;

    /*****************Methods********************/
    public  abstract  int getTitleResId ();
    public  int getGroupRedId ()
    {
        return R.string.text_setting_group_info ;
    }
    public  abstract  boolean getValue ();
    public  abstract  boolean setValue ( boolean status);

    public SettingSubMenu getSettingSubMenu()
    {
        // Uses the SettingSubMenu constructor that takes the boolean state instead of a display
        // string and no settable flag.
        settingSubMenu = new  SettingSubMenu(getTitleResId() , getValue() , getGroupRedId()) ;
        return settingSubMenu ;
    }
}
