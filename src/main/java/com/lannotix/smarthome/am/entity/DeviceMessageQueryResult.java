/*
 * Wraps a list of DeviceMessageInfo together with a count and an optional last query key. The list
 * reference is stored as given.
 */
package com.lannotix.smarthome.am.entity;

import java.util.List;


public class DeviceMessageQueryResult {

    private List<DeviceMessageInfo> messages;
    private int count;
    private String lastquerykey;

    public DeviceMessageQueryResult(List<DeviceMessageInfo> messages, int count, String lastquerykey) {
        this.messages = messages;
        this.count = count;
        this.lastquerykey = lastquerykey;
    }

    /**
     * Sets lastquerykey to null, which getLastquerykey then returns. The count is stored as passed
     * and is not derived from the list size.
     */
    public DeviceMessageQueryResult(List<DeviceMessageInfo> messages, int count) {
        this.messages = messages;
        this.count = count;

        lastquerykey = null;
    }

    public List<DeviceMessageInfo> getMessages() {
        return messages;
    }

    public int getCount() {
        return count;
    }

    public String getLastquerykey() {
        return lastquerykey;
    }
}
