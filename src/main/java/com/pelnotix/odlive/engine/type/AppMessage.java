/*
 * Int message codes grouped under SEGMENT bases spaced 0x100 apart, from 0x1000 to 0x1600. Most
 * codes are written as a base plus a small offset.
 */
package com.pelnotix.odlive.engine.type;

public class AppMessage {
    public static final int ACTIVITY_MESSAGE = 0x1000 ;
    public static final int FUNCTION_MESSAGE = 0x1000 ;

    /**
     * Codes in this block run from SEGMENT1 + 1 to SEGMENT1 + 11, that is 4097 to 4107.
     */
    public static final int SEGMENT1 = 0x1000 ;  // 4096
    public static final int FRAME_DEBUG_INFO = SEGMENT1 +1 ;
    public static final int MESSAGE_CAMERA_SCAN_TIME_OUT = SEGMENT1 +2 ;
    public static final int MESSAGE_DELETE_CAMERA= SEGMENT1 +1 ;
    public static final int CONNECT_WIFI_FAILED= SEGMENT1 + 7 ;
    public static final int ERROR_AUTHENTICATING= SEGMENT1 + 8 ;
    public static final int SCAN_RESULTS_AVAILABLE_ACTION = SEGMENT1 + 9 ;
    public static final int NOTIFY_PUSH_MESSAGE = SEGMENT1 + 4 ;

    public static final int HAS_VIDEO_FRAME= SEGMENT1 + 3 ;  // 4099
    public static final int NO_VIDEO_FRAME= SEGMENT1 + 2 ;         // 4098
    public static final int MESSAGE_CAMERA_CONNECT_FAIL= SEGMENT1 +3 ;
    public static final int MESSAGE_CAMERA_CONNECT_SUCCESS = SEGMENT1 + 4 ;
    public static final int MESSAGE_CAMERA_CONNECTING_START = SEGMENT1 + 5 ;
    public static final int MESSAGE_MIPUSH_SUBSCRIBE_TOPIC= SEGMENT1 +6 ;
    public static final int MESSAGE_MIPUSH_UNSUBSCRIBE_TOPIC= SEGMENT1 +7 ;
    public static final int MESSAGE_MIPUSH_REGISTER = SEGMENT1 + 8 ;
    public static final int MESSAGE_WIFI_DISCONNECTED= SEGMENT1 +5 ;
    public static final int MESSAGE_WIFI_CONNECTED = SEGMENT1 + 6 ;
    public static final int MESSAGE_MOBILE_DISCONNECTED= SEGMENT1 +10 ;
    public static final int MESSAGE_MOBILE_CONNECTED = SEGMENT1 + 11 ;


    public static final int SEGMENT2 = 0x1100 ; // 4352
    /**
     * Equals SEGMENT3 + 1 in value, though it is written as a literal.
     */
    public static final int SETTING_OPTION_AUTO_DOWNLOAD = 0x1201 ; // 4609

    public static final int SEGMENT3 = 0x1200 ; //4608
    /**
     * Equals SEGMENT4 + 4 in value, written as a literal.
     */
    public static final int BACKGROUND_DOWNLOAD = 0x1304 ; // 4868

    public static final int SEGMENT4 = 0x1300 ; //4864
    /**
     * Download codes here are SEGMENT4 plus offsets 1 to 10. For example, UPDATE_LOADING_PROGRESS
     * = 0x1300 + 2 = 4866, and DOWNLOAD_FAILURE = 0x1300 + 10 = 0x130A = 4874.
     */
    public static final int UPDATE_LOADING_PROGRESS = SEGMENT4 +2 ;
    public static final int CANCEL_DOWNLOAD_SINGLE = SEGMENT4 +3 ;
    public static final int MESSAGE_CANCEL_DOWNLOAD_SINGLE = SEGMENT4 +1 ;
    public static final int UPDATE_TOTAL_PROGRESS = SEGMENT4 +5 ;
    public static final int DOWNLOAD_BEGIN = SEGMENT4 +7 ;
    public static final int DOWNLOAD_FINISHED = SEGMENT4 +8 ;
    public static final int DOWNLOAD_SUCCEED = SEGMENT4 +9 ;
    public static final int DOWNLOAD_FAILURE = SEGMENT4 +10 ;

    /**
     * No codes in this class are defined from SEGMENT5 (0x1400) or SEGMENT6 (0x1500 = 5376).
     */
    public static final int SEGMENT5 = 0x1400 ; // 5120

    public static final int SEGMENT6 = 0x1500 ;

    public static final  int  SEGMENT7 = 0x1600 ; //5632

    /**
     * Playback and cache events take offsets 1 to 7 from SEGMENT7, so EVENT_VIDEO_TIMEOUT is
     * 0x1600 + 7 = 5639.
     */
    public  static  final  int EVENT_CACHE_STATE_CHANGED = SEGMENT7 +1 ;
    public  static  final  int EVENT_CACHE_PROGRESS_NOTIFY = SEGMENT7 +2 ;
    public  static  final  int EVENT_VIDEO_PLAY_COMPLETED = SEGMENT7 +3 ;
    public  static  final  int MESSAGE_UPDATE_VIDEOPB_BAR = SEGMENT7 +4 ;
    public  static  final  int MESSAGE_CANCEL_VIDEO_DOWNLOAD = SEGMENT7 +5 ;
    public  static  final  int EVENT_AUDIO_TIMEOUT = SEGMENT7 +6;
    public  static  final  int EVENT_VIDEO_TIMEOUT = SEGMENT7 +7;
}
