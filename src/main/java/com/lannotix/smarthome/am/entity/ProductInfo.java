/*
 * Plain record of one product's metadata: two ids, name, description, status, a loosely typed
 * service value and update and creation times. The empty constructor leaves every string null and
 * both times 0. The full constructor sets all eight fields, getters return them unchanged, and
 * toString renders every field for logging.
 */
package com.lannotix.smarthome.am.entity;

public class ProductInfo {
    private String productid;
    private String name;
    private String description;
    private String pid;
    private String status;
    /**
     * Typed as Object, so whatever structure arrives lands here as is; callers must cast or
     * inspect it themselves.
     */
    private Object service;
    /**
     * Both timestamps are raw longs; this class fixes no unit or epoch for them.
     */
    private long updated_at;
    private long created_at;

    public ProductInfo() {
    }

    public ProductInfo(String productid, String name, String description, String pid, String status, Object service, long updated_at, long created_at) {
        this.productid = productid;
        this.name = name;
        this.description = description;
        this.pid = pid;
        this.status = status;
        this.service = service;
        this.updated_at = updated_at;
        this.created_at = created_at;
    }

    public String getProductid() {
        return productid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPid() {
        return pid;
    }

    public String getStatus() {
        return status;
    }

    public Object getService() {
        return service;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public long getCreated_at() {
        return created_at;
    }

    @Override
    public String toString() {
        return "ProductInfo{" +
                "productid='" + productid + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", pid='" + pid + '\'' +
                ", status='" + status + '\'' +
                ", service=" + service +
                ", updated_at=" + updated_at +
                ", created_at=" + created_at +
                '}';
    }
}
