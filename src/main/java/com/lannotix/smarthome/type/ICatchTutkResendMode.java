/*
 * Int codes for whether data is resent: 0 means no, 1 means yes and -1 means unknown.
 */
package com.lannotix.smarthome.type;

public class ICatchTutkResendMode {

    public static final int NOT_RESEND = 0;


    public static final int RESEND = 1;


    public static final int UNKNOWN = -1;
}
