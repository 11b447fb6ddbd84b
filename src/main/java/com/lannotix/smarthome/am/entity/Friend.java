/*
 * Holds a friend's id and memo name, plus an optional time string. The two-argument constructor
 * leaves the time null, and id and memoname are final.
 */
package com.lannotix.smarthome.am.entity;


public class Friend {

    private final String id;
    private final String memoname;
    private String time;

    public Friend(String id, String memoname) {
        this.id = id;
        this.memoname = memoname;
    }

    public Friend(String id, String memoname, String time) {
        this.id = id;
        this.memoname = memoname;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getMemoname() {
        return memoname;
    }

    public String getTime() {
        return time;
    }
}
