/*
 * Defines the int property IDs placed in ICatchTransProperty.propertyID. The values are grouped by
 * hex range: 0xFF0x for detection, 0xFF2x for camera settings, 0xFF4x for image and status, 0xFFDx
 * for capture actions, 0xFFEx for file operations and 0xFFFx for storage, push tests, alarm and
 * mode. All values are distinct, and any new ID must avoid the ones in use.
 */
package com.lannotix.smarthome.type;

public class ICatchTransPropertyID {

    /**
     * IDs 0xFF02, 0xFF03 and 0xFF06 are unassigned in this group.
     */
    public static final int ICH_TRANS_PROP_DET_PIR_STATUS = 0xFF00;
    public static final int ICH_TRANS_PROP_DET_PIR_SENSITIVITY = 0xFF01;
    public static final int ICH_TRANS_PROP_DET_VID_REC_STATUS = 0xFF04;
    public static final int ICH_TRANS_PROP_DET_VID_REC_DURATION = 0xFF05;
    public static final int ICH_TRANS_PROP_DET_PUSH_MSG_STATUS = 0xFF07;

    public static final int ICH_TRANS_PROP_CAMERA_NAME = 0xFF20;
    public static final int ICH_TRANS_PROP_CAMERA_TIME_ZONE = 0xFF21;
    public static final int ICH_TRANS_PROP_CAMERA_SLEEP_TIME = 0xFF22;
    public static final int ICH_TRANS_PROP_CAMERA_LIGHT_FREQUENCY = 0xFF23;
    public static final int ICH_TRANS_PROP_CAMERA_FACTORY_RESET = 0xFF26;
    public static final int ICH_TRANS_PROP_CAMERA_ULTRA_POWER_SAVING_MODE = 0xFF27;
    public static final int ICH_TRANS_PROP_CAMERA_SET_PASSWORD = 0xFF28;
    public static final int ICH_TRANS_PROP_CAMERA_UPGRADE_FW = 0xFF29;
    /**
     * Listed last but numerically 0xFF25, which falls between CAMERA_LIGHT_FREQUENCY (0xFF23) and
     * CAMERA_FACTORY_RESET (0xFF26); 0xFF24 is unassigned.
     */
    public static final int ICH_TRANS_PROP_CAMERA_VERSION = 0xFF25;


    /**
     * File operations occupy 0xFFE0 through 0xFFE9 with no gaps.
     */
    public static final int ICH_TRANS_PROP_GET_FILE_LIST = 0xFFE0;
    public static final int ICH_TRANS_PROP_GET_FILE_THUMBNAIL = 0xFFE1;
    public static final int ICH_TRANS_PROP_DELETE_FILE = 0xFFE2;
    public static final int ICH_TRANS_PROP_GET_FILE_STORAGE_INFO = 0xFFE3;
    public static final int ICH_TRANS_PROP_FILE_LIST_FILTER = 0xFFE4;
    public static final int ICH_TRANS_PROP_REMOTE_DATE_TIME = 0xFFE5;
    public static final int ICH_TRANS_PROP_SET_FAVORITE_FILE = 0xFFE6;
    public static final int ICH_TRANS_PROP_DONWLOAD_FILE = 0xFFE7;
    public static final int ICH_TRANS_PROP_CANCEL_DONWLOAD_FILE = 0xFFE8;
    public static final int ICH_TRANS_PROP_GET_FILES_DATE_TIME_RANGE = 0xFFE9;

    /**
     * 0xFFF2 is unassigned between FORMAT_SD and PUSH_MSG_TEST_START.
     */
    public static final int ICH_TRANS_PROP_SD_MEMORY_SIZE = 0xFFF0;
    public static final int ICH_TRANS_PROP_FORMAT_SD = 0xFFF1;

    /**
     * The declared order differs from numeric order: VIDEO_SIZE is 0xFF40 and IMAGE_SIZE is
     * 0xFF41. The range then continues through 0xFF4D.
     */
    public static final int ICH_TRANS_PROP_CAMERA_IMAGE_SIZE = 0xFF41;
    public static final int ICH_TRANS_PROP_CAMERA_VIDEO_SIZE = 0xFF40;
    public static final int ICH_TRANS_PROP_CAMERA_BRIGHTNESS = 0xFF42;
    public static final int ICH_TRANS_PROP_CAMERA_WHITE_BALANCE = 0xFF43;
    public static final int ICH_TRANS_PROP_CAMERA_MIC_VOLUME = 0xFF44;
    public static final int ICH_TRANS_PROP_CAMERA_SPEAKER_VOLUME = 0xFF45;
    public static final int ICH_TRANS_PROP_CAMERA_WIFI_SIGNAL = 0xFF46;
    public static final int ICH_TRANS_PROP_CAMERA_BATTERY_ELETRIC = 0xFF47;

    public static final int ICH_TRANS_PROP_CAMERA_PREVIEW_THUMBNAIL_SIZE = 0xFF48;
    public static final int ICH_TRANS_PROP_CAMERA_PREVIEW_THUMBNAIL = 0xFF49;
    public static final int ICH_TRANS_PROP_CAMERA_LAST_PREVIEW_TIME = 0xFF4A;
    public static final int ICH_TRANS_PROP_CAMERA_NEW_FILE_COUNT = 0xFF4B;
    public static final int ICH_TRANS_PROP_CAMERA_CHARGE_STATUS = 0xFF4C;
    public static final int ICH_TRANS_PROP_CAMERA_RECORDING_STATUS = 0xFF4D;


    /**
     * Action IDs that trigger a still capture and a video recording on the camera.
     */
    public static final int ICH_TRANS_PROP_CAMERA_DO_STILL_SNAP = 0xFFD0;
    public static final int ICH_TRANS_PROP_CAMERA_DO_VIDEO_RECORD = 0xFFD1;

    /**
     * The proxy version keys 0xFF3A and 0xFF3B, read by ICatchProxyVersion, are not declared in
     * this class.
     */
    public static final int ICH_TRANS_PROP_PUSH_MSG_TEST_START = 0xFFF3;
    public static final int ICH_TRANS_PROP_PUSH_MSG_TEST_STOP = 0xFFF4;
    public static final int ICH_TRANS_PROP_TAMPER_ALARM = 0xFFF5;

    public static final int ICH_TRANS_PROP_AI_MODE_SWITCH = 0xFFF6;
}
