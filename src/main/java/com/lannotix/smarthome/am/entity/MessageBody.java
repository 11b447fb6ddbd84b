/*
 * Carries one device message: constructors fill a growing prefix of deviceid, access, expires and
 * code, or only status and ep, and getters read them back. The class has no setters. Fields left
 * unset keep their defaults of -1 or null.
 */
package com.lannotix.smarthome.am.entity;

public class MessageBody {
    private String deviceid;
    /**
     * -1 marks access as not supplied. getAccess unboxes this Byte, which cannot fail because
     * every constructor stores a primitive byte here.
     */
    private Byte access = -1;
    private long expires = -1;
    private String code;
    /**
     * Field initializers run in declaration order, so status starts as the -1 already held by
     * access unless a constructor replaces it.
     */
    private Byte status = access;
    private String ep;
    public MessageBody(String deviceid) {
        this.deviceid = deviceid;
    }
    public MessageBody(String deviceid, byte access) {
        this.deviceid = deviceid;
        this.access = access;
    }
    public MessageBody(String deviceid, byte access, long expires) {
        this.deviceid = deviceid;
        this.access = access;
        this.expires = expires;
    }
    public MessageBody(String deviceid, byte access, long expires, String code) {
        this.deviceid = deviceid;
        this.access = access;
        this.expires = expires;
        this.code = code;
    }
    public MessageBody(String deviceid, byte access, long expires, String code, Byte status, String ep) {
        this.deviceid = deviceid;
        this.access = access;
        this.expires = expires;
        this.code = code;
        this.status = status;
        this.ep = ep;
    }
    public MessageBody(Byte status, String ep) {
        this.status = status;
        this.ep = ep;
    }
    public String getDeviceid() {
        return deviceid;
    }

    public byte getAccess() {
        return access;
    }

    public long getExpires() {
        return expires;
    }

    public String getCode() {
        return code;
    }

    public Byte getStatus() {
        return status;
    }

    public String getEp() {
        return ep;
    }
}
