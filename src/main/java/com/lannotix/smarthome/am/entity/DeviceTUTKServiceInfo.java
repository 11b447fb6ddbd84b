/*
 * Holds a service name together with the DeviceUUID a camera connects by; both are set once in the
 * constructor and only read afterwards.
 */
package com.lannotix.smarthome.am.entity;

/**
 * Reply of v1/devices/services/information with service "TUTK".
 */
public class DeviceTUTKServiceInfo {
    private final String service;
    private final DeviceUUID info;

    public DeviceTUTKServiceInfo(String service, DeviceUUID info) {
        this.service = service;
        this.info = info;
    }

    public String getService() {
        return service;
    }

    public DeviceUUID getInfo() {
        return info;
    }
}
