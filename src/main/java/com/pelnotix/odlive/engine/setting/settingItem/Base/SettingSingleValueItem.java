/*
 * Base for settings shown as one text value, with no method here to change it. Subclasses give the
 * title, the preview and settings strings and a settable flag, and getSettingSubMenu turns them
 * into a row.
 */
package com.pelnotix.odlive.engine.setting.settingItem.Base;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;

public abstract class SettingSingleValueItem {
    private static final String TAG = SettingSingleValueItem.class.getSimpleName();
    private SettingSubMenu settingSubMenu = null;

    /*****************Methods********************/
    public  abstract  int getTitleResId ();
    public  int getGroupResId ()
    {
        return R.string.text_setting_group_info ;
    }
    public  abstract  String getCurrentUiStringInSetting ();
    public  abstract  String getCurrentUiStringInPreview ();
    public abstract  boolean getSettable();
    public SettingSubMenu getSettingSubMenu()
    {
        // A new SettingSubMenu is made on each call from the current getter results. getGroupResId
        // defaults to the info group.
        settingSubMenu = new  SettingSubMenu(getTitleResId() , getCurrentUiStringInSetting() ,getGroupResId () , getSettable()) ;
        return settingSubMenu ;
    }
}
