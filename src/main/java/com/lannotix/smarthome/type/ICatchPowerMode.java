/*
 * Power-mode codes: modes 1, 2 and 3 map to the values 0, 1 and 2.
 */
package com.lannotix.smarthome.type;

public class ICatchPowerMode {
	public static final int POWER_MODE_1 = 0;
	public static final int POWER_MODE_2 = 1;
	public static final int POWER_MODE_3 = 2;
}
