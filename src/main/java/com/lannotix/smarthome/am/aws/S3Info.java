package com.lannotix.smarthome.am.aws;

/**
 * What an S3 uri holds: the bucket type, the owner id (the device id for DEVICE) and the object key.
 */
public class S3Info {
    private S3FileType s3Type;
    public String id;
    public String key;

    public S3Info(S3FileType s3Type, String id, String key) {
        this.s3Type = s3Type;
        this.id = id;
        this.key = key;
    }

    public S3FileType getS3Type() {
        return s3Type;
    }
}
