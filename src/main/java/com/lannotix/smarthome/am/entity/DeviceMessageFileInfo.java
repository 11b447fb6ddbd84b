/*
 * Holds a file name, a url and an int expires value for one message file. The constructor sets all
 * three, and only getters expose them.
 */
package com.lannotix.smarthome.am.entity;

public class DeviceMessageFileInfo {
    private String filename;
    private String url;
    private int expires;

    public DeviceMessageFileInfo(String filename, String url, int expires) {
        this.filename = filename;
        this.url = url;
        this.expires = expires;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    public int getExpires() {
        return expires;
    }
}
