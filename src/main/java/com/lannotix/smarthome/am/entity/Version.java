/*
 * Describes one version entry: an id, a time string, a list of URLs and a size, plus optional
 * description, code and expiry. Three constructors fill growing sets of fields, and the shorter
 * ones leave the rest null. getUrl returns the stored list itself, not a copy, and toString prints
 * every field for logging.
 */
package com.lannotix.smarthome.am.entity;

import java.util.List;

public class Version {
    private final String time;
    private final String versionid;
    private String description;
    private String code;
    /**
     * Boxed Integer, so size is null whenever a caller passes null.
     */
    private final Integer size;
    private String expires;
    private final List<String> url;

    /**
     * Minimal form: description, code and expires stay null.
     */
    public Version(String versionid, String time, List<String> url, Integer size) {
        this.versionid = versionid;
        this.time = time;
        this.url = url;
        this.size = size;
    }
    /**
     * Adds description and code; expires stays null.
     */
    public Version(String versionid, String time, List<String> url, Integer size, String description, String code) {
        this.versionid = versionid;
        this.time = time;
        this.url = url;
        this.size = size;
        this.description = description;
        this.code = code;
    }
    /**
     * Argument order differs from the other constructors: description and code come before size
     * and url, and expires is last. Positional callers must follow this order.
     */
    public Version(String versionid, String time, String description, String code, Integer size, List<String> url, String expires) {
        this.versionid = versionid;
        this.time = time;
        this.description = description;
        this.code = code;
        this.size = size;
        this.url = url;
        this.expires = expires;
    }

    public String getVersionid() {
        return versionid;
    }

    public String getTime() {
        return time;
    }

    public List<String> getUrl() {
        return url;
    }

    public Integer getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getExpires() {
        return expires;
    }

    @Override
    public String toString() {
        return "Version{" +
                "versionid='" + versionid + '\'' +
                ", time='" + time + '\'' +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                ", size=" + size +
                ", url=" + url +
                ", expires='" + expires + '\'' +
                '}';
    }
}
