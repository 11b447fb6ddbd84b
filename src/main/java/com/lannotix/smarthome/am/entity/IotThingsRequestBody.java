package com.lannotix.smarthome.am.entity;

/**
 * Body of v1/devices/iot/things and v1/devices/iot/extensions/things.
 */
public class IotThingsRequestBody {
    private final String id;

    public IotThingsRequestBody(String deviceId) {
        this.id = deviceId;
    }
}
