/*
 * Plain holder for one row of a settings sub-menu: title resource id, value text, group resource
 * id, switch state and whether the row can be changed. Items write value directly after a
 * successful set.
 */
package com.pelnotix.odlive.engine.setting.settingItem;

public class SettingSubMenu {
    public int nameId;
    public String value;
    public int groupResId;
    public boolean switcherValue=false;
    public boolean settable=true;
    public boolean isSettable() {
        return settable;
    }

    public int getNameId() {
        return nameId;
    }

    public String getValue() {
        return value;
    }

    public int getGroupResId() {
        return groupResId;
    }

    public boolean isSwitcherValue() {
        return switcherValue;
    }

    public SettingSubMenu(int nameId, String value, int groupResId,boolean settable) {
        this.nameId=nameId;
        this.value=value;
        this.groupResId=groupResId;
        this.settable=settable;
    }
    /**
     * Switch-row constructor: value stays null and settable keeps its default true.
     */
    public SettingSubMenu(int nameId,boolean isSwitcher,int groupResId){
        this.groupResId=groupResId;
        this.switcherValue=isSwitcher;
        this.nameId=nameId;
    }
}
