/*
 * Enumerates the three stream formats: H.264, MJPG and YUYV.
 */
package com.lannotix.smarthome.type;

public enum ICatchFormatType {
    ICH_FORMAT_TYPE_H264,
    ICH_FORMAT_TYPE_MJPG,
    ICH_FORMAT_TYPE_YUYV
}
