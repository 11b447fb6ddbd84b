/*
 * Holds a status text, a cause text and two size counts for an upgrade, in bean form with getters,
 * setters and a toString for logging.
 */
package com.lannotix.smarthome.am.aws.iot;

public class DeviceUpgradeStatus {
    private String status;
    private String cause;
    /**
     * Both sizes start at 0 when not given, so an unset total cannot be told apart from an empty
     * one. No check ties downloadsize to totalsize.
     */
    private long totalsize = 0;
    private long downloadsize = 0;

    /**
     * Leaves status and cause null.
     */
    public DeviceUpgradeStatus() {
    }

    public DeviceUpgradeStatus(String status, String cause, long totalsize, long downloadsize) {
        this.status = status;
        this.cause = cause;
        this.totalsize = totalsize;
        this.downloadsize = downloadsize;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }


    public long getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }

    @Override
    public String toString() {
        return "DeviceUpgradeStatus{" +
                "status='" + status + '\'' +
                ", cause='" + cause + '\'' +
                ", totalsize=" + totalsize +
                ", downloadsize=" + downloadsize +
                '}';
    }


}
