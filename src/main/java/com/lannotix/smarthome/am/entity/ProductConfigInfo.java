/*
 * Holds product configuration: a device-message expiry value kept as a string and a list of
 * hardware versions. The no-argument constructor leaves both null, and toString prints the list
 * through the list's own toString.
 */
package com.lannotix.smarthome.am.entity;

import java.util.List;

public class ProductConfigInfo {
    /**
     * Stored as unparsed text; any numeric use needs parsing by the caller.
     */
    private String deviceMesssageExpireDay;
    private List<String>  hwversion;

    public ProductConfigInfo() {
    }

    public ProductConfigInfo(String deviceMesssageExpireDay, List<String> hwversion) {
        this.deviceMesssageExpireDay = deviceMesssageExpireDay;
        this.hwversion = hwversion;
    }

    public String getDeviceMesssageExpireDay() {
        return deviceMesssageExpireDay;
    }

    public List<String> getHwversion() {
        return hwversion;
    }

    @Override
    public String toString() {
        return "ProductConfigInfo{" +
                "deviceMesssageExpireDay='" + deviceMesssageExpireDay + '\'' +
                ", hwversion=" + hwversion +
                '}';
    }
}
