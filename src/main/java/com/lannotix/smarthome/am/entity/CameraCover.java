/*
 * Holds a cover reference for one id: its url, time, path and a long expires value. The
 * constructor sets all of them, and only getters expose them.
 */
package com.lannotix.smarthome.am.entity;


public class CameraCover {

    private final String id;
    private final String url;
    private final String time;
    private final String path;
    /**
     * The only field not declared final, though nothing in this class changes it after
     * construction.
     */
    private long expires;

    public CameraCover(String id, String url, String time, String path, long expires) {
        this.id = id;
        this.url = url;
        this.time = time;
        this.path = path;
        this.expires = expires;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getPath() {
        return path;
    }

    public long getExpires() {
        return expires;
    }
}
