/*
 * Configures the seek-bar dialog for video record length, with values shown in seconds, like
 * "15s".
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog;

import com.pelnotix.odlive.R;

public class VideoRecordTimeSetSeekBarDialog extends BaseSeekBarDialog {

    @Override
    int getTitleResId() {
        return R.string.video_record_length;
    }

    @Override
    String getValueSuffix() {
        return "s";
    }

}
