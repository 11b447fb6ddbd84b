/*
 * Enum of the three video playback states: playing, idle and paused.
 */
package com.pelnotix.odlive.engine.type;

public enum VideoPbMode {
    MODE_VIDEO_PLAY,
    MODE_VIDEO_IDLE,
    MODE_VIDEO_PAUSE;
}
