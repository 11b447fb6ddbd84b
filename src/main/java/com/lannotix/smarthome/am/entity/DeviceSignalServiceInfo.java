/*
 * Mutable pairing of a service name with a SignalServiceInfo. The empty constructor leaves both
 * null until the setters run. toString embeds the info object's own string form.
 */
package com.lannotix.smarthome.am.entity;

public class DeviceSignalServiceInfo {
    private String service;
    private SignalServiceInfo info;

    public DeviceSignalServiceInfo() {
    }

    public DeviceSignalServiceInfo(String service, SignalServiceInfo info) {
        this.service = service;
        this.info = info;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public SignalServiceInfo getInfo() {
        return info;
    }

    public void setInfo(SignalServiceInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "DeviceSignalServiceInfo{" +
                "service='" + service + '\'' +
                ", info=" + info +
                '}';
    }
}
