package com.lannotix.smarthome.am.entity;

/**
 * Body of PUT v1/devices/information/setting: the device and its settings as one JSON string.
 */
public class DeviceSettingInfoRequestBody {
    private final String id;
    private final String info;

    public DeviceSettingInfoRequestBody(String deviceid, String json) {
        this.id = deviceid;
        this.info = json;
    }
}
