/*
 * Mutable holder for ICE settings: lists of stun and turn urls, a username and password, and an
 * int ttl. The empty constructor leaves the lists and strings null and ttl 0. The constructor and
 * setters store list references as given, without copying, so later changes to a caller's list
 * show up here.
 */
package com.lannotix.smarthome.am.entity;

import java.util.List;


public class IceServiceInfo {

    private List<String> stunurls = null;

    private List<String> turnurls = null;

    private String username = null;

    private String password = null;

    /**
     * Stays 0 unless the full constructor or setTtl supplies a value.
     */
    private int ttl = 0;

    public IceServiceInfo() {
    }

    public IceServiceInfo(List<String> stunurls, List<String> turnurls, String username, String password, int ttl) {
        this.stunurls = stunurls;
        this.turnurls = turnurls;
        this.username = username;
        this.password = password;
        this.ttl = ttl;
    }

    public List<String> getStunurls() {
        return stunurls;
    }

    /**
     * Replaces the reference rather than merging, so earlier urls are dropped; the same holds for
     * setTurnurls.
     */
    public void setStunurls(List<String> stunurls) {
        this.stunurls = stunurls;
    }

    public List<String> getTurnurls() {
        return turnurls;
    }

    public void setTurnurls(List<String> turnurls) {
        this.turnurls = turnurls;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "IceServiceInfo{" +
                "stunurls=" + stunurls +
                ", turnurls=" + turnurls +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", ttl=" + ttl +
                '}';
    }
}
