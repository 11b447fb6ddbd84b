/*
 * Describes a video stream by the parameter text it passes on a command line and by its frame
 * width and height.
 */
package com.lannotix.smarthome.type;

public interface ICatchStreamParam {
    String getCmdLineParam();
    int getVideoWidth();
    int getVideoHeight();
}
