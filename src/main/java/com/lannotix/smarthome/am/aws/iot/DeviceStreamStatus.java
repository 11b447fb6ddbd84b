package com.lannotix.smarthome.am.aws.iot;

/**
 * Stream status reported by the device in a STREAM_STATUS event: status and cause text.
 */
public class DeviceStreamStatus {
    private String status;
    private String cause;

    public DeviceStreamStatus() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "DeviceStreamStatus{" +
                "status='" + status + '\'' +
                ", cause='" + cause + '\'' +
                '}';
    }
}
