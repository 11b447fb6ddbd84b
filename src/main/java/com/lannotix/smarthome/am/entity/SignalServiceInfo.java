/*
 * Holds a region and an endpoint given at construction. The class has no setters, so both values
 * stay as they were built.
 */
package com.lannotix.smarthome.am.entity;

/**
 * The info part of the signalling service (KVS_ICATCH_CN): its region and endpoint.
 */
public class SignalServiceInfo {
    private String region;
    private String endpoint;

    public SignalServiceInfo(String region, String endpoint) {
        this.region = region;
        this.endpoint = endpoint;
    }

    public String getRegion() {
        return region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String toString() {
        // Both values are wrapped in single quotes, so a null value prints as 'null' rather than
        // failing.
        return "SignalServiceInfo{" +
                "region='" + region + '\'' +
                ", endpoint='" + endpoint + '\'' +
                '}';
    }
}
