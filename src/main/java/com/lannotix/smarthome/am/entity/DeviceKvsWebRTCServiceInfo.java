package com.lannotix.smarthome.am.entity;

/**
 * The info part of a device's cloud service: its region and endpoint.
 */
public class DeviceKvsWebRTCServiceInfo {
    private final String region;
    private final String endpoint;

    public DeviceKvsWebRTCServiceInfo(String region, String endpoint) {
        this.region = region;
        this.endpoint = endpoint;
    }

    public String getRegion() {
        return region;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
