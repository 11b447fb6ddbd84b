/*
 * Holds English message text for the error codes in ExceptionErr, one public static final String
 * per message. The pairing is by name only: most constants here are named after a code with _MSG
 * appended, and nothing in the class ties a string to a numeric value, so any mapping from code to
 * text has to be done outside it. Some codes have no message and some names differ from their
 * code's name, so appending _MSG to a code name does not always find a string.
 */
package com.lannotix.smarthome.util;

/**
 * The strings are compile-time constants, so classes that reference them inline the text and need
 * rebuilding after a change here.
 */
public class ExceptionMsg {
	
	/**
	 * There is no message for ICH_SUCCEED (0); the list starts with the -1 busy code.
	 */
	public static final String ICH_DEVICE_BUSY_MSG = "device busy";
	public static final String ICH_DEVICE_ERROR_MSG = "device error";
	public static final String ICH_NOT_SUPPORTED_MSG = "not supported";
	public static final String ICH_NOT_IMPLEMENTED_MSG = "not implemented";
	public static final String ICH_TRY_AGAIN_MSG = "please try again";
	public static final String ICH_BUF_TOO_SMALL_MSG = "buffer is too small";
	public static final String ICH_OUT_OF_MEMORY_MSG = "out of memory";
	public static final String ICH_FILE_NOT_FOUND_MSG = "file not found";
	public static final String ICH_PATH_NOT_FOUND_MSG = "directory not found";
	public static final String ICH_INVALID_SESSION_MSG = "invalid session";
	public static final String ICH_INVALID_ARGUMENT_MSG = "invalid argument";
	/**
	 * Only the -22 SD card code has text here; -21 and -23 have no message.
	 */
	public static final String ICH_SD_CARD_NOT_EXIST_MSG = "no sd card exists";
	public static final String ICH_SOCKET_ERROR_MSG = "socket error";
	public static final String ICH_TIME_OUT_MSG = "time out";
	public static final String ICH_PB_CACHING_MSG = "pb caching";
	public static final String ICH_PB_PLAY_END_MSG = "playback end";
	public static final String ICH_PB_MEM_FULL_MSG = "pb memory full";
	public static final String ICH_PERMISSION_DENIED_MSG = "permission denied";
	public static final String ICH_UNKNOWN_ERROR_MSG = "unknown error";
	public static final String ICH_STREAM_NOT_RUNNING_MSG = "stream not running";
	/**
	 * Named DIS_CONNECTED rather than after ICH_WIFI_DISCONNECTED (-19), so a lookup that appends
	 * _MSG to the code name will not reach it.
	 */
	public static final String ICH_DIS_CONNECTED_MSG = "wifi connection disconnected";
	public static final String ICH_STREAM_NOT_SUPPORT_MSG = "stream not support";
	public static final String ICH_SEEK_FAILED_MSG = "seek playback stream failed";
	public static final String ICH_PAUSE_FAILED_MSG = "pause playback stream failed";
	public static final String ICH_RESUME_FAILED_MSG = "pause playack stream failed";
	/**
	 * No constant in ExceptionErr is named ICH_PV_STREAM_PAUSED; the nearest paused-stream code
	 * there is ICH_PB_STREAM_PAUSED (-84).
	 */
	public static final String ICH_PV_STREAM_PAUSED_MSG = "preview stream paused";
	public static final String ICH_VIDEO_STREAM_CLOSED_MSG = "video stream closed";
	public static final String ICH_AUDIO_STREAM_CLOSED_MSG = "audio stream closed";
	public static final String ICH_PREVIEWING_BY_OTHERS_MSG = "other usre is previewing";
	public static final String ICH_PLAYING_VIDEO_BY_OTHERS_MSG = "other usre is playing video";
	/**
	 * These two messages spell out the rule behind codes -72 and -73: a session takes one event
	 * listener, and it must be registered before use.
	 */
	public final static String ICH_LISTENER_EXISTS_MSG = "event listener exists, you could only register one event listener for one session";
	public final static String ICH_LISTENER_NOT_EXISTS_MSG = "event listener not exists, do you forget to register event listener?";
	public final static String ICH_PROP_NOT_SUPPORTED_MSG = "property not supported";
	public final static String ICH_PROP_TYPE_ERROR_MSG = "property type error";
	public final static String ICH_PROP_VALUE_ERROR_MSG = "property value error";
	/**
	 * Keeps the IHH prefix of IHH_PROP_PARSE_ERROR (-77), so it pairs with that code by name.
	 */
	public final static String IHH_PROP_PARSE_ERROR_MSG = "property parse error";
	
	/**
	 * Of the session codes -90 to -101, only -90, -91, -92 and -94 have messages.
	 */
	public final static String ICH_SESSION_PASSWORD_ERR_MSG = "the password not correct, verify failed.";
	public final static String ICH_SESSION_PTP_INIT_FAILED_MSG = "sdk's ptp module failed, please check network or camera.";
	public final static String ICH_SESSION_TUTK_IOTC_CONNECTION_UNKNOWN_ER_MSG = "TUTK IOTC Connect unknown error.";
	public final static String ICH_SESSION_TUTK_INIT_RDT_FAILED_MSG = "Create TUTK RDT cmd channel failed.";
	
	
	/**
	 * -106 and -107 have messages; -102 to -105 and the five-digit codes have none.
	 */
	public final static String ICH_TUTK_IOTC_ER_DEVICE_EXCEED_MAX_SESSION_MSG = "camera exceed max session number, no more free session can be connected.";
	public final static String ICH_TUTK_IOTC_ER_WAKEUP_FAILED_MSG = "Wakeup camera failed.";
	/**
	 * Only -130 of the -130 to -133 group has a message.
	 */
	public final static String ICH_ERR_DEVICE_LOCAL_PLAYBACK_MSG = "Device is busy, someone is operating the device in local";
	
	/**
	 * Messages for the QR codes -121, -122 and -123, in that order.
	 */
	public final static String ICH_QR_VALID_MSG = "QR valid";
	public final static String ICH_QR_DIE_MSG = "QR share time over";
	public final static String ICH_QR_USEABORT_MSG = "QR can not hold camera";
	
	//Other
	public static final String ICH_MODE_NOT_SUPPORT_MSG = "not supported camera mode";
	/**
	 * ICH_INVALID_CAMERA_MODE_MSG has no code of the same name in ExceptionErr; the mode codes
	 * there run from -41 to -45.
	 */
	public static final String ICH_INVALID_CAMERA_MODE_MSG = "invalid camera mode";
	public static final String ICH_MODE_SET_ILLEGAL_MSG = "set camera mode illegal";
	public static final String ICH_MODE_CAMERA_BUSY_MSG = "camera mode busy, please wait";
	public static final String ICH_MODE_PTP_CLIENT_INVALID_MSG = "invalid ptp client";
	public static final String ICH_MODE_CHANGE_FAILED_MSG = "change camera mode failed";
	public static final String ICH_WB_NOT_SUPPORTED_MSG = "not supported white balance";
	public static final String ICH_WB_GET_FAILED_MSG = "get white balance failed";
	public static final String ICH_WB_SET_FAILED_MSG = "set white balance failed";
	public static final String ICH_CAP_DELAY_NOT_SUPPORTED_MSG = "not supported capture delay";
	public static final String ICH_CAP_DELAY_GET_FAILED_MSG = "get capture delay failed";
	public static final String ICH_CAP_DELAY_SET_FAILED_MSG = "set capture delay failed";
	public static final String ICH_IMAGE_SIZE_NOT_SUPPORTED_MSG = "not supported image size";
	public static final String ICH_IMAGE_SIZE_GET_FAILED_MSG = "get image size failed";
	public static final String ICH_IMAGE_SIZE_SET_FAILED_MSG = "set image size failed";
	public static final String ICH_VIDEO_SIZE_NOT_SUPPORTED_MSG = "not supported video size";
	public static final String ICH_VIDEO_SIZE_GET_FAILED_MSG = "get video size failed";
	public static final String ICH_VIDEO_SIZE_SET_FAILED_MSG = "set video size failed";
	public static final String ICH_LIGHT_FREQ_NOT_SUPPORTED_MSG = "not supported light frequency";
	public static final String ICH_LIGHT_FREQ_GET_FAILED_MSG = "get light frequency failed";
	public static final String ICH_LIGHT_FREQ_SET_FAILED_MSG = "set light frequency failed";
	public static final String ICH_BURST_NUMBER_NOT_SUPPORTED_MSG = "not supported burst number";
	public static final String ICH_BURST_NUMBER_GET_FAILED_MSG = "get burst numer failed";
	public static final String ICH_BURST_NUMBER_SET_FAILED_MSG = "set burst numer failed";
	/**
	 * Neither capture string follows the code-name-plus-_MSG pattern, so ICH_CAPTURE_ERROR (-64)
	 * and ICH_CAPTURE_ONGOING (-65) have to be matched to them by hand.
	 */
	public static final String ICH_CAPTURE_IMAGE_ERROR_MSG = "capture error";
	public static final String ICH_CAPTURE_ONGOING_ERROR_MSG = "capture is ongoing";
	
	public static final String ICH_MTP_GET_OBJECTS_ERROR_MSG = "ICH_MTP_GET_OBJECTS_ERROR(!!!!!)";
	
	/**
	 * These five strings go with codes -66 to -70.
	 */
	public static final String ICH_STORAGE_FORMAT_ERROR_MSG =  "not an valid storage format";
	public static final String ICH_IMAGE_SIZE_FORMAT_ERROR_MSG = "not an valid video size format";
	public static final String ICH_VIDEO_SIZE_FORMAT_ERROR_MSG = "not an valid image size format";
	/**
	 * The -69 and -70 messages have identical text, so the string alone cannot tell the two codes
	 * apart.
	 */
	public static final String ICH_FREE_SPACE_IN_IMAGE_NOT_SUPPORTED_MSG = "do not supported this operation";
	public static final String ICH_REMAIN_RECORD_TIME_NOT_SUPPORTED_MSG = "do not supported this operation";
	
	/**
	 * Message for ICH_BATTERY_LEVEL_NOT_SUPPORTED (-40).
	 */
	public static final String ICH_BATTERY_LEVEL_NOT_SUPPORTED_MSG = "not supported battery level";
}
