/*
 * Base for settings chosen from a string list. Subclasses give the options through getValueArray,
 * the current text for the preview and settings screens, and setValueByPosition to apply a picked
 * index. getSettingSubMenu packs the title, text, group and settable flag into a row.
 */
package com.pelnotix.odlive.engine.setting.settingItem.Base;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;

public abstract class SettingListItemCommon {
    private static final String TAG = SettingListItemCommon.class.getSimpleName();
    private SettingSubMenu settingSubMenu = null;

    /*****************Getter Setter********************/
    public  abstract  void  initItem();
    public SettingSubMenu getSettingSubMenu() {
        // The row is rebuilt on each call. If getGroupRedId is not overridden, the row falls under
        // the same info group as the other setting bases.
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
    public abstract String[] getValueArray();
    public abstract String getCurrentUiStringInPreview ();
    public abstract String getCurrentUiStringInSetting ();
    /**
     * Returns a boxed Boolean, unlike the primitive results of the other setting bases, so a
     * subclass may return null.
     */
    public abstract Boolean setValueByPosition(int position);

}
