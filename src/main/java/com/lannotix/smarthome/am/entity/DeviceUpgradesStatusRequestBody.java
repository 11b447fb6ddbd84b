package com.lannotix.smarthome.am.entity;

/**
 * Body of POST v1/devices/upgrades/app/status: the device and its upgrade status.
 */
public class DeviceUpgradesStatusRequestBody {
    private final String id;
    private final String status;

    public DeviceUpgradesStatusRequestBody(String deviceid, String status) {
        this.id = deviceid;
        this.status = status;
    }
}
