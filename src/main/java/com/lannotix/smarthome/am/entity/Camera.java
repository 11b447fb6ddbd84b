/*
 * Record of one camera: its id, owner, time, type, name, status, version ids, product id, method,
 * secret and info string. The constructor sets every field, and no setters exist. The three
 * STATUS_ constants name the status values 1, 0 and 2, but the constructor stores whatever int it
 * receives without checking it against them.
 */
package com.lannotix.smarthome.am.entity;


public class Camera {

    public static final int STATUS_ACTIVATED = 1;
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_INVALID = 2;

    private final String id;
    private final String ownerid;
    private final String time;
    /**
     * The -1 initializers here and on status are always replaced by the constructor argument.
     * getType and getStatus therefore return -1 only if a caller passes -1.
     */
    private int type = -1;
    private final String name;
    private int status = -1;
    private String hwversionid;
    private String versionid;
    private String productid;

    private int method;
    private String secret;
    private String info;

    /**
     * Takes twelve values by position, and many neighbours share the String type, so swapping for
     * example hwversionid and versionid still compiles and silently mixes the values.
     */
    public Camera(String id, String ownerid, String time, int type, String name, int status, String hwversionid, String versionid, String productid, int method, String secret, String info) {
        this.id = id;
        this.ownerid = ownerid;
        this.time = time;
        this.type = type;
        this.name = name;
        this.status = status;
        this.hwversionid = hwversionid;
        this.versionid = versionid;
        this.productid = productid;
        this.method = method;
        this.secret = secret;
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getHwversionid() {
        return hwversionid;
    }

    public String getVersionid() {
        return versionid;
    }

    public String getProductid() {
        return productid;
    }

    public int getMethod() {
        return method;
    }

    public String getSecret() {
        return secret;
    }

    public String getInfo() {
        return info;
    }
}
