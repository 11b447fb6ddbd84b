/*
 * Wraps a list of AppClientInfo entries under one status property in bean form. toString prints
 * the list through each entry's own toString.
 */
package com.lannotix.smarthome.am.aws.iot;

import java.util.List;

public class DeviceConnectedClientStatus {
    private List<AppClientInfo> status;

    public DeviceConnectedClientStatus(List<AppClientInfo> status) {
        this.status = status;
    }

    public DeviceConnectedClientStatus() {
    }

    public List<AppClientInfo> getStatus() {
        return status;
    }

    public void setStatus(List<AppClientInfo> status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DeviceConnectedClientStatus{" +
                "status=" + status +
                '}';
    }
}
