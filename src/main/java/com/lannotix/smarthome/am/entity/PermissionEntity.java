/*
 * Holds a permission record id with the user and access byte it grants; the one-argument
 * constructor leaves userid null and access 0.
 */
package com.lannotix.smarthome.am.entity;

public class PermissionEntity {
    private final String id;
    private String userid;
    private byte access;
    public PermissionEntity(String id, String userid, byte access) {
        this.id = id;
        this.userid = userid;
        this.access = access;
    }
    public PermissionEntity(String id) {
        this.id = id;
    }
}
