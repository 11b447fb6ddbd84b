/*
 * Sets the seek-bar dialog's title to brightness and appends a percent suffix, so values read like
 * "80%".
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog;

import com.pelnotix.odlive.R;

public class BrightnessSetSeekBarDialog extends BaseSeekBarDialog{
    private final String TAG = BrightnessSetSeekBarDialog.class.getSimpleName();

    @Override
    int getTitleResId() {
        return R.string.brightness;
    }

    @Override
    String getValueSuffix() {
        return "%";
    }


}
