/*
 * Holds the storage location of one device's objects. Only bucket and prefix come through the
 * constructor; the folder names and region are filled in afterwards by setters.
 */
package com.lannotix.smarthome.am.aws;

/**
 * Where a device's objects live: bucket and prefix, the cover, files, messages and faces folders,
 * plus region and endpoint.
 */
public class DeviceS3Info {
    private String bucket;
    private String prefix;
    private String cover;
    private String files;
    private String messages;
    private String faces;
    private String region;
    private String endpoint;

    /**
     * Cover, files, messages, faces, region and endpoint stay null until a setter assigns them.
     */
    public DeviceS3Info(String bucket, String prefix) {
        this.bucket = bucket;
        this.prefix = prefix;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getFaces() {
        return faces;
    }

    /**
     * Null unless setRegion was called.
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
