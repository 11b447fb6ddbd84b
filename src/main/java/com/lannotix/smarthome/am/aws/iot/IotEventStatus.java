/*
 * Three status strings, each value the same text as its field name.
 */
package com.lannotix.smarthome.am.aws.iot;

public class IotEventStatus {

    public static final String IOT_EVENT_STATUS_READY = "READY";
    public static final String IOT_EVENT_STATUS_DOWNLOADING = "DOWNLOADING";
    public static final String IOT_EVENT_STATUS_ERROR = "ERROR";



}
