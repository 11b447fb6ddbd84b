/*
 * Groups seven public string constants, each the same text as its field name, so incoming reason
 * strings can be compared with equals.
 */
package com.lannotix.smarthome.am.aws.iot;

public class IotSessionConnectRejectedReason {

    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    public static final String METADATA_INVALID = "METADATA_INVALID";
    public static final String MESSAGE_FORMAT_INVALID = "MESSAGE_FORMAT_INVALID";
    public static final String APPLICATION_REJECTED = "APPLICATION_REJECTED";
    public static final String CONNECT_REJECTED = "CONNECT_REJECTED";
    public static final String OUT_OF_LIMIT = "OUT_OF_LIMIT";
    public static final String DUPLICATE_CONNECT = "DUPLICATE_CONNECT";

}
