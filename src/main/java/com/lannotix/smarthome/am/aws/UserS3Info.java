/*
 * Holds the user's storage location. Bucket, prefix, portrait and faces are set at construction,
 * while region and endpoint come from setters.
 */
package com.lannotix.smarthome.am.aws;

/**
 * Where the user's objects live: bucket, prefix, portrait key and faces folder, plus region and
 * endpoint.
 */
public class UserS3Info {
    private String bucket;
    private String prefix;
    private String portrait;
    private String faces;
    private String region;
    private String endpoint;

    /**
     * Region and endpoint remain null until their setters run.
     */
    public UserS3Info(String bucket, String prefix, String portrait, String faces) {
        this.bucket = bucket;
        this.prefix = prefix;
        this.portrait = portrait;
        this.faces = faces;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPortrait() {
        return portrait;
    }

    /**
     * Lets the portrait key change after construction.
     */
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getFaces() {
        return faces;
    }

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
