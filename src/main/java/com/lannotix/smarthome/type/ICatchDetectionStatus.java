/*
 * Detection-status codes as plain int constants; 255 sits apart from the run 0 to 2.
 */
package com.lannotix.smarthome.type;

public class ICatchDetectionStatus {
    public static final int DISABLE = 0;
    public static final int ENABLE = 1;
    public static final int DETECTION = 2;
    public static final int UNKNOWN = 255;

}
