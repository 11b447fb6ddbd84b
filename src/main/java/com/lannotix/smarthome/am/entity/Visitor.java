/*
 * Records a visit: a count, a time string, a position byte and, optionally, the visiting user's
 * id. Each constructor overwrites the -1 initializer on position with whatever it receives, null
 * included. The three-argument form leaves userid null.
 */
package com.lannotix.smarthome.am.entity;

public class Visitor {
    private final Integer times;
    private final String time;
    private Byte position = -1;
    private String userid;
    public Visitor(Integer times, String time, Byte position) {
        this.times = times;
        this.time = time;
        this.position = position;
    }
    public Visitor(Integer times, String time, Byte position, String userid) {
        this.times = times;
        this.time = time;
        this.position = position;
        this.userid = userid;
    }
    public Integer getTimes() {
        return times;
    }

    public String getTime() {
        return time;
    }

    public Byte getPosition() {
        return position;
    }

    public String getUserid() {
        return userid;
    }
}
