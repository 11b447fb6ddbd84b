/*
 * Configures the seek-bar dialog for speaker volume, using the speaker_volume title and a percent
 * suffix on the displayed value.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog;

import com.pelnotix.odlive.R;

public class SpeakerVolumeSetSeekBarDialog extends BaseSeekBarDialog{
    private final String TAG = SpeakerVolumeSetSeekBarDialog.class.getSimpleName();

    @Override
    int getTitleResId() {
        return R.string.speaker_volume;
    }

    @Override
    String getValueSuffix() {
        return "%";
    }

}
