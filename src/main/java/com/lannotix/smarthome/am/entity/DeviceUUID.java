package com.lannotix.smarthome.am.entity;

/**
 * The info part of the TUTK service: the UUID a camera connects by.
 */
public class DeviceUUID {
    private final String uuid;

    public DeviceUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
