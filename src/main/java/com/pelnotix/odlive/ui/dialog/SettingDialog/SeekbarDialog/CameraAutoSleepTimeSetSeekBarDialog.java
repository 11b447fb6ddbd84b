/*
 * Configures the seek-bar dialog for camera sleep time, with values shown in seconds, like "30s".
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog;

import com.pelnotix.odlive.R;

public class CameraAutoSleepTimeSetSeekBarDialog extends BaseSeekBarDialog {

    @Override
    int getTitleResId() {
        return R.string.camera_sleep_time;
    }

    @Override
    String getValueSuffix() {
        return "s";
    }

}
