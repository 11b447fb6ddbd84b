/*
 * Pairs a list of DeviceFileInfo entries with a string named last. Both are fixed by the
 * constructor, and the list reference is stored as given, not copied.
 */
package com.lannotix.smarthome.am.entity;

import java.util.List;

public class DeviceFileListQueryResult {
    private List<DeviceFileInfo> list;
    private String last = null;

    public DeviceFileListQueryResult(List<DeviceFileInfo> list, String last) {
        this.list = list;
        this.last = last;
    }

    public List<DeviceFileInfo> getList() {
        return list;
    }

    public String getLast() {
        return last;
    }
}
