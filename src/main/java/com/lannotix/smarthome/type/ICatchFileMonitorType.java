/*
 * Monitor-source selectors for file filtering: 0 means all, and each other value is a distinct
 * single bit (1, 2, 4, 8 and 16).
 */
package com.lannotix.smarthome.type;

//文件分类：偵測監控文件、錄音監控文件、門鈴監控文件。
public class ICatchFileMonitorType {
    public static final int ICH_FILE_MONITOR_TYPE_ALL = 0;
    public static final int ICH_FILE_MONITOR_TYPE_AUDIO = 1;
    public static final int ICH_FILE_MONITOR_TYPE_MANUALLY = 1 << 1;
    public static final int ICH_FILE_MONITOR_TYPE_PIR = 1 << 2;
    public static final int ICH_FILE_MONITOR_TYPE_RING = 1 << 3;
    public static final int ICH_FILE_MONITOR_TYPE_UNKNOWN = 1 << 4;
}
