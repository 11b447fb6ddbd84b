/*
 * Configures the seek-bar dialog for microphone volume, with values shown as a percentage, like
 * "60%".
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog;

import com.pelnotix.odlive.R;

public class MicVolumeSetSeekBarDialog extends BaseSeekBarDialog {
    @Override
    int getTitleResId() {
        return R.string.mic_volume;
    }

    @Override
    String getValueSuffix() {
        return "%";
    }

}
