/*
 * Log levels ordered error, warn and info, so their ordinals run from 0 to 2.
 */
package com.lannotix.smarthome.type;

public enum ICatchLogLevel {
    ICH_LOG_LEVEL_ERROR,
    ICH_LOG_LEVEL_WARN,
    ICH_LOG_LEVEL_INFO
}
