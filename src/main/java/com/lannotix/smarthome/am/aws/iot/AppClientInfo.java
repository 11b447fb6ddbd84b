/*
 * Plain bean pairing an app client id with a talk flag. The no-argument constructor leaves
 * clientid null and talk false until the setters run, and toString prints both fields.
 */
package com.lannotix.smarthome.am.aws.iot;

public class AppClientInfo {

    public AppClientInfo() {
    }

    public AppClientInfo(String clientid, boolean talk) {
        this.clientid = clientid;
        this.talk = talk;
    }

    private String clientid;
    private boolean talk;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public boolean isTalk() {
        return talk;
    }

    public void setTalk(boolean talk) {
        this.talk = talk;
    }

    @Override
    public String toString() {
        return "AppClientInfo{" +
                "clientid='" + clientid + '\'' +
                ", talk=" + talk +
                '}';
    }
}
