/*
 * Stores a version number and a settings string, and keeps a DeviceProperties parsed from that
 * string with fastjson. The constructor and setInfo reparse at once. getDeviceProperties retries
 * the parse while the cached result is null.
 */
package com.lannotix.smarthome.am.entity;

import com.alibaba.fastjson.JSON;

public class DeviceSettingInfo {
    private long version;
    private String info;

    private DeviceProperties deviceProperties;

    public DeviceSettingInfo(long version, String info) {
        this.version = version;
        this.info = info;
        parseDeviceProperties(info);
    }

    public long getVersion() {
        return version;
    }

    /**
     * Takes an int, which is widened to the long field. Changing the version never touches info or
     * the parsed properties.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
        parseDeviceProperties(info);
    }

    public DeviceProperties getDeviceProperties() {
        if (deviceProperties == null) {
            parseDeviceProperties(info);
        }
        return deviceProperties;
    }

    /**
     * Null or empty info, or any exception from parsing, leaves deviceProperties null. The
     * exception is printed and not rethrown, so callers see only a null result.
     */
    private void parseDeviceProperties(String info) {
        if (info == null || info.isEmpty()) {
            deviceProperties = null;
            return;
        }
        try {
            deviceProperties = JSON.parseObject(info, DeviceProperties.class);
        } catch (Exception e) {
            deviceProperties = null;
            e.printStackTrace();
        }
    }
}
