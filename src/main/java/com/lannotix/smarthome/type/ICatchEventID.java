/*
 * Event identifiers as plain int constants with no instances or methods, which callers compare
 * against raw event ints. Values mix hex and decimal notation and are grouped by topic rather than
 * sorted. No two constants here share a value, and a separate high range starts at 0xDF00.
 */
package com.lannotix.smarthome.type;

public class ICatchEventID {

    public static final int ICH_EVENT_FILE_REMOVED					= 0x02;
    public static final int ICH_EVENT_FILE_INFO_CHANGED			= 0x03;
    public static final int ICH_EVENT_SDCARD_FULL 					= 0x11;
    public static final int ICH_EVENT_SDCARD_ERROR 				    = 0x12;
    public static final int ICH_EVENT_SDCARD_REMOVED 				= 0x13;

    public static final int ICH_EVENT_BURST_NUMBER_PROP_CHANGED 	= 0x37;


    /**
     * 65 and 66 are decimal for 0x41 and 0x42, so together with the next two they form the run
     * 0x41 to 0x44.
     */
    public static final int ICH_EVENT_SERVER_STREAM_ERROR 			= 65;
    public static final int ICH_EVENT_MEDIA_STREAM_CLOSED 			= 66;
    public static final int ICH_EVENT_VIDEO_STREAM_PLAYING_ENDED 	= 0x43;  // 播放视频停止
    public static final int ICH_EVENT_AUDIO_STREAM_PLAYING_ENDED 	= 0x44;  // 播放音频停止
    /**
     * The progress and changed events interleave: video uses 0x45 and 0x46, and audio uses 0x47
     * and 0x48.
     */
    public static final int ICH_EVENT_VIDEO_PLAYBACK_CACHING_PROGRESS = 0x45; // 缓存视频进度
    public static final int ICH_EVENT_AUDIO_PLAYBACK_CACHING_PROGRESS = 0x47; // 缓存音频进度

    public static final int ICH_EVENT_VIDEO_PLAYBACK_CACHING_CHANGED = 0x46;
    public static final int ICH_EVENT_AUDIO_PLAYBACK_CACHING_CHANGED = 0x48;


    /**
     * 96 to 98 equal 0x60 to 0x62, and the next group, 100 to 103, equals 0x64 to 0x67.
     */
    public static final int ICH_EVENT_FW_UPDATE_CHECK 				= 96;
    public static final int ICH_EVENT_FW_UPDATE_COMPLETED 			= 97;
    public static final int ICH_EVENT_FW_UPDATE_POWEROFF 			= 98;

    public static final int ICH_EVENT_VIDEO_THUMB_READY 			= 100;
    public static final int ICH_EVENT_VIDEO_THUMB_DONE 			= 101;
    public static final int ICH_EVENT_VIDEO_TRIM_DONE 				= 102;
    public static final int ICH_EVENT_SDK_INFO_FPS 				= 103;

    /**
     * 74 to 76 equal 0x4A to 0x4C and are declared with failure before success.
     */
    public static final int ICH_EVENT_CONNECTION_INITIALIZE_FAILED = 76;    // 连接初始化失败。
    public static final int ICH_EVENT_CONNECTION_INITIALIZE_SUCCEED = 75;    // 连接初始化成功。

    public static final int ICH_EVENT_CONNECTION_DISCONNECTED = 74;    // 连接失败。

    public static final int ICH_EVENT_TIMELAPSE_STOP               = 0x51;

    /**
     * 82 is 0x52, right after TIMELAPSE_STOP at 0x51. CAPTURE_COMPLETE at 35 (0x23) instead sits
     * next to VIDEO_ON and VIDEO_OFF at 33 and 34.
     */
    public static final int ICH_EVENT_CAPTURE_START		= 82;
    public static final int ICH_EVENT_CAPTURE_COMPLETE	= 35;


    /**
     * 53 is 0x35, which fills the gap between IMAGE_SIZE at 0x34 and LIGHT_FREQUENCY at 0x36, both
     * declared below.
     */
    public static final int ICH_EVENT_VIDEO_SIZE_PROP_CHANGED 		= 53;

    public static final int ICH_EVENT_VIDEO_ON 	= 33;
    public static final int ICH_EVENT_VIDEO_OFF	= 34;

    public static final int ICH_EVENT_SDCARD_INFO_CHANGED 	= 0xDF05;    // 自定义 sd卡空间改变

    /**
     * Together with DEVICE_INFO at 0x31, BURST_NUMBER at 0x37 and VIDEO_SIZE at 53, these property
     * events fill 0x31 to 0x37.
     */
    public static final int ICH_EVENT_WHITE_BALANCE_PROP_CHANGED = 0x32;
    public static final int ICH_EVENT_CAPTURE_DELAY_PROP_CHANGED = 0x33;
    public static final int ICH_EVENT_IMAGE_SIZE_PROP_CHANGED 	 = 0x34;
    /**
     * 0x70 to 0x78 run unbroken across this and later groups: bitrates, cache status at 0x72 and
     * 0x73, downloads, receive timeouts and session info.
     */
    public static final int ICH_EVENT_VIDEO_BITRATE = 0x70;
    public static final int ICH_EVENT_AUDIO_BITRATE = 0x71;
    public static final int ICH_EVENT_LIGHT_FREQUENCY_PROP_CHANGED 	= 0x36;

    public static final int ICH_EVENT_FILE_ADDED = 0xDF04;

    public static final int ICH_EVENT_DEVICE_INFO_CHANGED = 0x31;

    /**
     * Every value from 0xDF00 to 0xDF12 is used somewhere in this class except 0xDF01, 0xDF0E and
     * 0xDF0F.
     */
    public static final int ICATCH_EVENT_PIR_DETECTION_CHANGED = 0xDF00;

    public static final int ICH_EVENT_BATTERY_LEVEL_CHANGED = 0xDF03;

    public static final int ICH_EVENT_CAN_GET_THUMBNAIL = 0x69;    //thumbnail ready

    public static final int ICH_EVENT_TUTK_MODE_CHANGED = 0x56;

    public static final int ICH_EVENT_TUTK_SETUP_PROGRESS = 0x57;

    public static final int ICH_EVENT_VIDEO_STREAM_STATUS = 0x58;
    public static final int ICH_EVENT_AUDIO_STREAM_STATUS = 0x59;

    /**
     * 0xd0 to 0xd2 and AV_SPPED_VALUE_TEST at 0xd3 (208 to 211) lie just below UNDEFINED at 0xFF.
     */
    public static final int ICH_EVENT_TUTK_RDT_ERROR	=	0xd0;
    public static final int ICH_EVENT_TUTK_RDT_TIMEOUT	=	0xd1;
    public static final int ICH_EVENT_TUTK_RDT_READ	=	0xd2;

    public static final int ICH_EVENT_DOWNLOAD_FILE_BEGIN	=	0x74;
    public static final int ICH_EVENT_DOWNLOAD_FILE_END	=	0x75;

    public static final int ICH_EVENT_RECEIVE_AUDIO_TIMEOUT	=	0x76;
    public static final int ICH_EVENT_RECEIVE_VIDEO_TIMEOUT	=	0x77;

    public static final int ICH_EVENT_SESSION_INFO	=	0x78;

    public static final int ICH_EVENT_PREVIEW_VIDEO_CACHE_STATUS = 0x72;
    public static final int ICH_EVENT_PREVIEW_AUDIO_CACHE_STATUS = 0x73;

    public static final int ICH_EVENT_PLAYBACK_CACHING_ABNORMAL = 0x68;


    public static final int ICATCH_EVENT_PV_THUMBNAIL_CHANGED = 0xDF06;

    public static final int ICATCH_EVENT_CHARGE_STATUS_CHANGED		= 0xDF07;
    public static final int ICATCH_EVENT_CAMERA_POWER_OFF 			= 0xDF08;

    public static final int ICATCH_EVENT_DEVICE_SCAN_ADD = 0x55;

    public static final int ICH_EVENT_UNDEFINED = 0xFF;

    public static final int ICATCH_EVENT_LOCAL_PLAYBACK = 0xDF0A;

    public static final int ICATCH_EVENT_TALK_SPPED_VALUE_TEST = 0xDF09;

    public static final int ICATCH_EVENT_AV_SPPED_VALUE_TEST = 0xd3;

    public static final int ICATCH_EVENT_NO_TALKING = 0xDF0C;

    public static final int ICATCH_EVENT_UPGRADE_PACKAGE_DOWNLOADED_SIZE = 0xDF0B;


    public static final int ICATCH_EVENT_ADD_FACE_RESULT			  = 0xDF0D;

    /**
     * 121 to 123 (0x79 to 0x7B) continue the 0x70 run but are declared in the order 122, 123, 121.
     */
    public static final int ICATCH_EVENT_PREVIEW_FAILED			   = 122;
    public static final int ICATCH_EVENT_DEVICE_SNAP			 	= 0xDF11;

    public static final int ICATCH_EVENT_VIDEO_PLAYBACK_FAILED = 123;

    public static final int ICATCH_EVENT_WIFI_SIGNAL_LEVEL_CHANGED = 0xDF02;

    public static final int ICATCH_EVENT_DEVICE_RECORDING		 	= 0xDF10;

    public static final int ICATCH_EVENT_DEVICE_SWITCH_TO_AP_MODE   = 0xDF12;

    public static final int ICATCH_EVENT_CONNECTION_CLIENT_COUNT   = 121;


}
