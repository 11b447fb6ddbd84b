/*
 * Integer codes for push message types, with ALL as 0. Device alerts use the 100s, doorbell, face
 * detection and test pushes use the 200s, and a doorbell variant plus QR and Wi-Fi configuration
 * notices use the 300s.
 */
package com.pelnotix.odlive.engine.type;

public class PushMessageType {
    public static final int ALL = 0;
    public static final int PIR = 100;
    public static final int LOW_POWER = 102;

    public static final int DOORBELL = 201;
    public static final int FACE_DETECTION_HIT = 202;
    public static final int FACE_DETECTION_MISS = 203;
    public static final int PUSH_TEST = 204;

    /**
     * SD card, tamper, upgrade and low-power connection codes continue the 100 series from 103 to
     * 110.
     */
    public static final int SD_FULL = 103;
    public static final int SD_ERROR = 104;
    public static final int TEAR_DOWN_ALARM = 105;
    public static final int UPGRADE_DOWNLOAD_PACKAGE_SUCCEED = 106;
    public static final int UPGRADE_DOWNLOAD_PACKAGE_FAILED = 107;
    public static final int UPGRADE_SUCCEED = 108;
    public static final int UPGRADE_FAILED = 109;
    public static final int CONNECTING_LOW_POWER = 110;
    public static final int DOORBELL_V37 = 301;
    public static final int V37_QR_CODE_SCAN_SUCCESSFUL = 302;
    public static final int V37_CONFIG_WIFI_SUCCESSFUL = 303;
}
