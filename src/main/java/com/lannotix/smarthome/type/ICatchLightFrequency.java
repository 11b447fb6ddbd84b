/*
 * Light-frequency settings in hertz, 50 or 60, with 0 for automatic.
 */
package com.lannotix.smarthome.type;

public class ICatchLightFrequency {
	public static final int ICH_LIGHT_FREQUENCY_50HZ = 50;
	public static final int ICH_LIGHT_FREQUENCY_60HZ = 60;
	public static final int ICH_LIGHT_FREQUENCY_AUTO = 0;
}
