/*
 * Event type strings that EventChannel compares with the metadata eventtype to choose how an event
 * is parsed.
 */
package com.lannotix.smarthome.am.aws.iot;

public class IotEventId {

    public static final String IOT_EVENT_ID_STREAM_STATUS = "STREAM_STATUS";
    public static final String IOT_EVENT_ID_UPGRADE_STATUS = "UPGRADE_STATUS";
    public static final String IOT_EVENT_ID_CLIENT_STATUS = "CLIENT_STATUS";
    public static final String IOT_EVENT_ID_RADAR = "RADAR";

}
