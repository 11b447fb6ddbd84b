/*
 * Defines integer status codes as public static final int constants: zero signals success and each
 * failure is a negative number. The class holds no methods or state; callers compare a received
 * code against these names. Section comments group the codes by area, but declaration order does
 * not follow numeric order. Many codes have a matching string in ExceptionMsg whose name is the
 * code name plus _MSG.
 */
package com.lannotix.smarthome.util;

/**
 * Every member is a compile-time constant, so classes that use them inline the values when
 * compiled; changing a number here means rebuilding those classes, not just this one.
 */
public class ExceptionErr {

	//Common
	public static final int ICH_SUCCEED = 0;
	/**
	 * Codes -1 through -9 form one unbroken run; -10 is not assigned, so the next code starts at
	 * -11.
	 */
	public static final int ICH_DEVICE_BUSY = -1;
	public static final int ICH_DEVICE_ERROR = -2;
	public final static int ICH_NOT_SUPPORTED = -3;
	public final static int ICH_NOT_IMPLEMENTED = -4;
	public final static int ICH_TRY_AGAIN = -5;
	/**
	 * The trailing //other notes here and on -14 and -22 are plain comments and have no effect on
	 * the values.
	 */
	public static final int ICH_BUF_TOO_SMALL = -6;//other
	public static final int ICH_OUT_OF_MEMORY = -7;//other
	public static final int ICH_FILE_NOT_FOUND = -8;//other
	public static final int ICH_PATH_NOT_FOUND = -9;//other

	public final static int ICH_INVALID_SESSION = -11;
	public final static int ICH_INVALID_ARGUMENT = -12;
	/**
	 * -15 is declared before -14, and -13 is not assigned, so the numeric order of codes cannot be
	 * read from their position in the file.
	 */
	public final static int ICH_SOCKET_ERROR = -15;
	public final static int ICH_TIME_OUT = -14;//other
	public final static int ICH_PERMISSION_DENIED = -16;
	public final static int ICH_UNKNOWN_ERROR = -17;
	
	/**
	 * The SD card codes -21 to -23 come before the Preview codes -18 to -20, which fill the gap
	 * left after -17.
	 */
	public final static int ICH_SD_CARD_ERROR = -21;
	public final static int ICH_SD_CARD_NOT_EXIST = -22;//other
	public final static int ICH_SD_CARD_MEMORY_FULL = -23;
	
	//Preview
	public final static int ICH_STREAM_NOT_RUNNING = -18;//preview
	public final static int ICH_WIFI_DISCONNECTED = -19; //preview
	public final static int ICH_STREAM_NOT_SUPPORT = -20; //preview
	
	//Event
	public final static int ICH_PIR_RECORDING = -30;//event
	public final static int ICH_APP_RECORDING = -31;//event
	
	/**
	 * This name uses the IHH prefix rather than ICH, and its message in ExceptionMsg repeats that
	 * spelling, so any reference by name must keep it.
	 */
	public final static int IHH_PROP_PARSE_ERROR = -77;
	public final static int ICH_SEEK_FAILED = -78;
	public final static int ICH_PAUSE_FAILED = -79;
	public final static int ICH_RESUME_FAILED = -80;
	
	//Playback
	public final static int ICH_PB_MEM_FULL = -81;//playback
	public final static int ICH_PB_CACHING = -82;//playback
	public final static int ICH_PB_PLAY_END = -83;//playback
	public final static int ICH_PB_STREAM_PAUSED = -84;//playback
	public final static int ICH_VIDEO_STREAM_CLOSED = -85;
	public final static int ICH_AUDIO_STREAM_CLOSED = -86;
	
	//Other
	public static final int ICH_PREVIEWING_BY_OTHERS = -87;
	public static final int ICH_PLAYING_VIDEO_BY_OTHERS = -88;
	
	//EventListener
	public static final int ICH_LISTENER_EXISTS = -72;
	public static final int ICH_LISTENER_NOT_EXISTS = -73;
	
	//Property
	public static final int ICH_PROP_NOT_SUPPORTED = -74;
	public static final int ICH_PROP_TYPE_ERROR = -75;
	public static final int ICH_PROP_VALUE_ERROR = -76;
	
	//Session
	public final static int ICH_SESSION_PASSWORD_ERR = -90; 
	public final static int ICH_SESSION_PTP_INIT_FAILED = -91;
	public final static int ICH_SESSION_TUTK_IOTC_CONNECTION_UNKNOWN_ER = -92;
	public final static int ICH_SESSION_TUTK_TIME_OUT = -93;
	public final static int ICH_SESSION_TUTK_INIT_RDT_FAILED = -94;
	public final static int ICH_SESSION_TUTK_INIT_AVAPI_FAILED = -95;
	public final static int ICH_SESSION_TUTK_DEVICE_OFFLINE = -96;
	public final static int ICH_SESSION_TUTK_DEVICE_IS_SLEEP = -97;
	public final static int ICH_SESSION_TUTK_SETUP_RELAY_FAILED = -98;
	public final static int ICH_SESSION_TUTK_NETWORK_UNREACHABLE = -99;
	public final static int ICH_SESSION_TUTK_DEVICE_ALREADY_CONNECTED = -100;
	public final static int ICH_SESSION_TUTK_CAN_NOT_FIND_DEVICE = -101;
	
	public static final int ICH_TUTK_IOTC_ER_FAIL_CONNECT_SEARCH = -102;
	public static final int ICH_TUTK_IOTC_ER_SESSION_CLOSE_BY_REMOTE = -103;
	public static final int ICH_TUTK_IOTC_ER_REMOTE_TIMEOUT_DISCONNECT = -104;
	public static final int ICH_TUTK_IOTC_ER_SESSION_CLOSED = -105;
	public static final int ICH_TUTK_IOTC_ER_DEVICE_EXCEED_MAX_SESSION = -106;
	public static final int ICH_TUTK_IOTC_ER_WAKEUP_FAILED = -107;
	
	/**
	 * These three are five-digit values, far outside the -1 to -133 span of the other codes, so a
	 * range check written for that span would not match them.
	 */
	public static final int ICH_TUTK_AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int ICH_TUTK_AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
	public static final int ICH_TUTK_AV_ER_IOTC_SESSION_CLOSED = -20025;
	
	/**
	 * Codes -130 to -133 cover device sharing and recording conflicts; -108 to -120 and -124 to
	 * -129 are not assigned.
	 */
	public final static int ICH_ERR_DEVICE_LOCAL_PLAYBACK = -130;
	public final static int ICH_ERR_IS_DOWNLOADING = -131;
	public final static int ICH_ERR_DEVICE_RECORDING_AND_EXCEED_MAX_SESSION = -132;
	public final static int ICH_ERR_DEVICE_REACH_MAX_SESSION_AND_UNSUPPORT_RECORD = -133;
	
	//SD Card
	public static final int ICH_STORAGE_FORMAT_ERROR =  -66;
	public static final int ICH_IMAGE_SIZE_FORMAT_ERROR =  -67;
	public static final int ICH_VIDEO_SIZE_FORMAT_ERROR =  -68;
	public static final int ICH_FREE_SPACE_IN_IMAGE_NOT_SUPPORTED = -69;
	public static final int ICH_REMAIN_RECORD_TIME_NOT_SUPPORTED = -70;
	
	//Other
	public static final int ICH_MODE_NOT_SUPPORT = -41;
	public static final int ICH_MODE_SET_ILLEGAL = -42;
	public static final int ICH_MODE_CAMERA_BUSY = -43;
	public static final int ICH_MODE_PTP_CLIENT_INVALID = -44;
	public static final int ICH_MODE_CHANGE_FAILED = -45;
	public static final int ICH_WB_NOT_SUPPORTED = -46;
	public static final int ICH_WB_GET_FAILED = -47;
	public static final int ICH_WB_SET_FAILED = -48;
	public static final int ICH_CAP_DELAY_NOT_SUPPORTED = -49;
	public static final int ICH_CAP_DELAY_GET_FAILED = -50;
	public static final int ICH_CAP_DELAY_SET_FAILED = -51;
	public static final int ICH_IMAGE_SIZE_NOT_SUPPORTED = -52;
	public static final int ICH_IMAGE_SIZE_GET_FAILED = -53;
	public static final int ICH_IMAGE_SIZE_SET_FAILED = -54;
	public static final int ICH_VIDEO_SIZE_NOT_SUPPORTED = -55;
	public static final int ICH_VIDEO_SIZE_GET_FAILED = -56;
	public static final int ICH_VIDEO_SIZE_SET_FAILED = -57;
	public static final int ICH_LIGHT_FREQ_NOT_SUPPORTED = -58;
	public static final int ICH_LIGHT_FREQ_GET_FAILED = -59;
	public static final int ICH_LIGHT_FREQ_SET_FAILED = -60;
	public static final int ICH_BURST_NUMBER_NOT_SUPPORTED = -61;
	public static final int ICH_BURST_NUMBER_GET_FAILED = -62;
	public static final int ICH_BURST_NUMBER_SET_FAILED = -63;
	public static final int ICH_CAPTURE_ERROR = -64;
	public static final int ICH_CAPTURE_ONGOING = -65;
	
	public static final int ICH_MTP_GET_OBJECTS_ERROR = -71;
	
	/**
	 * -40 is declared last although it sits just above -41 numerically.
	 */
	public static final int ICH_BATTERY_LEVEL_NOT_SUPPORTED = -40;
	
	/**
	 * No two constants in the class share a value, so all of them can appear together as case
	 * labels in one switch.
	 */
	public static final int ICH_QR_VALID   =  -121;
	public static final int ICH_QR_DIE     =  -122;
	public static final int ICH_QR_USEABORT = -123;
	
}
