/*
 * An immutable record of where an S3 object lives and when it was last modified.
 */
package com.lannotix.smarthome.am.aws;

/**
 * An S3 object's bucket, key and last-modified time (ms).
 */
public class S3FileInfo {
    private String bucket;
    private String key;
    private long modifiedTime;

    public S3FileInfo(String bucket, String key, long modifiedTime) {
        this.bucket = bucket;
        this.key = key;
        this.modifiedTime = modifiedTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Meant for logging; it includes every field.
     */
    @Override
    public String toString() {
        return "S3FileInfo{" +
                "bucket='" + bucket + '\'' +
                ", key='" + key + '\'' +
                ", modifiedTime=" + modifiedTime +
                '}';
    }
}
