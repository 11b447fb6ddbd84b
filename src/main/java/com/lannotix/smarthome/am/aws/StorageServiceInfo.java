package com.lannotix.smarthome.am.aws;

/**
 * The AWS_S3 service info from the server: bucket, prefix path, region, endpoint, and for a device
 * its cover, files and messages folders.
 */
public class StorageServiceInfo {
    private String bucketName;
    private String prefixPath;
    private String region;
    private String endpoint;
    private String cover;
    private String files;
    private String messages;

    public String getBucketName() {
        return bucketName;
    }

    public String getPrefixPath() {
        return prefixPath;
    }

    public String getRegion() {
        return region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getCover() {
        return cover;
    }

    public String getFiles() {
        return files;
    }

    public String getMessages() {
        return messages;
    }
}
