/*
 * Pairs a service name with a DeviceKvsWebRTCServiceInfo. The constructor always replaces the
 * empty-string and null initializers with its arguments.
 */
package com.lannotix.smarthome.am.entity;


public class DeviceIotServiceInfo {

    private String service = "";

    private DeviceKvsWebRTCServiceInfo info = null;


    public DeviceIotServiceInfo(String service, DeviceKvsWebRTCServiceInfo info) {
        this.service = service;
        this.info = info;
    }

    public String getService() {
        return service;
    }

    public DeviceKvsWebRTCServiceInfo getInfo() {
        return info;
    }
}
