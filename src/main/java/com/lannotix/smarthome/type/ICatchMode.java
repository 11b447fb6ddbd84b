package com.lannotix.smarthome.type;

/**
 * Representing four types of camera mode.
 */
public enum ICatchMode {
	/**
	 * There are four constants with ordinals 0 to 3; UNDEFINED is last.
	 */
	ICH_MODE_CAMERA,
	ICH_MODE_VIDEO,
	ICH_MODE_TIMELAPSE,
	ICH_MODE_UNDEFINED,
}
