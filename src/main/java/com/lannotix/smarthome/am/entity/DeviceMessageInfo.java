package com.lannotix.smarthome.am.entity;

/**
 * One device message of v1/devices/messages: its server time and the message JSON.
 */
public class DeviceMessageInfo {
    private final String time;
    private final String msg;

    public DeviceMessageInfo(String time, String msg) {
        this.time = time;
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }
}
