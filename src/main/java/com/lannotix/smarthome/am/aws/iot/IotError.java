/*
 * Three string constants whose values equal their field names.
 */
package com.lannotix.smarthome.am.aws.iot;

public class IotError {

    public static final String IOT_ERROR_SIGNAL = "SIGNAL";
    public static final String IOT_ERROR_TIMEOUT = "TIMEOUT";
    public static final String IOT_ERROR_ICE = "ICE";
}
