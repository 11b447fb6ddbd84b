/*
 * Holds int codes for time-lapse duration settings. Off is 1, the timed steps run from 2 to 7 in
 * rising order, and unlimited is 65535.
 */
package com.lannotix.smarthome.type;

public class ICatchTimeLapseDuration {

    public static final int ICH_TIMELPS_DURATION_OFF = 1;

    public static final int ICH_TIMELPS_DURATION_5M = 2;

    public static final int ICH_TIMELPS_DURATION_10M = 3;

    public static final int ICH_TIMELPS_DURATION_15M = 4;

    public static final int ICH_TIMELPS_DURATION_20M = 5;

    public static final int ICH_TIMELPS_DURATION_30M = 6;

    public static final int ICH_TIMELPS_DURATION_60M = 7;

    public static final int ICH_TIMELPS_DURATION_UNLMT = 65535;
}
