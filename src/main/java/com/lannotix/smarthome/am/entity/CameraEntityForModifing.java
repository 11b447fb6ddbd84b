package com.lannotix.smarthome.am.entity;

/**
 * Body of PUT v1/devices/information. Only the fields that were set are sent; the rest stay null
 * and are left out.
 */
public class CameraEntityForModifing {
    private final String id;
    private String name;
    private String info;
    private String password;
    private String versionid;
    private String hwversionid;

    public CameraEntityForModifing(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVersionid(String versionid) {
        this.versionid = versionid;
    }

    public void setHwversionid(String hwversionid) {
        this.hwversionid = hwversionid;
    }
}
