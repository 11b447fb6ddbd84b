/*
 * Mutable wrapper around a single int face id, with a getter and a setter.
 */
package com.lannotix.smarthome.am.entity;


public class FaceId {

    private int faceid;

    public FaceId(int faceid) {
        this.faceid = faceid;
    }

    public int getFaceid() {
        return faceid;
    }

    public void setFaceid(int faceid) {
        this.faceid = faceid;
    }
}
