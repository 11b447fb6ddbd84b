/*
 * Describes one subscriber: user id, access byte, a status value, a time string and an optional
 * method. The four-argument constructor leaves method at its -1 default, which is how readers can
 * tell the method was not given.
 */
package com.lannotix.smarthome.am.entity;

public class Subscriber {
    private final String userid;
    private final String time;
    private byte access;
    private short stauts = -1;
    /**
     * -1 survives only when the four-argument constructor is used.
     */
    private short method = -1;

    public Subscriber(String userid, byte access, short stauts, String time) {
        this.userid = userid;
        this.access = access;
        this.stauts = stauts;
        this.time = time;
    }

    public Subscriber(String userid, byte access, short stauts, String time, short method) {
        this.userid = userid;
        this.access = access;
        this.stauts = stauts;
        this.time = time;
        this.method = method;
    }

    public String getUserid() {
        return userid;
    }

    public byte getAccess() {
        return access;
    }

    public short getStauts() {
        return stauts;
    }

    public String getTime() {
        return time;
    }

    public short getMethod() {
        return method;
    }
}
