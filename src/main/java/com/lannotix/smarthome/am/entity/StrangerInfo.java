package com.lannotix.smarthome.am.entity;

/**
 * Reply of v1/devices/faceimage: the latest stranger image of a camera and when it was taken.
 */
public class StrangerInfo {
    private final String time;
    private final String url;

    public StrangerInfo(String time, String url) {
        this.time = time;
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
