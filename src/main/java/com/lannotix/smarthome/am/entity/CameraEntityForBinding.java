/*
 * Collects the values for binding a camera. Five constructors each fill a different subset of
 * fields and leave the rest at Java defaults: null for strings, false for secret and 0 for type.
 * The class declares no getters or setters, so none of these values is exposed by the class itself
 * after construction.
 */
package com.lannotix.smarthome.am.entity;


public class CameraEntityForBinding {

    private String devicetoken;

    private String uid;

    private final String name;

    private String password;

    private String hwversionid;

    private String versionid;

    /**
     * Stays false unless one of the two constructors taking a secret flag is used.
     */
    private boolean secret = false;

    private String info;

    /**
     * Left at 0 by every constructor except the last one.
     */
    private int type;


    public CameraEntityForBinding(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public CameraEntityForBinding(String uid, String name, String password, String hwversionid, String versionid) {
        this.uid = uid;
        this.name = name;
        this.password = password;
        this.hwversionid = hwversionid;
        this.versionid = versionid;
    }

    public CameraEntityForBinding(String devicetoken, String uid, String name, String password, String hwversionid, String versionid) {
        this.devicetoken = devicetoken;
        this.uid = uid;
        this.name = name;
        this.password = password;
        this.hwversionid = hwversionid;
        this.versionid = versionid;
    }

    /**
     * Sets no uid or password, so both stay null, unlike the three constructors above that take a
     * uid.
     */
    public CameraEntityForBinding(String devicetoken, String name, String hwversionid, String versionid, boolean secret, String info) {
        this.devicetoken = devicetoken;
        this.name = name;
        this.hwversionid = hwversionid;
        this.versionid = versionid;
        this.secret = secret;
        this.info = info;
    }

    public CameraEntityForBinding(String devicetoken, String name, String hwversionid, String versionid, boolean secret, String info, int type) {
        this.devicetoken = devicetoken;
        this.name = name;
        this.hwversionid = hwversionid;
        this.versionid = versionid;
        this.secret = secret;
        this.info = info;
        this.type = type;
    }
}
