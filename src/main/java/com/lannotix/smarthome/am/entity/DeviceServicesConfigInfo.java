/*
 * Groups four service strings: control, storage, stream and playback. The constructor sets them
 * once, and no setters exist. toString prints each value in quotes, and a null field shows as
 * 'null'.
 */
package com.lannotix.smarthome.am.entity;


public class DeviceServicesConfigInfo {

    private String control;
    private String storage;
    private String stream;
    private String playback;

    /**
     * All four parameters are Strings, so callers must pass them in exactly this order.
     */
    public DeviceServicesConfigInfo(String control, String storage, String stream, String playback) {
        this.control = control;
        this.storage = storage;
        this.stream = stream;
        this.playback = playback;
    }

    public String getControl() {
        return control;
    }

    public String getStorage() {
        return storage;
    }

    public String getStream() {
        return stream;
    }

    public String getPlayback() {
        return playback;
    }

    @Override
    public String toString() {
        return "DeviceServicesConfigInfo{" +
                "control='" + control + '\'' +
                ", storage='" + storage + '\'' +
                ", stream='" + stream + '\'' +
                ", playback='" + playback + '\'' +
                '}';
    }
}
