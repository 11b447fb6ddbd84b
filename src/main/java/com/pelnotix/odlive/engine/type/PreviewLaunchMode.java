/*
 * Int codes for launching preview: video playback 3, real-time preview 2.
 */
package com.pelnotix.odlive.engine.type;

public class PreviewLaunchMode {
    public static int VIDEO_PLAY_MODE = 0x0000003 ;
    public final static  int RT_PREVIEW_MODE = 2 ;
}
