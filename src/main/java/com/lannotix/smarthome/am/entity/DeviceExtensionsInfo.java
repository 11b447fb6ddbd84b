/*
 * Read-only pairing of a device token with an Android id and an integer status. All three are set
 * by the constructor, and no setters exist.
 */
package com.lannotix.smarthome.am.entity;


public class DeviceExtensionsInfo {
    private String deviceToken;
    private String androidId;
    private int status;

    public DeviceExtensionsInfo(String deviceToken, String androidId, int status) {
        this.deviceToken = deviceToken;
        this.androidId = androidId;
        this.status = status;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAndroidId() {
        return androidId;
    }

    public int getStatus() {
        return status;
    }
}
