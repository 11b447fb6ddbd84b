/*
 * Callback contract for reporting a chosen integer value or a back-key press.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.Interface;

public interface OnSetListener {
    void onSetClick(int value);
    void onKeyBack();
}
