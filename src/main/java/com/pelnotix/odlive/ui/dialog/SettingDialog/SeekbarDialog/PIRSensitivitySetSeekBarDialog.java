/*
 * Configures the seek-bar dialog for PIR sensitivity, shown as a percentage, and uses the
 * text_pir_sensitivity title resource.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog;

import com.pelnotix.odlive.R;

public class PIRSensitivitySetSeekBarDialog extends BaseSeekBarDialog {
    private final String TAG = PIRSensitivitySetSeekBarDialog.class.getSimpleName();

    @Override
    int getTitleResId() {
        return R.string.text_pir_sensitivity;
    }

    @Override
    String getValueSuffix() {
        return "%";
    }

}
